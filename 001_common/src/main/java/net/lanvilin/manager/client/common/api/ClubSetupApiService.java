/*
 * Fetches a club's setup readiness report, optionally for one season. loadReadiness rejects a null
 * club and appends seasonYear only when given. It sends a JSON GET built from baseUrl() with the
 * shared timeout and the optional bearer header, runs requireOk on the response, then decodes the
 * body into a readiness DTO.
 */
package net.lanvilin.manager.client.common.api;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import net.lanvilin.manager.dto.ClubSetupReadinessDto;

public final class ClubSetupApiService extends AbstractLanvilinApiClient {

	public ClubSetupApiService() {
		super();
	}

	public ClubSetupApiService(final String baseUrl) {
		super(baseUrl);
	}

	public ClubSetupReadinessDto loadReadiness(final Long clubId, final Integer seasonYear) throws IOException, InterruptedException {
		if (clubId == null) {
			throw new IllegalArgumentException("clubId required");
		}
		// For example, club 3 with no season gives baseUrl()/api/clubs/3/setup/readiness with no
		// query string.
		final StringBuilder uri = new StringBuilder(baseUrl()).append("/api/clubs/").append(clubId).append("/setup/readiness");
		if (seasonYear != null) {
			uri.append("?seasonYear=").append(seasonYear);
		}
		final HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(uri.toString()))
			.timeout(REQUEST_TIMEOUT)
			.header("Accept", "application/json")
			.GET();
		applyBearerIfPresent(builder);
		final HttpResponse<String> response = http.send(builder.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		requireOk(response, false);
		return mapper.readValue(response.body(), ClubSetupReadinessDto.class);
	}
}
