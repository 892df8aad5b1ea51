package net.lanvilin.manager.client.common.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Réponse {@code POST /api/auth/login} et {@code PUT /api/auth/credentials} : jeton d'accès envoyé ensuite
 * en en-tête {@code Authorization: Bearer}.
 *
 * @param accessToken jeton d'accès de la session
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public record ClientTokenResponse(String accessToken) {
}
