package net.lanvilin.manager.client.club.ui.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.common.api.ClubSetupApiService;
import net.lanvilin.manager.dto.ClubSetupReadinessDto;
import net.lanvilin.manager.dto.ClubSetupStepDto;
import net.lanvilin.manager.util.ClubSetupLabels;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « configurer mon club » : étapes par groupe, avancement et état « prêt pour les adhésions ». */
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
        assertEquals(83, readiness.getCompletionPercent());
        assertEquals(List.of("Identité", "Planning", "Offre", "Finance"), readiness.getSteps().stream()
                .map(s -> ClubSetupLabels.group(s.getGroup())).distinct().toList());
        assertEquals(List.of("Moyens de paiement"), readiness.getSteps().stream()
                .filter(s -> "À faire".equals(ClubSetupLabels.status(s.getStatus()))).map(ClubSetupStepDto::getLabel).toList());
    }
}
