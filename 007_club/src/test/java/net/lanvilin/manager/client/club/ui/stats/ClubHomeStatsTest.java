/*
 * Checks the club home screens through ClubDashboardRestService. The first part is the season
 * statistics built from the club's enrollments: the test reads them, validates one enrollment
 * through MembershipEnrollmentRestService and reads them again. The count for the first course
 * should then move into the paid, validated, no-licence state. The second part is the teacher's
 * sessions split into past, today and upcoming. Each session date is compared with
 * LocalDate.now(), so the exact sessions depend on the day the test runs.
 */
package net.lanvilin.manager.client.club.ui.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Stream;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.club.fxo.MembershipEnrollmentFxo;
import net.lanvilin.manager.client.club.service.ClubDashboardRestService;
import net.lanvilin.manager.client.club.service.MembershipEnrollmentRestService;
import net.lanvilin.manager.dto.ClubDashboardAdhesionState;
import net.lanvilin.manager.dto.ClubDashboardHistogramBucketDto;
import net.lanvilin.manager.dto.ClubDashboardStatsDto;
import net.lanvilin.manager.dto.ClubTeacherHomeSessionsDto;
import net.lanvilin.manager.dto.ClubTeacherSessionRowDto;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Travaux « tableau de bord du club » et « mes cours » : statistiques de la saison tirées des inscriptions du club, qui
 * suivent une inscription validée, et séances du professeur autour d'aujourd'hui.
 */
class ClubHomeStatsTest {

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
    void seasonStatsFollowAValidatedEnrollment() {
        final ClubDashboardRestService rest = new ClubDashboardRestService();
        final Wave wave = ClubStandinSession.wave();
        // With null as the second argument, the stats come back for season 2026-2027, as the next
        // line checks.
        final ClubDashboardStatsDto stats = rest.doLoadClubDashboardStats(ClubStandinSession.CLUB_ID, null, wave);
        assertEquals("Saison 2026-2027", stats.getSeasonLabel());
        // Course buckets come in this order, so adults reads the first one, Karaté adultes.
        assertEquals(List.of("Karaté adultes", "Karaté enfants", "Kata compétition"),
                ClubStandinSession.labels(stats.getHistogramByCourse(), ClubDashboardHistogramBucketDto::getLabel));
        // Quatre inscriptions vivantes (la cinquième est annulée) : Claire payée, validée et licenciée.
        assertEquals(4, stats.getMembershipPie().getTotal());
        assertEquals(1, stats.getMembershipPie().getPaidValidatedLicensed());
        // Counts by state are keyed by the state's display label, so this label is what adults
        // looks up.
        final String validated = ClubDashboardAdhesionState.PAID_VALIDATED_NO_LICENCE.label();
        // No adult enrollment is in that state before the validation.
        assertEquals(0, adults(stats, validated));

        // Camille (Étudiant, cours adultes) a payé : sa validation la compte chez les validées sans licence.
        final MembershipEnrollmentRestService enrollments = new MembershipEnrollmentRestService();
        // Enrollment 4 is fetched, its validated flag is set, and it is sent back through the
        // state update call.
        final MembershipEnrollmentFxo camille = enrollments.doGetMembershipEnrollment(4L, wave);
        camille.validatedProperty().set(true);
        enrollments.doUpdateMembershipEnrollmentState(4L, camille, wave);
        // After the validation, the Karaté adultes bucket counts one enrollment in that state.
        assertEquals(1, adults(rest.doLoadClubDashboardStats(ClubStandinSession.CLUB_ID, null, wave), validated));
        assertNull(ClubStandinSession.error(wave));
    }

    @Test
    void teacherSessionsAreDatedAroundToday() {
        final ClubTeacherHomeSessionsDto sessions =
                new ClubDashboardRestService().doLoadClubMyCourses(ClubStandinSession.CLUB_ID, ClubStandinSession.wave());
        // The date bounds below are relative to the local date of the machine running the test.
        final LocalDate today = LocalDate.now();
        // Claire donne « Karaté adultes » le mardi et le jeudi (Kobudo, inactif, n'a pas de séances).
        final List<ClubTeacherSessionRowDto> all = Stream.of(sessions.getPast(), sessions.getToday(), sessions.getUpcoming())
                .flatMap(List::stream).toList();
        assertFalse(sessions.getUpcoming().isEmpty());
        assertTrue(all.stream().allMatch(s -> "Karaté adultes".equals(s.getCourseName())));
        // Past, today and upcoming are checked with strict before, equal and after, so each list
        // holds only dates on its own side of today.
        assertTrue(sessions.getPast().stream().allMatch(s -> s.getSessionDate().isBefore(today)));
        assertTrue(sessions.getToday().stream().allMatch(s -> s.getSessionDate().isEqual(today)));
        // Upcoming sessions must also fall strictly within four weeks of today.
        assertTrue(sessions.getUpcoming().stream().allMatch(s -> s.getSessionDate().isAfter(today)
                && s.getSessionDate().isBefore(today.plusWeeks(4))));
    }

    private static int adults(final ClubDashboardStatsDto stats, final String state) {
        // Reads the count for the given state in the first course bucket. The Integer from get is
        // unboxed to int, so a state absent from the map would throw a NullPointerException.
        return stats.getHistogramByCourse().getFirst().getCountsByState().get(state);
    }
}
