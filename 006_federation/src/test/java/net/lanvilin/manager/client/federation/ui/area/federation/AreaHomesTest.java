package net.lanvilin.manager.client.federation.ui.area.federation;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.lanvilin.manager.client.common.auth.ActivityPermissionFilter;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.federation.FederationStandin;
import net.lanvilin.manager.client.league.ui.area.LeagueActivityGroups;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Accueils de la fédération et de la ligue pour l'admin du remplaçant : le tableau de bord ne montre que les
 * activités que ses mandats lui ouvrent, comme le font {@code FederationHomeModel} et {@code LeagueHomeModel}.
 */
class AreaHomesTest {

    @BeforeAll
    static void signIn() throws Exception {
        FederationStandin.signIn();
    }

    @AfterAll
    static void stop() {
        FederationStandin.stop();
    }

    /**
     * Filters the groups for the given workspace with the current authorization, then flattens
     * each visible group's activities into their labels, keeping group order.
     */
    private static List<String> visibleLabels(final String workspace, final List<ActivityGroup> groups) {
        return ActivityPermissionFilter.visibleGroups(LanvilinAuthContext.getAuthorization(), workspace, groups)
                .stream().flatMap(g -> g.activities().stream()).map(Activity::label).toList();
    }

    @Test
    void federationHomeOpensEveryFederationJob() {
        // Uses containsAll, so extra activities and a different order still pass; only a missing
        // label fails.
        assertTrue(visibleLabels("FEDERATION", FederationActivityGroups.all()).containsAll(List.of(
                "Gérer les ligues", "Gérer les comités départementaux", "Autorisations", "Fonctions organisationnelles",
                "Configurer la fédération", "Référentiel grades", "Styles", "Activités")));
    }

    @Test
    void leagueHomeOpensTheLeagueAndItsDistricts() {
        assertTrue(visibleLabels("LEAGUE", LeagueActivityGroups.all()).containsAll(List.of("Ligue", "District", "Club")));
    }
}
