/*
 * Walks through registering a club's competitors and coach for a competition and then withdrawing
 * them, all through client REST services on one Wave. The first test picks the Île-de-France
 * championship and builds the dual-list rows from the candidates and weight categories. It then
 * sends one sync request that adds a coach and a participant and a second one that removes them.
 * After each sync it checks the result counts, the coach assignments and the competition's
 * participation list. The second test creates a competition limited to two weight categories and
 * checks which licensed persons of the club are offered for it.
 */
package net.lanvilin.manager.client.club.ui.registration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.common.service.ClubCoachHabilitationRestService;
import net.lanvilin.manager.client.common.service.CompetitionCoachAssignmentRestService;
import net.lanvilin.manager.client.common.service.CompetitionRegistrationRestService;
import net.lanvilin.manager.client.common.service.CompetitionRestService;
import net.lanvilin.manager.client.common.service.WeightCategoryCatalogRestService;
import net.lanvilin.manager.client.common.ui.widget.DualListRow;
import net.lanvilin.manager.client.competition.api.ParticipationListFilter;
import net.lanvilin.manager.client.competition.service.CompetitionParticipationRestService;
import net.lanvilin.manager.dto.ClubCoachHabilitationDto;
import net.lanvilin.manager.dto.CompetitionCoachAssignmentDto;
import net.lanvilin.manager.dto.CompetitionDto;
import net.lanvilin.manager.dto.RegistrationSyncParticipationDto;
import net.lanvilin.manager.dto.RegistrationSyncRequestDto;
import net.lanvilin.manager.dto.RegistrationSyncResultDto;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Travail « inscrire des compétiteurs » : choix de la compétition, coaches habilités, pré-inscription par catégorie
 * de poids éligible, validation envoyée au serveur, inscriptions rangées puis retirées.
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
        // The competition is found by name prefix. orElseThrow fails the test at once if no
        // competition matches.
        final CompetitionDto seniors = new CompetitionRestService().doListAllCompetitions(wave).stream()
                .filter(c -> c.getName().startsWith("Championnat Île-de-France")).findFirst().orElseThrow();
        final long competition = seniors.getId();
        final List<ClubCoachHabilitationDto> coaches = new ClubCoachHabilitationRestService().doListValidForClub(club, wave);
        // No coach is assigned for this club and competition before the sync, so afterwards the
        // assignment list holds only what the sync created.
        assertEquals(0, new CompetitionCoachAssignmentRestService().doListCompetitionCoachAssignments(competition, club, wave).size());

        // buildRows mixes group rows with Leaf rows, and only the leaves carry a competitor label.
        // Keeping the Leaf instances therefore counts the persons offered.
        final List<String> leaves = CompetitorRegistrationDualListSupport.buildRows(
                new CompetitionRegistrationRestService().doListRegistrationCandidates(competition, club, wave),
                new WeightCategoryCatalogRestService().doListAllWeightCategoryDtos(wave), Map.of()).stream()
                .filter(DualListRow.Leaf.class::isInstance).map(r -> ((DualListRow.Leaf<?>) r).label()).toList();
        // Licenciés 2026 du club de 18 à 34 ans le 13 février 2027 : Lucas seul, chez les seniors hommes.
        assertEquals(1, leaves.size());

        final RegistrationSyncParticipationDto lucas = new RegistrationSyncParticipationDto();
        // Person 2 in weight category 4 under adherent code A0000002 is the single eligible leaf
        // counted above.
        lucas.setPersonId(2L);
        lucas.setWeightCategoryId(4L);
        lucas.setCodeAdherent("A0000002");
        final RegistrationSyncRequestDto body = new RegistrationSyncRequestDto();
        body.setClubId(club);
        // The first coach from the club's valid habilitations is sent. getFirst throws if that
        // list is empty.
        body.setCoachPersonIds(List.of(coaches.getFirst().getCoach().getId()));
        body.setParticipations(List.of(lucas));
        final CompetitionRegistrationRestService registration = new CompetitionRegistrationRestService();
        // counts gives coaches created, coaches removed, participations created and participations
        // removed. So 1, 0, 1, 0 means one coach and one participant were added and nothing was
        // removed.
        assertEquals(List.of(1, 0, 1, 0), counts(registration.doSyncCompetitionRegistration(competition, body, wave)));
        final List<CompetitionCoachAssignmentDto> assigned =
                new CompetitionCoachAssignmentRestService().doListCompetitionCoachAssignments(competition, club, wave);
        assertEquals(List.of(coaches.getFirst().getCoach().getId()), assigned.stream().map(a -> a.getCoach().getId()).toList());
        // A participant under another club code, 0920002, is already VALIDE. The new one appears
        // under club code 0750001 with status INSCRIT.
        assertEquals(List.of("A0000005 0920002 VALIDE", "A0000002 0750001 INSCRIT"), participations(competition, wave));

        // Le client envoie comme retirées les participations de tous les clubs ; seules celles du club partent.
        final RegistrationSyncRequestDto removal = new RegistrationSyncRequestDto();
        removal.setClubId(club);
        // The removal targets the coach assignment ids just listed.
        removal.setRemovedCoachAssignmentIds(assigned.stream().map(CompetitionCoachAssignmentDto::getId).toList());
        // The ids of every participation in the competition are sent, including the VALIDE one
        // under the other club code.
        removal.setRemovedParticipationIds(new CompetitionParticipationRestService()
                .doListCompetitionParticipations(filter(competition), wave).stream().map(p -> p.formIdProperty().get()).toList());
        // The result 0, 1, 0, 1 means one coach and one participation were removed, so only one of
        // the two participation ids sent was acted on.
        assertEquals(List.of(0, 1, 0, 1), counts(registration.doSyncCompetitionRegistration(competition, removal, wave)));
        // Only the participation under the other club code remains.
        assertEquals(List.of("A0000005 0920002 VALIDE"), participations(competition, wave));
        assertNull(ClubStandinSession.error(wave));
    }

    @Test
    void newCompetitionOffersTheLicensedPersonsOfTheClubWhoFitItsCategories() {
        final Wave wave = ClubStandinSession.wave();
        final CompetitionDto kata = new CompetitionDto();
        kata.setName("Open kata d'hiver");
        kata.setActive(true);
        kata.setSeasonYear(2026);
        kata.setStartDate(LocalDate.of(2027, 1, 30));
        // Only categories 6 and 7 are linked to the new competition, which bounds who can be
        // eligible.
        kata.setWeightCategoryIds(List.of(6L, 7L));
        final long competition = new CompetitionRestService().doCreateCompetition(kata, wave).getId();
        // Each candidate is rendered with its list of eligible category ids. Bernard Lucas is the
        // only candidate, and he is eligible in category 6 alone.
        assertEquals(List.of("Bernard Lucas [6]"), new CompetitionRegistrationRestService()
                .doListRegistrationCandidates(competition, ClubStandinSession.CLUB_ID, wave).stream()
                .map(c -> c.getDisplayName() + " " + c.getEligibleWeightCategoryIds()).toList());
        assertNull(ClubStandinSession.error(wave));
    }

    /**
     * The order is fixed: coaches created, coaches removed, participations created, participations
     * removed. The list assertions above depend on it.
     */
    private static List<Integer> counts(final RegistrationSyncResultDto result) {
        return List.of(result.getCoachesCreated(), result.getCoachesRemoved(),
                result.getParticipationsCreated(), result.getParticipationsRemoved());
    }

    /**
     * Renders each participation as adherent code, club code and status, in listing order.
     */
    private static List<String> participations(final long competition, final Wave wave) {
        return new CompetitionParticipationRestService().doListCompetitionParticipations(filter(competition), wave).stream()
                .map(p -> p.codeAdherentProperty().get() + " " + p.codeClubProperty().get() + " " + p.statusProperty().get())
                .toList();
    }

    /**
     * Only the competition id is set on the filter. The listing at the registration step includes
     * a participation under another club code.
     */
    private static ParticipationListFilter filter(final long competition) {
        final ParticipationListFilter filter = new ParticipationListFilter();
        filter.setCompetitionId(competition);
        return filter;
    }
}
