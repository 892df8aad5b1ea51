// Stand-in du serveur LanviLin (/api/**), qu'on ne peut avoir ici : réponse HTTP du remplaçant.
package net.lanvilin.manager.stubs.server;

import java.nio.charset.StandardCharsets;

/**
 * Réponse du remplaçant : code HTTP, type de contenu et corps (vide pour 204 et les erreurs sans texte).
 *
 * @param status code HTTP
 * @param contentType type MIME du corps, ou {@code null} sans corps
 * @param body octets du corps, jamais {@code null}
 */
record Answer(int status, String contentType, byte[] body) {

    /** Type des réponses JSON. */
    static final String JSON = "application/json";

    /** Réponse JSON. */
    static Answer json(final int status, final byte[] json) {
        return new Answer(status, JSON, json);
    }

    /** Réponse sans corps (204, 404, 401…). */
    static Answer empty(final int status) {
        return new Answer(status, null, new byte[0]);
    }

    /** Réponse d'erreur avec un court message texte. */
    static Answer error(final int status, final String message) {
        return new Answer(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }
}
