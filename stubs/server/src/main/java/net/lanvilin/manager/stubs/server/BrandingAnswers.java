// Stand-in du serveur LanviLin (/api/**), qu'on ne peut avoir ici : logo de l'en-tête, lu sur l'organisation du magasin.
package net.lanvilin.manager.stubs.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

/**
 * Image de l'en-tête : {@code GET /api/branding/context?scope=&entityId=} dit si l'organisation de ce périmètre
 * (fédération, ligue, comité ou club) a un logo dans le magasin (son champ {@code logo}, tel que le formulaire
 * l'enregistre) et donne le chemin qui en rend les octets ({@code /api/clubs/1/logo}, lu par le magasin).
 */
final class BrandingAnswers implements Computed {

    private static final Map<String, String> COLLECTIONS = Map.of("FEDERATION", "/api/federations",
            "LEAGUE", "/api/leagues", "DISTRICT", "/api/comites-departementaux", "CLUB", "/api/clubs");

    private final StoreFacts facts;

    BrandingAnswers(final StoreFacts facts) {
        this.facts = facts;
    }

    @Override
    public Answer answer(final String method, final String path, final Map<String, String> query, final byte[] body,
            final String contentType, final String personId) {
        if (!"GET".equals(method) || !path.equals("/api/branding/context")) {
            return null;
        }
        final String scope = query.get("scope");
        final String collection = scope == null ? null : COLLECTIONS.get(scope);
        final ObjectNode entity = collection == null ? null : facts.byId(collection, StoreFacts.id(query.get("entityId")));
        final String logo = entity == null ? "" : entity.path("logo").asText("");
        final ObjectNode context = facts.mapper().createObjectNode().put("scope", scope);
        context.set("entityId", entity == null ? null : entity.get("id"));
        context.put("logoUrl", logo.isEmpty() ? null : collection + "/" + entity.path("id").asText() + "/logo");
        return facts.json(context.put("hasLogo", !logo.isEmpty()));
    }
}
