package net.lanvilin.manager.client.common.auth;

import java.util.List;
import java.util.Set;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Réponse {@code GET /api/auth/me} : utilisateur connecté, ses permissions et ses mandats actifs.
 *
 * @param login identifiant de connexion
 * @param personId personne liée au compte, ou {@code null}
 * @param permissionBypass compte réservé qui passe outre les contrôles de permission
 * @param permissionKeys clés de permission accordées hors mandat, ou {@code null}
 * @param mandates mandats actifs, ou {@code null}
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public record ClientAuthMeResponse(
        String login,
        Long personId,
        boolean permissionBypass,
        Set<String> permissionKeys,
        List<ClientMandateSnapshot> mandates) {
}
