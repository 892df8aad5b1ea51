/*
 * Builds request paths for the grade-passage endpoints under one base path and hands each HTTP
 * call to the inherited apiGet and apiPostJson helpers, which return typed DTOs or lists. Query
 * strings come from appendQueryParam, whose returned flag is passed from call to call so only the
 * first parameter written gets '?' and each later one gets '&'. Null or blank values are dropped.
 * List arguments become one repeated parameter per element.
 */
package net.lanvilin.manager.client.club.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;
import net.lanvilin.manager.dto.GradeDiplomaSendResultDto;
import net.lanvilin.manager.dto.PassageDeGradeCreateRequest;
import net.lanvilin.manager.dto.PassageDeGradeDto;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.ScopeLevel;

/**
 * Client API REST : passages de grade.
 */
public final class PassageDeGradeApiService extends AbstractLanvilinApiClient {

	private static final String BASE = "/api/passages-de-grade";

	public PassageDeGradeApiService() {
		super();
	}

	public PassageDeGradeApiService(final String baseUrl) {
		super(baseUrl);
	}

	public List<PassageDeGradeDto> list(final ScopeLevel scopeLevel, final Long orgId)
			throws IOException, InterruptedException {
		final StringBuilder path = new StringBuilder(BASE);
		boolean first = true;
		first = appendQueryParam(path, "scopeLevel", scopeLevel, first);
		// The flag returned here is dropped because no parameter follows.
		appendQueryParam(path, "orgId", orgId, first);
		return apiGet(path.toString(), new TypeReference<List<PassageDeGradeDto>>() {
		});
	}

	public PassageDeGradeDto getById(final long id) throws IOException, InterruptedException {
		return apiGet(BASE + "/" + id, PassageDeGradeDto.class);
	}

	public PassageDeGradeDto create(final PassageDeGradeCreateRequest body) throws IOException, InterruptedException {
		return apiPostJson(BASE, body, PassageDeGradeDto.class);
	}

	public List<PersonDto> listJuryChoices(final ScopeLevel scopeLevel, final Long orgId,
			final String passedGradeCode, final List<Long> assignedPersonIds)
			throws IOException, InterruptedException {
		final StringBuilder path = new StringBuilder(BASE + "/jury-choices");
		boolean first = true;
		first = appendQueryParam(path, "scopeLevel", scopeLevel, first);
		first = appendQueryParam(path, "orgId", orgId, first);
		first = appendQueryParam(path, "passedGradeCode", passedGradeCode, first);
		// A null list adds nothing, and appendQueryParam skips null elements. For example,
		// scopeLevel null, orgId 5, a blank passedGradeCode and ids [3, 7] give
		// /api/passages-de-grade/jury-choices?orgId=5&assignedPersonIds=3&assignedPersonIds=7.
		if (assignedPersonIds != null) {
			for (final Long id : assignedPersonIds) {
				first = appendQueryParam(path, "assignedPersonIds", id, first);
			}
		}
		return apiGet(path.toString(), new TypeReference<List<PersonDto>>() {
		});
	}

	public List<PersonDto> listCandidateChoices(final ScopeLevel scopeLevel, final Long orgId,
			final List<Long> excludePersonIds, final boolean activeLicencesOnly)
			throws IOException, InterruptedException {
		final StringBuilder path = new StringBuilder(BASE + "/candidate-choices");
		boolean first = true;
		first = appendQueryParam(path, "scopeLevel", scopeLevel, first);
		first = appendQueryParam(path, "orgId", orgId, first);
		// The boolean is boxed and can never be null, so this parameter is always sent, as true or
		// false.
		first = appendQueryParam(path, "activeLicencesOnly", activeLicencesOnly, first);
		if (excludePersonIds != null) {
			for (final Long id : excludePersonIds) {
				first = appendQueryParam(path, "excludePersonIds", id, first);
			}
		}
		return apiGet(path.toString(), new TypeReference<List<PersonDto>>() {
		});
	}

	public GradeDiplomaSendResultDto sendDiplomaEmails(final long passageId)
			throws IOException, InterruptedException {
		// The only data this POST carries is the passage id in the path, and an empty map is
		// passed as the JSON body.
		return apiPostJson(BASE + "/" + passageId + "/send-diploma-emails", Map.of(), GradeDiplomaSendResultDto.class);
	}

	/**
	 * Appends name=value using the value's toString, trimmed and URL-encoded in UTF-8, so a space
	 * becomes '+'. It returns false once something is appended; otherwise it returns the incoming
	 * flag unchanged, so the choice of separator carries over to the next call.
	 */
	private static boolean appendQueryParam(final StringBuilder path, final String name, final Object value,
			final boolean first) {
		if (value == null) {
			return first;
		}
		final String str = String.valueOf(value).trim();
		if (str.isEmpty()) {
			return first;
		}
		path.append(first ? '?' : '&').append(name).append('=').append(URLEncoder.encode(str, StandardCharsets.UTF_8));
		return false;
	}
}
