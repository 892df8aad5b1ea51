/*
 * Decides which hubs and which territorial identifiers a person reaches through their active
 * mandates. Hub access needs two things. First, a person-wide permission predicate must reach the
 * hub under HubPerimeterAccess rank rules. Second, at least one mandate must grant the hub through
 * its own keys, scope level and identifier. Mandates holding only member self-service keys are
 * kept out of every territorial hub ranked at or above the club hub. The scopeIds family reads
 * identifiers by level without looking at permissions.
 */
package net.lanvilin.manager.auth;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.lanvilin.manager.dto.ScopeLevel;

/**
 * Évaluation du périmètre territorial et des hubs à partir des mandats actifs de la personne.
 */
public final class MandateTerritorialAccess {

    private MandateTerritorialAccess() {
    }

    /**
     * Ranks start at 1, so no scope level reaches the member tier's rank 0; null gives -1. The
     * switch expression has no default, so it covers every ScopeLevel constant.
     */
    public static int scopeRank(ScopeLevel scopeLevel) {
        if (scopeLevel == null) {
            return -1;
        }
        return switch (scopeLevel) {
            case CLUB -> 1;
            case DISTRICT -> 2;
            case LEAGUE -> 3;
            case FEDERATION -> 4;
        };
    }

    /**
     * A null hub or no mandates means no access. The competition hub skips the ranking: its key
     * must satisfy the predicate and also appear in some mandate's own keys.
     */
    public static boolean canAccessHub(
            TerritorialHub hub,
            Collection<MandateScopeView> mandates,
            Predicate<String> hasPermission
    ) {
        if (hub == null || mandates == null || mandates.isEmpty()) {
            return false;
        }
        if (hub == TerritorialHub.COMPETITION) {
            return HubPerimeterAccess.hasCompetitionHub(hasPermission)
                    && mandates.stream().anyMatch(MandateTerritorialAccess::mandateGrantsCompetitionHub);
        }
        if (!HubPerimeterAccess.canAccessTerritorialHub(hub.hubPermissionKey(), hasPermission)) {
            return false;
        }
        // Hubs territoriaux stricts : le mandat membre seul ne suffit jamais.
        if (hub.isTerritorial() && hub.rank() >= TerritorialHub.CLUB.rank()) {
            return mandates.stream()
                    .filter(m -> !isMemberSelfServiceMandate(m))
                    .anyMatch(m -> mandateGrantsTerritorialHub(m, hub));
        }
        return mandates.stream().anyMatch(m -> mandateGrantsTerritorialHub(m, hub));
    }

    /** Mandat socle membre : hub membre sans hub territorial. */
    public static boolean isMemberSelfServiceMandate(MandateScopeView mandate) {
        return mandate != null && MemberMandatePermissions.isMemberSelfServiceKeys(mandate.permissionKeys());
    }

    /**
     * Runs every TerritorialHub constant, competition included, through canAccessHub. The result
     * is read-only and iterates in enum order.
     */
    public static Set<TerritorialHub> accessibleTerritorialHubs(
            Collection<MandateScopeView> mandates,
            Predicate<String> hasPermission
    ) {
        if (mandates == null || mandates.isEmpty()) {
            return Set.of();
        }
        Set<TerritorialHub> hubs = EnumSet.noneOf(TerritorialHub.class);
        for (TerritorialHub hub : TerritorialHub.values()) {
            if (canAccessHub(hub, mandates, hasPermission)) {
                hubs.add(hub);
            }
        }
        return Collections.unmodifiableSet(hubs);
    }

    /**
     * Identifiants de clubs portés directement par les mandats de niveau club.
     */
    public static Set<Long> clubIds(Collection<MandateScopeView> mandates) {
        return scopeIds(mandates, ScopeLevel.CLUB);
    }

    public static Set<Long> districtIds(Collection<MandateScopeView> mandates) {
        return scopeIds(mandates, ScopeLevel.DISTRICT);
    }

    public static Set<Long> leagueIds(Collection<MandateScopeView> mandates) {
        return scopeIds(mandates, ScopeLevel.LEAGUE);
    }

    public static Set<Long> federationIds(Collection<MandateScopeView> mandates) {
        return scopeIds(mandates, ScopeLevel.FEDERATION);
    }

    /**
     * Only the identifier matching the mandate's own level is read, so a LEAGUE mandate adds its
     * leagueId and never its clubId to clubIds. Mandates with a null identifier at that level are
     * skipped, and the result is immutable.
     */
    public static Set<Long> scopeIds(Collection<MandateScopeView> mandates, ScopeLevel scopeLevel) {
        if (mandates == null || scopeLevel == null) {
            return Set.of();
        }
        Set<Long> ids = new HashSet<>();
        for (MandateScopeView mandate : mandates) {
            if (mandate.scopeLevel() != scopeLevel) {
                continue;
            }
            Long id = territorialId(mandate, scopeLevel);
            if (id != null) {
                ids.add(id);
            }
        }
        return Set.copyOf(ids);
    }

    private static boolean mandateGrantsCompetitionHub(MandateScopeView mandate) {
        return mandate.permissionKeys() != null
                && mandate.permissionKeys().contains(TerritorialHub.COMPETITION.hubPermissionKey());
    }

    /**
     * Checks run in this order: scope and keys present, not member-only for club-level hubs and
     * above, scope rank at least the hub rank, the mandate's own keys reaching the hub by rank,
     * and a non-null identifier at the mandate's level. Example: a DISTRICT mandate has rank 2, so
     * it is refused any hub ranked above 2 even when it holds that hub's key.
     */
    private static boolean mandateGrantsTerritorialHub(MandateScopeView mandate, TerritorialHub hub) {
        if (mandate.scopeLevel() == null || mandate.permissionKeys() == null) {
            return false;
        }
        // Filet de sécurité : jamais d'accès structure via mandat socle membre seul.
        if (hub.isTerritorial() && hub.rank() >= TerritorialHub.CLUB.rank() && isMemberSelfServiceMandate(mandate)) {
            return false;
        }
        int mandateRank = scopeRank(mandate.scopeLevel());
        if (mandateRank < hub.rank()) {
            return false;
        }
        if (!HubPerimeterAccess.canAccessTerritorialHub(hub.hubPermissionKey(), mandate.permissionKeys()::contains)) {
            return false;
        }
        return territorialId(mandate, mandate.scopeLevel()) != null;
    }

    /**
     * Precondition: level is non-null. Both callers check it before passing it.
     */
    private static Long territorialId(MandateScopeView mandate, ScopeLevel level) {
        return switch (level) {
            case CLUB -> mandate.clubId();
            case DISTRICT -> mandate.districtId();
            case LEAGUE -> mandate.leagueId();
            case FEDERATION -> mandate.federationId();
        };
    }

    /**
     * List.copyOf gives an immutable snapshot and rejects null elements.
     */
    public static List<MandateScopeView> toViews(Collection<MandateScopeView> mandates) {
        return mandates == null ? List.of() : List.copyOf(mandates);
    }
}
