package net.lanvilin.manager.client.common.auth;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Session du client : jeton d'accès envoyé en {@code Bearer} par les clients API et autorisation de
 * l'utilisateur connecté.
 * <p>
 * Le jeton et l'autorisation sont lus et écrits depuis le fil JavaFX comme depuis les fils de travail
 * (services REST) : ils sont tenus dans des champs {@code volatile}. La propriété observable
 * {@link #authorizationProperty()} est, elle, mise à jour sur le fil JavaFX, ses écouteurs touchant à l'écran.
 * </p>
 */
public final class LanvilinAuthContext {

    private static volatile String accessToken;

    private static volatile AuthorizationSnapshot authorization;

    /**
     * This property is written only on the JavaFX thread, or directly when the toolkit is not
     * running, because its listeners touch the scene.
     */
    private static final ObjectProperty<AuthorizationSnapshot> AUTHORIZATION = new SimpleObjectProperty<>();

    private LanvilinAuthContext() {
    }

    /** Jeton d'accès de la session, ou {@code null} hors session. */
    public static String getAccessToken() {
        return accessToken;
    }

    /**
     * Retient le jeton d'accès de la session ; un jeton vide vaut absence de jeton.
     *
     * @param token jeton renvoyé par le serveur
     */
    public static void setAccessToken(final String token) {
        // Null and blank both clear the token, so getAccessToken() returns either null or a
        // non-blank value.
        accessToken = token == null || token.isBlank() ? null : token;
    }

    /** Autorisation de l'utilisateur connecté, ou {@code null} hors session. */
    public static AuthorizationSnapshot getAuthorization() {
        return authorization;
    }

    /**
     * Remplace l'autorisation de l'utilisateur connecté et la publie sur {@link #authorizationProperty()}.
     *
     * @param snapshot nouvelle autorisation, ou {@code null}
     */
    public static void setAuthorization(final AuthorizationSnapshot snapshot) {
        // The volatile field is written before publishing, so every thread sees the new value even
        // before the property catches up.
        authorization = snapshot;
        publishAuthorization();
    }

    /** Autorisation observable (mise à jour sur le fil JavaFX). */
    public static ObjectProperty<AuthorizationSnapshot> authorizationProperty() {
        return AUTHORIZATION;
    }

    /** Ferme la session : oublie le jeton puis l'autorisation. */
    public static void clear() {
        accessToken = null;
        setAuthorization(null);
    }

    /**
     * Reporte l'autorisation courante sur la propriété observable, sur le fil JavaFX. La valeur est relue
     * au moment du report : des changements rapprochés aboutissent toujours à la dernière autorisation.
     */
    private static void publishAuthorization() {
        if (Platform.isFxApplicationThread()) {
            AUTHORIZATION.set(authorization);
            return;
        }
        // Platform.runLater throws IllegalStateException when the JavaFX toolkit has not been
        // initialised.
        try {
            // The lambda reads the field when it runs, not when it is queued. Setting A then B in
            // quick succession publishes B both times.
            Platform.runLater(() -> AUTHORIZATION.set(authorization));
        } catch (final IllegalStateException toolkitNotStarted) {
            // Boîte à outils JavaFX non démarrée : aucun fil JavaFX à attendre.
            AUTHORIZATION.set(authorization);
        }
    }
}
