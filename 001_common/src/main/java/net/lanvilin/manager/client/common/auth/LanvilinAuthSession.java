package net.lanvilin.manager.client.common.auth;

import java.io.IOException;

import net.lanvilin.manager.client.common.api.AuthApiService;

/**
 * Ouverture de la session REST : connexion par identifiant et mot de passe, puis chargement de
 * l'autorisation de l'utilisateur dans {@link LanvilinAuthContext}.
 */
public final class LanvilinAuthSession {

    private LanvilinAuthSession() {
    }

    /**
     * Se connecte ({@code POST /api/auth/login}), retient le jeton, puis charge l'autorisation
     * ({@code GET /api/auth/me}). En cas d'échec après la connexion, la session est refermée.
     *
     * @param login identifiant
     * @param password mot de passe
     * @throws IOException réponse non 2xx ou serveur injoignable
     * @throws InterruptedException appel interrompu
     */
    public static void establishSession(final String login, final String password)
            throws IOException, InterruptedException {
        final AuthApiService api = new AuthApiService();
        // A failed login throws here, before anything is stored in the context.
        final ClientTokenResponse token = api.login(login, password);
        // The token is stored first so that the following me() call can be authenticated with it.
        LanvilinAuthContext.setAccessToken(token.accessToken());
        try {
            LanvilinAuthContext.setAuthorization(AuthorizationSnapshot.fromMe(api.me()));
        } catch (final IOException | InterruptedException | RuntimeException e) {
            // clear() drops the token as well, so a failure never leaves a token without an
            // authorization. The original exception is rethrown.
            LanvilinAuthContext.clear();
            throw e;
        }
    }
}
