/*
 * Checks the club setup readiness report for season 2026: its steps with their groups and
 * statuses, the completion percent and the ready-for-adhesion flag. The second test reads the
 * PLACES step count, creates a place through PlaceRestService and reloads the report to see the
 * count rise by one. It then loads club 2 to compare that club's place count and missing steps.
 */
package net.lanvilin.manager.client.club.ui.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.club.fxo.PlaceFxo;
import net.lanvilin.manager.client.club.service.PlaceRestService;
import net.lanvilin.manager.client.common.api.ClubSetupApiService;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.ClubSetupReadinessDto;
import net.lanvilin.manager.dto.ClubSetupStepDto;
import net.lanvilin.manager.dto.ScopeLevel;
import net.lanvilin.manager.util.ClubSetupLabels;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Travail « configurer mon club » : étapes par groupe, comptées depuis les enregistrements du club, avancement et état
 * « prêt pour les adhésions ».
 */
class ClubSetupTest {

    private static ClubStandinSession session;

    @BeforeAll
    static void open() throws Exception {
        session = ClubStandinSession.open();
    }

    @AfterAll
    static void close() {
        session.close();
    }

    @Test
    void readinessListsStepsAndCompletion() throws Exception {
        final ClubSetupReadinessDto readiness = new ClubSetupApiService().loadReadiness(ClubStandinSession.CLUB_ID, 2026);
        assertFalse(readiness.isReadyForAdhesion());
        // 83 percent goes with the single step still to do, which is checked below.
        assertEquals(83, readiness.getCompletionPercent());
        // Groups are mapped to display labels and deduplicated. distinct keeps the order of first
        // appearance, so the groups come out as Identité, Planning, Offre, Finance.
        assertEquals(List.of("Identité", "Planning", "Offre", "Finance"), readiness.getSteps().stream()
                .map(s -> ClubSetupLabels.group(s.getGroup())).distinct().toList());
        // Here the status is compared through its display label À faire, while the second test
        // compares the raw MISSING code.
        assertEquals(List.of("Moyens de paiement"), readiness.getSteps().stream()
                .filter(s -> "À faire".equals(ClubSetupLabels.status(s.getStatus()))).map(ClubSetupStepDto::getLabel).toList());
    }

    @Test
    void createdPlaceCountsInTheClubsOwnReadiness() throws Exception {
        final ClubSetupApiService api = new ClubSetupApiService();
        // The count is read as a starting value, so the check holds whatever places the club
        // already has.
        final int places = places(api.loadReadiness(ClubStandinSession.CLUB_ID, 2026));
        final PlaceFxo draft = new PlaceFxo();
        draft.scopeLevelProperty().set(ScopeLevel.CLUB);
        final ClubDto club = new ClubDto();
        club.setId(ClubStandinSession.CLUB_ID);
        draft.clubProperty().set(club);
        draft.nameProperty().set("Dojo Saint-Eustache");
        new PlaceRestService().doCreatePlace(draft, ClubStandinSession.wave());
        assertEquals(places + 1, places(api.loadReadiness(ClubStandinSession.CLUB_ID, 2026)));
        // Dojo de Boulogne : un lieu, et ni options ni types d'adhésion.
        final ClubSetupReadinessDto boulogne = api.loadReadiness(2L, 2026);
        assertEquals(1, places(boulogne));
        // Club 2 is missing three steps, listed in step order.
        assertEquals(List.of("Options d'adhésion", "Types d'adhésion", "Moyens de paiement"), boulogne.getSteps().stream()
                .filter(s -> "MISSING".equals(s.getStatus())).map(ClubSetupStepDto::getLabel).toList());
    }

    private static int places(final ClubSetupReadinessDto readiness) {
        // Finds the step with key PLACES. orElseThrow fails the test if the report has none.
        return readiness.getSteps().stream().filter(s -> "PLACES".equals(s.getKey())).findFirst().orElseThrow().getCount();
    }
}
