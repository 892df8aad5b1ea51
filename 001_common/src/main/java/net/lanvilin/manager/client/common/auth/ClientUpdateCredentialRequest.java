package net.lanvilin.manager.client.common.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Corps de {@code PUT /api/auth/credentials} : changement d'identifiant ou de mot de passe de l'utilisateur
 * courant. Les valeurs {@code null} ne sont pas envoyées (pas de changement).
 *
 * @param currentPassword mot de passe actuel, exigé pour tout changement
 * @param newLogin nouvel identifiant, ou {@code null}
 * @param newPassword nouveau mot de passe, ou {@code null}
 * @param syncPersonEmail si le nouvel identifiant est une adresse e-mail : la reporter sur la fiche personne
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public record ClientUpdateCredentialRequest(
        String currentPassword,
        String newLogin,
        String newPassword,
        Boolean syncPersonEmail) {
}
