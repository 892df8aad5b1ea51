/*
 * Ranks the five territorial hub keys from member (0) to federation (4), so that holding a higher
 * hub key grants every lower hub. Callers pass permission checks as a Predicate on keys. The same
 * rules therefore serve a person-wide check and a single mandate's key set. The competition hub is
 * outside the ranking and is checked on its own.
 */
package net.lanvilin.manager.auth;

import java.util.List;
import java.util.function.Predicate;

/**
 * Hubs territoriaux stricts (membre → fédération). Le hub compétition est indépendant.
 */
public final class HubPerimeterAccess {

    private record TerritorialTier(int rank, String hubPermissionKey) {
    }

    private static final List<TerritorialTier> TERRITORIAL = List.of(
            new TerritorialTier(0, LanvilinPermission.APP_HUB_MEMBER.permissionKey()),
            new TerritorialTier(1, LanvilinPermission.APP_HUB_CLUB.permissionKey()),
            new TerritorialTier(2, LanvilinPermission.APP_HUB_DEPARTEMENT.permissionKey()),
            new TerritorialTier(3, LanvilinPermission.APP_HUB_LEAGUE.permissionKey()),
            new TerritorialTier(4, LanvilinPermission.APP_HUB_FEDERATION.permissionKey())
    );

    private HubPerimeterAccess() {
    }

    /**
     * Scans every tier rather than stopping at the first match. Returns -1 when no hub key is
     * held, which fails every rank comparison.
     */
    public static int highestTerritorialRank(Predicate<String> hasPermission) {
        int best = -1;
        for (var tier : TERRITORIAL) {
            if (hasPermission.test(tier.hubPermissionKey)) {
                best = Math.max(best, tier.rank);
            }
        }
        return best;
    }

    /**
     * Example: requesting the club hub (rank 1) while holding only the league key (rank 3)
     * succeeds, since 3 >= 1. A competition or unknown key has rank -1 and is refused before any
     * permission is tested.
     */
    public static boolean canAccessTerritorialHub(String requestedHubKey, Predicate<String> hasPermission) {
        int requestedRank = territorialRank(requestedHubKey);
        if (requestedRank < 0) {
            return false;
        }
        return highestTerritorialRank(hasPermission) >= requestedRank;
    }

    public static boolean hasCompetitionHub(Predicate<String> hasPermission) {
        return hasPermission.test(LanvilinPermission.APP_HUB_COMPETITION.permissionKey());
    }

    /**
     * Keys must match exactly, including letter case; null or unlisted keys give -1.
     */
    public static int territorialRank(String hubPermissionKey) {
        if (hubPermissionKey == null) {
            return -1;
        }
        for (var tier : TERRITORIAL) {
            if (tier.hubPermissionKey.equals(hubPermissionKey)) {
                return tier.rank;
            }
        }
        return -1;
    }
}
