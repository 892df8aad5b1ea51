// Stand-in du serveur LanviLin (/api/**), qu'on ne peut avoir ici : réponses que le serveur calcule.
package net.lanvilin.manager.stubs.server;

import java.io.IOException;
import java.util.Map;

/**
 * Réponse que le serveur calcule depuis la requête et le {@link DocumentStore} (statistiques, listes de choix,
 * destinataires, imports, exports…), essayée avant les règles génériques du magasin.
 */
interface Computed {

    /**
     * @param method méthode HTTP
     * @param path chemin normalisé ({@code /api/...})
     * @param query paramètres de la requête
     * @param body corps reçu (vide s'il n'y en a pas)
     * @param contentType type du corps, ou {@code null}
     * @param personId personne de l'utilisateur connecté, ou {@code null}
     * @return la réponse, ou {@code null} si cet appel n'est pas le sien
     * @throws IOException si le corps ne se lit pas
     */
    Answer answer(String method, String path, Map<String, String> query, byte[] body, String contentType, String personId)
            throws IOException;
}
