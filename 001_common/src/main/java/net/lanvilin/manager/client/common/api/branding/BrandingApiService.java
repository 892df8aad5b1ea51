/*
 * Fetches branding data: a context describing the logo for an optional scope and entity, and the
 * raw bytes of a logo URL such as the one in that context. context goes through the inherited
 * apiGet. fetchLogoBytes builds its own HttpRequest on the shared client so it can read the body
 * as bytes instead of JSON.
 */
package net.lanvilin.manager.client.common.api.branding;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;

/** Client REST {@code /api/branding/context}. */
public final class BrandingApiService extends AbstractLanvilinApiClient {

    private static final String CONTEXT_PATH = "/api/branding/context";

    public BrandingApiService() {
    }

    public BrandingApiService(final String baseUrl) {
        super(baseUrl);
    }

    public ClientBrandingContextResponse context() throws IOException, InterruptedException {
        return context(null, null);
    }

    public ClientBrandingContextResponse context(final String scope, final Long entityId)
            throws IOException, InterruptedException {
        final StringBuilder path = new StringBuilder(CONTEXT_PATH);
        // entityId is only sent with a non-blank scope. For example, scope club with id 7 gives
        // /api/branding/context?scope=club&entityId=7, while a null or blank scope drops both
        // parameters.
        if (scope != null && !scope.isBlank()) {
            path.append("?scope=").append(URLEncoder.encode(scope, StandardCharsets.UTF_8));
            if (entityId != null) {
                path.append("&entityId=").append(entityId);
            }
        }
        return apiGet(path.toString(), ClientBrandingContextResponse.class);
    }

    public byte[] fetchLogoBytes(final String logoUrl) throws IOException, InterruptedException {
        if (logoUrl == null || logoUrl.isBlank()) {
            throw new IOException("Missing logo URL");
        }
        // A URL without a leading slash gets one, for example logos/a.png becomes /logos/a.png
        // before it is appended to baseUrl().
        final String path = logoUrl.startsWith("/") ? logoUrl : "/" + logoUrl;
        final HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(baseUrl() + path))
                .GET()
                .timeout(REQUEST_TIMEOUT);
        // This must run before build(), since a built HttpRequest can no longer take headers.
        applyBearerIfPresent(b);
        final HttpResponse<byte[]> response = http.send(b.build(),
                HttpResponse.BodyHandlers.ofByteArray());
        // On a non-2xx status the IOException carries only the status code, because the byte body
        // is not turned into text.
        if (response.statusCode() < 200 || response.statusCode() >= 300) {
            throw new IOException("HTTP " + response.statusCode() + " fetching logo");
        }
        return response.body();
    }
}
