package net.lanvilin.manager.client.common.api.auth;

import java.io.IOException;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;

/** Appels pour réinitialisation du mot de passe. */
public final class PasswordResetApiService extends AbstractLanvilinApiClient {

    public PasswordResetApiService() {
    }

    public PasswordResetApiService(final String baseUrl) {
        super(baseUrl);
    }

    /** Demande la réinitialisation du mot de passe pour l’identifiant donné ; échoue si la réponse n’est pas 2xx. */
    public void requestReset(final String identifier) throws IOException, InterruptedException {
        final String json = mapper.writeValueAsString(new PasswordResetRequestDto(identifier));
        final HttpRequest request = jsonPostBuilder("/api/auth/password-reset/request", json).build();
        // The body is read only to build the error message, and nothing is returned on success.
        final HttpResponse<String> response = http.send(request, HttpResponse.BodyHandlers.ofString());
        final int status = response.statusCode();
        // Any 2xx, including 204 No Content, counts as success. Every other status raises
        // IOException carrying the status and the response body.
        if (status != 204 && (status < 200 || status >= 300)) {
            throw new IOException("HTTP " + status + " : " + response.body());
        }
    }

    /**
     * Jackson writes this as a JSON object with the single field "identifier".
     */
    private record PasswordResetRequestDto(String identifier) { }
}
