/*
 * Wraps the training-group REST endpoints. listAll builds a filtered query string, and the CRUD
 * methods address one group by id under the same base path. Each method leaves the HTTP exchange
 * and JSON mapping to the inherited api helpers. Query parameters go through appendQueryParam,
 * which skips null or blank values and returns a flag telling the next call whether '?' is still
 * needed.
 */
package net.lanvilin.manager.client.club.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;
import net.lanvilin.manager.dto.ScopeLevel;
import net.lanvilin.manager.dto.TrainingGroupDto;

/**
 * Client REST pour les groupes d'entraînement ({@code /api/training-groups}).
 */
public final class TrainingGroupApiService extends AbstractLanvilinApiClient {

	private static final String BASE = "/api/training-groups";

	public TrainingGroupApiService() {
		super();
	}

	public TrainingGroupApiService(final String baseUrl) {
		super(baseUrl);
	}

	/**
	 * Liste les groupes du scope.
	 *
	 * @param scopeLevel niveau du scope ; omis si {@code null}
	 * @param orgId id organisation ou club ; omis si {@code null}
	 * @param seasonYear filtre optionnel ; omis si {@code null}
	 */
	public List<TrainingGroupDto> listAll(final ScopeLevel scopeLevel, final Long orgId,
			final Integer seasonYear) throws IOException, InterruptedException {
		final StringBuilder path = new StringBuilder(BASE);
		boolean first = true;
		// Each omitted filter leaves the flag unchanged. With only orgId 12, the path becomes
		// /api/training-groups?orgId=12.
		first = appendQueryParam(path, "scopeLevel", scopeLevel, first);
		first = appendQueryParam(path, "orgId", orgId, first);
		appendQueryParam(path, "seasonYear", seasonYear, first);
		return apiGet(path.toString(), new TypeReference<List<TrainingGroupDto>>() {
		});
	}

	public TrainingGroupDto getById(final long id) throws IOException, InterruptedException {
		return apiGet(BASE + "/" + id, TrainingGroupDto.class);
	}

	public TrainingGroupDto create(final TrainingGroupDto body) throws IOException, InterruptedException {
		return apiPostJson(BASE, body, TrainingGroupDto.class);
	}

	/**
	 * The target id goes in the path, and body is sent whole as JSON.
	 */
	public TrainingGroupDto update(final long id, final TrainingGroupDto body)
			throws IOException, InterruptedException {
		return apiPutJson(BASE + "/" + id, body, TrainingGroupDto.class);
	}

	public void delete(final long id) throws IOException, InterruptedException {
		apiDelete(BASE + "/" + id);
	}

	/**
	 * Trims the value's toString and URL-encodes it as UTF-8. It returns false after appending, or
	 * the unchanged flag when the value is null or blank.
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
