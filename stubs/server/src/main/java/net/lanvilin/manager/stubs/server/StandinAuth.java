// Stand-in du serveur LanviLin (/api/**), qu'on ne peut avoir ici : connexion simple, pas un vrai service d'identité.
package net.lanvilin.manager.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Connexion du remplaçant : les utilisateurs sont les enregistrements de la collection {@value #USERS} du seed
 * ({@code login}, {@code password}, {@code personId}, {@code permissionBypass}, {@code permissionKeys},
 * {@code mandates}) ; un jeton aléatoire, gardé en mémoire, désigne l'utilisateur connecté.
 */
final class StandinAuth {

    /** Collection des utilisateurs dans le magasin. */
    static final String USERS = "/api/auth/users";

    private static final String BEARER = "Bearer ";

    private final DocumentStore store;
    private final ObjectMapper mapper;
    private final Map<String, String> userIdByToken = new ConcurrentHashMap<>();

    StandinAuth(final DocumentStore store, final ObjectMapper mapper) {
        this.store = store;
        this.mapper = mapper;
    }

    /** {@code POST /api/auth/login} : {@code {login, password}} → {@code {accessToken}}, 401 si l'un est faux. */
    Answer login(final JsonNode body) {
        final ObjectNode user = store.findRecord(USERS, u -> u.path("login").asText().equals(body.path("login").asText())
                && u.path("password").asText().equals(body.path("password").asText()));
        return user == null ? Answer.error(401, "Identifiant ou mot de passe incorrect") : token(user);
    }

    /** Id de l'utilisateur (toujours présent) désigné par l'en-tête {@code Authorization: Bearer …}, ou {@code null}. */
    String userId(final String authorization) {
        if (authorization == null || !authorization.startsWith(BEARER)) {
            return null;
        }
        final String userId = userIdByToken.get(authorization.substring(BEARER.length()).trim());
        return userId == null || user(userId) == null ? null : userId;
    }

    /** {@code GET /api/auth/me} : l'utilisateur sans son mot de passe (profil, mandats, permissions). */
    Answer me(final String userId) {
        final ObjectNode user = user(userId);
        user.remove("password");
        return json(200, user);
    }

    /** Personne de l'utilisateur ({@code personId}), ou {@code null}. */
    String personId(final String userId) {
        return user(userId).path("personId").asText(null);
    }

    /**
     * {@code PUT /api/auth/credentials} : {@code {currentPassword, newLogin, newPassword}} ; le mot de passe actuel
     * doit être le bon (400 sinon) ; rend un nouveau jeton.
     */
    Answer credentials(final String userId, final JsonNode body) {
        final ObjectNode user = user(userId);
        if (!user.path("password").asText().equals(body.path("currentPassword").asText())) {
            return Answer.error(400, "Mot de passe actuel incorrect");
        }
        if (!body.path("newLogin").asText().isBlank()) {
            user.put("login", body.path("newLogin").asText().trim());
        }
        if (!body.path("newPassword").asText().isBlank()) {
            user.put("password", body.path("newPassword").asText());
        }
        store.replaceRecord(USERS, user);
        return token(user);
    }

    private ObjectNode user(final String userId) {
        return store.findRecord(USERS, u -> u.path("id").asText().equals(userId));
    }

    private Answer token(final ObjectNode user) {
        final String token = UUID.randomUUID().toString();
        userIdByToken.put(token, user.path("id").asText());
        return json(200, mapper.createObjectNode().put("accessToken", token));
    }

    private Answer json(final int status, final JsonNode doc) {
        try {
            return Answer.json(status, mapper.writeValueAsBytes(doc));
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
