package net.lanvilin.manager.client.club.ui.registration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.common.service.ClubCoachHabilitationRestService;
import net.lanvilin.manager.client.common.service.CompetitionCoachAssignmentRestService;
import net.lanvilin.manager.client.common.service.CompetitionRegistrationRestService;
import net.lanvilin.manager.client.common.service.CompetitionRestService;
import net.lanvilin.manager.client.common.service.WeightCategoryCatalogRestService;
import net.lanvilin.manager.client.common.ui.widget.DualListRow;
import net.lanvilin.manager.dto.ClubCoachHabilitationDto;
import net.lanvilin.manager.dto.CompetitionDto;
import net.lanvilin.manager.dto.RegistrationSyncParticipationDto;
import net.lanvilin.manager.dto.RegistrationSyncRequestDto;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Travail « inscrire des compétiteurs » : choix de la compétition, coaches habilités, pré-inscription par catégorie
 * de poids éligible, validation envoyée au serveur.
 */
class RegisterCompetitionFlowTest {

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
    void competitorsAndCoachOfTheClubAreRegistered() {
        final Wave wave = ClubStandinSession.wave();
        final long club = ClubStandinSession.CLUB_ID;
        final CompetitionDto seniors = new CompetitionRestService().doListAllCompetitions(wave).stream()
                .filter(c -> c.getName().startsWith("Championnat Île-de-France")).findFirst().orElseThrow();
        final long competition = seniors.getId();
        final List<ClubCoachHabilitationDto> coaches = new ClubCoachHabilitationRestService().doListValidForClub(club, wave);
        assertEquals(0, new CompetitionCoachAssignmentRestService().doListCompetitionCoachAssignments(competition, club, wave).size());

        final List<String> leaves = CompetitorRegistrationDualListSupport.buildRows(
                new CompetitionRegistrationRestService().doListRegistrationCandidates(competition, club, wave),
                new WeightCategoryCatalogRestService().doListAllWeightCategoryDtos(wave), Map.of()).stream()
                .filter(DualListRow.Leaf.class::isInstance).map(r -> ((DualListRow.Leaf<?>) r).label()).toList();
        assertEquals(2, leaves.size());

        final RegistrationSyncParticipationDto camille = new RegistrationSyncParticipationDto();
        camille.setPersonId(10L);
        camille.setWeightCategoryId(5L);
        final RegistrationSyncRequestDto body = new RegistrationSyncRequestDto();
        body.setClubId(club);
        body.setCoachPersonIds(List.of(coaches.getFirst().getCoach().getId()));
        body.setParticipations(List.of(camille));
        assertEquals(1, new CompetitionRegistrationRestService().doSyncCompetitionRegistration(competition, body, wave)
                .getParticipationsCreated());
        assertNull(ClubStandinSession.error(wave));
    }
}
