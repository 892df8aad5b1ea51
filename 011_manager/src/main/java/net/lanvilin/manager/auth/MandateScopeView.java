/*
 * Holds one mandate's scope level, its four territorial identifiers and its permission keys. The
 * factory methods normalise their input, while the canonical constructor stores exactly what it is
 * given.
 */
package net.lanvilin.manager.auth;

import java.util.Set;

import net.lanvilin.manager.dto.ScopeLevel;

/**
 * Périmètre effectif d'un mandat (club, département, ligue, fédération).
 */
public record MandateScopeView(
        ScopeLevel scopeLevel,
        Long federationId,
        Long leagueId,
        Long districtId,
        Long clubId,
        Set<String> permissionKeys
) {

    public static MandateScopeView of(
            ScopeLevel scopeLevel,
            Long federationId,
            Long leagueId,
            Long districtId,
            Long clubId,
            Set<String> permissionKeys
    ) {
        // Null keys become an empty set; otherwise an immutable copy is taken, and that copy
        // rejects null elements.
        return new MandateScopeView(scopeLevel, federationId, leagueId, districtId, clubId,
                permissionKeys == null ? Set.of() : Set.copyOf(permissionKeys));
    }

    public static MandateScopeView fromScopeLevelString(
            String scopeLevel,
            Long federationId,
            Long leagueId,
            Long districtId,
            Long clubId,
            Set<String> permissionKeys
    ) {
        // Null or blank text gives a null level. " league " becomes LEAGUE, and an unknown name
        // makes valueOf throw IllegalArgumentException.
        ScopeLevel level = scopeLevel == null || scopeLevel.isBlank()
                ? null
                : ScopeLevel.valueOf(scopeLevel.trim().toUpperCase());
        return of(level, federationId, leagueId, districtId, clubId, permissionKeys);
    }
}
