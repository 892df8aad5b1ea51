package net.lanvilin.manager.client.common.api;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Locale;

import net.lanvilin.manager.dto.FfkdaImportResultDto;

/**
 * Import FFKDA : envoie au serveur l'export des licences actives (CSV ou archive ZIP) et rend le bilan.
 */
public final class FfkdaImportApiService extends AbstractLanvilinApiClient {

	/**
	 * The whole file is uploaded and processed in one request, so this call allows five minutes.
	 */
	private static final Duration IMPORT_TIMEOUT = Duration.ofMinutes(5);

	public FfkdaImportApiService() {
		super();
	}

	public FfkdaImportApiService(final String baseUrl) {
		super(baseUrl);
	}

	/**
	 * @param file fichier CSV ou archive ZIP exporté de SIKADA
	 * @return bilan de l'import (licences, personnes, divergences)
	 */
	public FfkdaImportResultDto importActiveLicencesFile(final Path file) throws IOException, InterruptedException {
		// A null path fails here, before any request is built.
		if (file == null) {
			throw new IllegalArgumentException("file required");
		}
		final String fileName = file.getFileName().toString();
		// The extension check ignores case, and Locale.ROOT keeps the lower-casing independent of
		// the user's locale. Anything not ending in .zip is sent as text/csv, such as
		// "licences.CSV" or a name with no extension.
		final String contentType = fileName.toLowerCase(Locale.ROOT).endsWith(".zip") ? "application/zip" : "text/csv";
		// The body holds only the raw bytes, so the file name travels encoded in the query string.
		final String path = "/api/ffkda-import/active-licences?fileName=" + encodePathSegment(fileName);
		final HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(baseUrl() + path))
			.timeout(IMPORT_TIMEOUT)
			.header("Content-Type", contentType)
			.header("Accept", "application/json")
			.POST(HttpRequest.BodyPublishers.ofFile(file));
		applyBearerIfPresent(b);
		final HttpResponse<String> response = http.send(b.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		requireOk(response, false);
		return mapper.readValue(response.body(), FfkdaImportResultDto.class);
	}
}
