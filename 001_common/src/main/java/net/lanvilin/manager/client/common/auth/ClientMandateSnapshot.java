package net.lanvilin.manager.client.common.auth;

import java.util.LinkedHashSet;
import java.util.Set;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Mandat actif de l'utilisateur connecté, tel que le renvoie {@code GET /api/auth/me} : niveau territorial,
 * structure portée par le mandat et clés de permission accordées.
 *
 * @param scopeLevel niveau du mandat ({@code CLUB}, {@code DISTRICT}, {@code LEAGUE}, {@code FEDERATION})
 * @param federationId fédération du mandat, ou {@code null}
 * @param leagueId ligue du mandat, ou {@code null}
 * @param districtId comité départemental du mandat, ou {@code null}
 * @param clubId club du mandat, ou {@code null}
 * @param permissionKeys clés de permission du mandat (jamais {@code null})
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public record ClientMandateSnapshot(
        String scopeLevel,
        Long federationId,
        Long leagueId,
        Long districtId,
        Long clubId,
        Set<String> permissionKeys) {

    /** Clés nettoyées (espaces retirés, vides écartées) et figées. */
    public ClientMandateSnapshot {
        // This runs on every construction, including JSON deserialisation. null becomes an empty
        // set, null or blank keys are skipped and the rest are trimmed, so " a" and "a" collapse
        // into one entry.
        final Set<String> keys = new LinkedHashSet<>();
        if (permissionKeys != null) {
            for (final String key : permissionKeys) {
                if (key != null && !key.isBlank()) {
                    keys.add(key.trim());
                }
            }
        }
        // Set.copyOf makes the accessor return an unmodifiable set that later changes to the
        // caller's set no longer affect.
        permissionKeys = Set.copyOf(keys);
    }
}
