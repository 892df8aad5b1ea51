/*
 * Fetches a club's course affectation rows, filtered either by courses or by time slots, by
 * membership, and optionally by a selection logic. The two shorter list overloads fill in defaults
 * and delegate to the six-argument one. That overload alone builds the query string and calls the
 * inherited apiGet with the shared list type.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;

import net.lanvilin.manager.dto.CourseAffectationRowDto;

/**
 * Appels {@code GET /api/clubs/{clubId}/course-affectations}.
 */
public final class CourseAffectationApiService extends AbstractLanvilinApiClient {
	/**
	 * A single reusable TypeReference, instead of a new anonymous subclass on each call.
	 */
	private static final TypeReference<List<CourseAffectationRowDto>> ROW_LIST = new TypeReference<>() {};

	public CourseAffectationApiService() {
		super();
	}

	public CourseAffectationApiService(final String baseUrl) {
		super(baseUrl);
	}

	/**
	 * @param clubId identifiant du club (obligatoire)
	 * @param courseIds cours ciblés
	 * @param membershipFilter filtre d’adhésion ({@code null} → « ALL »)
	 */
	public List<CourseAffectationRowDto> list(final Long clubId, final Collection<Long> courseIds, final String membershipFilter) throws IOException, InterruptedException {
		// Uses course mode, with no time slots and no selection logic.
		return list(clubId, courseIds, List.of(), false, membershipFilter, null);
	}

	/**
	 * @param timeSlotMode si {@code true}, filtre sur les créneaux {@code timeSlotIds} ; sinon sur les cours {@code courseIds}
	 */
	public List<CourseAffectationRowDto> list(
		final Long clubId,
		final Collection<Long> courseIds,
		final Collection<Long> timeSlotIds,
		final boolean timeSlotMode,
		final String membershipFilter
	) throws IOException, InterruptedException {
		return list(clubId, courseIds, timeSlotIds, timeSlotMode, membershipFilter, null);
	}

	/**
	 * @param selectionLogic {@code AND} ou {@code OR} ; {@code null} ou blanc : paramètre omis
	 */
	public List<CourseAffectationRowDto> list(
		final Long clubId,
		final Collection<Long> courseIds,
		final Collection<Long> timeSlotIds,
		final boolean timeSlotMode,
		final String membershipFilter,
		final String selectionLogic
	) throws IOException, InterruptedException {
		if (clubId == null) {
			throw new IllegalArgumentException("clubId required");
		}
		final StringBuilder path = new StringBuilder("/api/clubs/")
			.append(clubId)
			.append("/course-affectations?membershipFilter=")
			.append(encodeQuery(membershipFilter != null ? membershipFilter : "ALL"));
		// membershipFilter and mode are sent on every call, with membershipFilter defaulting to
		// ALL when null. selectionLogic is trimmed and encoded, and is added only when not blank.
		path.append("&mode=").append(timeSlotMode ? "timeslots" : "courses");
		if (selectionLogic != null && !selectionLogic.isBlank()) {
			path.append("&selectionLogic=").append(encodeQuery(selectionLogic.trim()));
		}
		// Only the id list of the active mode is sent, and null or non-positive ids are dropped
		// while duplicates repeat. For example, club 9 in course mode with ids [4, null, 0, 6] and
		// a null filter gives
		// /api/clubs/9/course-affectations?membershipFilter=ALL&mode=courses&courseId=4&courseId=6.
		if (!timeSlotMode && courseIds != null) {
			for (final Long courseId : courseIds) {
				if (courseId != null && courseId > 0) {
					path.append("&courseId=").append(courseId);
				}
			}
		}
		if (timeSlotMode && timeSlotIds != null) {
			for (final Long slotId : timeSlotIds) {
				if (slotId != null && slotId > 0) {
					path.append("&timeSlotId=").append(slotId);
				}
			}
		}
		return apiGet(path.toString(), ROW_LIST);
	}

	/**
	 * URLEncoder throws on null, so the call sites substitute ALL for a null membershipFilter and
	 * check selectionLogic for null before reaching this method.
	 */
	private static String encodeQuery(final String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
