/*
 * Course client: lists courses, optionally for one club, and reads, creates, updates and deletes
 * single courses through the inherited JSON helpers. fetchImage reads a course's image through the
 * inherited apiGetImage into an EntityImageFetchResult.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.CourseDto;
import net.lanvilin.manager.dto.EntityImageFetchResult;

public final class CourseApiService extends AbstractLanvilinApiClient {
	private static final String BASE = "/api/courses";

	public CourseApiService() {
		super();
	}

	public CourseApiService(final String baseUrl) {
		super(baseUrl);
	}

	/**
	 * @param clubId {@code null} : sans filtre de club ; sinon cours d’un seul club.
	 */
	public List<CourseDto> listAll(final Long clubId) throws IOException, InterruptedException {
		// For example, clubId 12 gives /api/courses?clubId=12, while null gives the bare path with
		// no filter.
		final String path = clubId == null ? BASE : BASE + "?clubId=" + clubId;
		return apiGet(path, new TypeReference<List<CourseDto>>() {});
	}

	public CourseDto getById(final long id) throws IOException, InterruptedException {
		return apiGet(BASE + "/" + id, CourseDto.class);
	}

	public CourseDto create(final CourseDto body) throws IOException, InterruptedException {
		return apiPostJson(BASE, body, CourseDto.class);
	}

	public CourseDto update(final long id, final CourseDto body) throws IOException, InterruptedException {
		// The path id selects the course, and the body is sent as given, without the field copy
		// that CompetitionApiService applies.
		return apiPutJson(BASE + "/" + id, body, CourseDto.class);
	}

	public void delete(final long id) throws IOException, InterruptedException {
		apiDelete(BASE + "/" + id);
	}

	/**
	 * Lit l’image associée au cours.
	 */
	public EntityImageFetchResult fetchImage(final long id) throws IOException, InterruptedException {
		return apiGetImage(BASE + "/" + id + "/image");
	}
}
