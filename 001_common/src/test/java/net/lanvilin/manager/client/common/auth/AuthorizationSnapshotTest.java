/*
 * Builds AuthorizationSnapshot objects from auth/me responses through small helpers and checks
 * three rules. Granted keys are the trimmed union of account and mandate keys. A hub opens only
 * through a mandate carrying a key at its level. Without a session no activity group is visible.
 */
package net.lanvilin.manager.client.common.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.lanvilin.manager.auth.TerritorialHub;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;

/**
 * Règles de l'autorisation tirée de {@code /api/auth/me} : union des clés, accès aux hubs selon les mandats.
 * Le compte réservé n'est pas couvert : il lit le catalogue d'autorisations, absent des ressources.
 */
class AuthorizationSnapshotTest {

    private static Set<String> keys(final String... keys) {
        return new HashSet<>(Arrays.asList(keys));
    }

    /**
     * Account fields other than the keys and mandates are fixed, so each test varies only those
     * two.
     */
    private static AuthorizationSnapshot me(final Set<String> keys, final ClientMandateSnapshot... mandates) {
        return AuthorizationSnapshot.fromMe(new ClientAuthMeResponse("alice", 5L, false, keys, Arrays.asList(mandates)));
    }

    /**
     * A club-type mandate whose only other filled field is the club id.
     */
    private static ClientMandateSnapshot club(final Long clubId, final String... keys) {
        return new ClientMandateSnapshot("club", null, null, null, clubId, keys(keys));
    }

    @Test
    void grantedKeysAreTheTrimmedUnionOfAccountAndMandateKeys() {
        // The account gives " app.shell.access " plus a blank and a null key, and the mandate
        // gives "club.read ", so the union holds two trimmed keys; the null mandate is dropped,
        // leaving one mandate, and hasPermission trims its argument too.
        final AuthorizationSnapshot auth = me(keys(" app.shell.access ", " ", null), club(7L, "club.read "), null);
        assertEquals(Set.of("app.shell.access", "club.read"), auth.allPermissionKeys());
        assertTrue(auth.hasShellAccess());
        assertTrue(auth.hasPermission(" club.read"));
        assertFalse(auth.hasPermission("club.update"));
        assertFalse(auth.hasPermission(null));
        assertEquals(1, auth.mandates().size());
        assertNull(AuthorizationSnapshot.fromMe(null));
    }

    @Test
    void clubMandateOpensHubsUpToItsLevel() {
        final AuthorizationSnapshot auth = me(null, club(7L, "app.hub.club", "app.hub.member"));
        assertTrue(auth.canAccessHub(TerritorialHub.CLUB));
        assertTrue(auth.canAccessHub(TerritorialHub.MEMBER));
        assertFalse(auth.canAccessHub(TerritorialHub.LEAGUE));
        assertFalse(auth.canAccessHub(null));
        assertEquals(Set.of(7L), auth.clubIdsFromMandates());
        // A club mandate without a club id does not open the club hub, even with the key.
        assertFalse(me(null, club(null, "app.hub.club")).canAccessHub(TerritorialHub.CLUB));
    }

    @Test
    void memberOnlyMandateNeverOpensAStructureHub() {
        // The hub key held at account level is not enough: the only mandate carries just the
        // member key, so only MEMBER opens.
        final AuthorizationSnapshot auth = me(keys("app.hub.club"), club(7L, "app.hub.member"));
        assertTrue(auth.canAccessHub(TerritorialHub.MEMBER));
        assertFalse(auth.canAccessHub(TerritorialHub.CLUB));
    }

    @Test
    void competitionHubNeedsAMandateCarryingItsKey() {
        // The competition key on the account alone does not open COMPETITION; a mandate holding it
        // does.
        assertFalse(me(keys("app.hub.competition"), club(7L, "app.hub.club")).canAccessHub(TerritorialHub.COMPETITION));
        assertTrue(me(null, club(7L, "app.hub.competition")).canAccessHub(TerritorialHub.COMPETITION));
    }

    @Test
    void outOfSessionNoActivityIsVisible() {
        // A null snapshot yields an empty list, whatever the groups passed in.
        assertEquals(List.of(), ActivityPermissionFilter.visibleGroups(null, "CLUB",
                List.of(new ActivityGroup("club", List.of()))));
    }
}
