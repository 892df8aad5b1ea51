/*
 * Wraps the /api/auth endpoints. login posts credentials and returns a token response,
 * updateCredentials sends a PUT through the inherited helper, and me reads the current user. Each
 * call throws IOException on a non-2xx status.
 */
package net.lanvilin.manager.client.common.api;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.lanvilin.manager.client.common.auth.ClientAuthMeResponse;
import net.lanvilin.manager.client.common.auth.ClientTokenResponse;
import net.lanvilin.manager.client.common.auth.ClientUpdateCredentialRequest;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;

public final class AuthApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/auth";

    public AuthApiService() {
        super();
    }

    public AuthApiService(final String baseUrl) {
        super(baseUrl);
    }

    /** Connexion par login et mot de passe, sans en-tête Bearer. */
    public ClientTokenResponse login(final String login, final String password) throws IOException, InterruptedException {
        // Map.of throws NullPointerException if login or password is null, so no request is sent
        // in that case.
        final String json = mapper.writeValueAsString(Map.of("login", login, "password", password));
        // The request is built by hand rather than through jsonPostBuilder, so no Authorization
        // header is attached even when a token is already stored.
        final HttpRequest req = HttpRequest.newBuilder(URI.create(baseUrl() + BASE + "/login"))
                .POST(HttpRequest.BodyPublishers.ofString(json, StandardCharsets.UTF_8))
                .timeout(REQUEST_TIMEOUT)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        final HttpResponse<String> r = http.send(req, HttpResponse.BodyHandlers.ofString());
        // A rejected login, for example HTTP 401, surfaces as IOException with the status and the
        // response body.
        requireOk(r, false);
        return mapper.readValue(r.body(), ClientTokenResponse.class);
    }

    /** Met à jour les identifiants de l'utilisateur courant. */
    public ClientTokenResponse updateCredentials(final ClientUpdateCredentialRequest body)
            throws IOException, InterruptedException {
        // Goes through jsonPutBuilder, so the stored access token authorizes the change, and the
        // reply is parsed as a fresh token response.
        return apiPutJson(BASE + "/credentials", body, ClientTokenResponse.class);
    }

    public ClientAuthMeResponse me() throws IOException, InterruptedException {
        final HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(baseUrl() + BASE + "/me"))
                .GET()
                .timeout(REQUEST_TIMEOUT)
                .header("Accept", "application/json");
        // With no stored token, or a blank one, the request goes out without Authorization and the
        // server decides the outcome.
        applyBearer(b);
        final HttpResponse<String> r = http.send(b.build(), HttpResponse.BodyHandlers.ofString());
        requireOk(r, false);
        return mapper.readValue(r.body(), ClientAuthMeResponse.class);
    }

    /**
     * Same rule as the inherited applyBearerIfPresent: the header is added only for a non-null,
     * non-blank token.
     */
    private void applyBearer(final HttpRequest.Builder b) {
        final String t = LanvilinAuthContext.getAccessToken();
        if (t != null && !t.isBlank()) {
            b.header("Authorization", "Bearer " + t);
        }
    }
}
