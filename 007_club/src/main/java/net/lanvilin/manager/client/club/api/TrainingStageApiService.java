/*
 * Client for the training-stage endpoints, built the same way as the group client. listAll
 * assembles optional scopeLevel, orgId and seasonYear filters into a query string. getById,
 * create, update and delete target BASE or BASE/id through the inherited api helpers. The private
 * appendQueryParam puts '?' before the first parameter written and '&' before each later one.
 */
package net.lanvilin.manager.client.club.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;
import net.lanvilin.manager.dto.ScopeLevel;
import net.lanvilin.manager.dto.TrainingStageDto;

/**
 * Client REST pour les stages ({@code /api/training-stages}).
 */
public final class TrainingStageApiService extends AbstractLanvilinApiClient {

	private static final String BASE = "/api/training-stages";

	public TrainingStageApiService() {
		super();
	}

	public TrainingStageApiService(final String baseUrl) {
		super(baseUrl);
	}

	public List<TrainingStageDto> listAll(final ScopeLevel scopeLevel, final Long orgId,
			final Integer seasonYear) throws IOException, InterruptedException {
		final StringBuilder path = new StringBuilder(BASE);
		boolean first = true;
		first = appendQueryParam(path, "scopeLevel", scopeLevel, first);
		first = appendQueryParam(path, "orgId", orgId, first);
		// This is the last parameter, so the returned flag is not needed. If all three filters are
		// null, the bare base path is requested.
		appendQueryParam(path, "seasonYear", seasonYear, first);
		return apiGet(path.toString(), new TypeReference<List<TrainingStageDto>>() {
		});
	}

	public TrainingStageDto getById(final long id) throws IOException, InterruptedException {
		return apiGet(BASE + "/" + id, TrainingStageDto.class);
	}

	public TrainingStageDto create(final TrainingStageDto body) throws IOException, InterruptedException {
		return apiPostJson(BASE, body, TrainingStageDto.class);
	}

	public TrainingStageDto update(final long id, final TrainingStageDto body)
			throws IOException, InterruptedException {
		return apiPutJson(BASE + "/" + id, body, TrainingStageDto.class);
	}

	public void delete(final long id) throws IOException, InterruptedException {
		apiDelete(BASE + "/" + id);
	}

	/**
	 * A value that trims to empty, such as "  ", is skipped just like null. Otherwise name=value
	 * is appended with the value URL-encoded in UTF-8, and false is returned.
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
