/*
 * Moves a club's season configuration between the server and disk. export fetches it as a DTO,
 * importConfig posts such a DTO for a club and an optional target season, and purge sends a DELETE
 * and decodes a result summary. The two file methods read or pretty-print that same DTO as UTF-8
 * JSON, so a round trip is export, writeExportFile, later readExportFile, then importConfig. The
 * HTTP methods join baseUrl() with a relative path and use the inherited http client, bearer
 * helper, requireOk and mapper.
 */
package net.lanvilin.manager.client.common.api;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import net.lanvilin.manager.dto.ClubSeasonConfigExportDto;
import net.lanvilin.manager.dto.ClubSeasonConfigImportResultDto;
import net.lanvilin.manager.dto.ClubSeasonConfigPurgeResultDto;

public final class ClubSeasonConfigApiService extends AbstractLanvilinApiClient {
	/**
	 * A longer limit used by import and purge in place of the shared REQUEST_TIMEOUT that export
	 * uses. A request that runs past two minutes fails with the HttpClient timeout exception.
	 */
	private static final Duration IMPORT_TIMEOUT = Duration.ofMinutes(2);

	public ClubSeasonConfigApiService() {
		super();
	}

	public ClubSeasonConfigApiService(final String baseUrl) {
		super(baseUrl);
	}

	public ClubSeasonConfigExportDto export(final Long clubId, final Integer seasonYear) throws IOException, InterruptedException {
		if (clubId == null) {
			throw new IllegalArgumentException("clubId required");
		}
		// The path stays relative until the URI is made. A null seasonYear omits the parameter
		// entirely.
		final StringBuilder path = new StringBuilder("/api/clubs/").append(clubId).append("/season-config/export");
		if (seasonYear != null) {
			path.append("?seasonYear=").append(seasonYear);
		}
		final HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(baseUrl() + path))
			.timeout(REQUEST_TIMEOUT)
			.header("Accept", "application/json")
			.GET();
		applyBearerIfPresent(b);
		final HttpResponse<String> response = http.send(b.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		requireOk(response, false);
		return mapper.readValue(response.body(), ClubSeasonConfigExportDto.class);
	}

	public ClubSeasonConfigImportResultDto importConfig(
		final Long clubId,
		final Integer targetSeasonYear,
		final ClubSeasonConfigExportDto payload
	) throws IOException, InterruptedException {
		if (clubId == null) {
			throw new IllegalArgumentException("clubId required");
		}
		if (payload == null) {
			throw new IllegalArgumentException("payload required");
		}
		final StringBuilder path = new StringBuilder("/api/clubs/").append(clubId).append("/season-config/import");
		if (targetSeasonYear != null) {
			// Import uses the key targetSeasonYear, unlike the seasonYear key used by export and
			// purge.
			path.append("?targetSeasonYear=").append(targetSeasonYear);
		}
		// The payload is serialized before the request is built, so a Jackson serialization error
		// surfaces as an IOException before any network call.
		final byte[] body = mapper.writeValueAsBytes(payload);
		final HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(baseUrl() + path))
			.timeout(IMPORT_TIMEOUT)
			.header("Content-Type", "application/json")
			.header("Accept", "application/json")
			.POST(HttpRequest.BodyPublishers.ofByteArray(body));
		applyBearerIfPresent(b);
		final HttpResponse<String> response = http.send(b.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		requireOk(response, false);
		return mapper.readValue(response.body(), ClubSeasonConfigImportResultDto.class);
	}

	public ClubSeasonConfigPurgeResultDto purge(final Long clubId, final Integer seasonYear) throws IOException, InterruptedException {
		if (clubId == null) {
			throw new IllegalArgumentException("clubId required");
		}
		final StringBuilder path = new StringBuilder("/api/clubs/").append(clubId).append("/season-config/purge");
		if (seasonYear != null) {
			path.append("?seasonYear=").append(seasonYear);
		}
		final HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(baseUrl() + path))
			.timeout(IMPORT_TIMEOUT)
			.header("Accept", "application/json")
			.DELETE();
		applyBearerIfPresent(b);
		final HttpResponse<String> response = http.send(b.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		requireOk(response, false);
		return mapper.readValue(response.body(), ClubSeasonConfigPurgeResultDto.class);
	}

	/**
	 * Reads the whole file into memory as UTF-8 and then parses it; no network call or token is
	 * involved.
	 */
	public ClubSeasonConfigExportDto readExportFile(final Path jsonFile) throws IOException {
		return mapper.readValue(Files.readString(jsonFile, StandardCharsets.UTF_8), ClubSeasonConfigExportDto.class);
	}

	public void writeExportFile(final Path jsonFile, final ClubSeasonConfigExportDto payload) throws IOException {
		// Writes indented JSON, creating or overwriting the file, in the shape readExportFile
		// parses back.
		mapper.writerWithDefaultPrettyPrinter().writeValue(jsonFile.toFile(), payload);
	}
}
