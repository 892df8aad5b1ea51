package net.lanvilin.manager.client.club.ui.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.club.service.ClubDashboardRestService;
import net.lanvilin.manager.dto.ClubDashboardAdhesionState;
import net.lanvilin.manager.dto.ClubDashboardHistogramBucketDto;
import net.lanvilin.manager.dto.ClubDashboardStatsDto;
import net.lanvilin.manager.dto.ClubTeacherHomeSessionsDto;
import net.lanvilin.manager.dto.ClubTeacherSessionRowDto;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travaux « tableau de bord du club » et « mes cours » : statistiques de la saison et séances du professeur. */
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
    void seasonStatsAndTeacherSessionsAreLoaded() {
        final ClubDashboardRestService rest = new ClubDashboardRestService();
        final Wave wave = ClubStandinSession.wave();
        final ClubDashboardStatsDto stats = rest.doLoadClubDashboardStats(ClubStandinSession.CLUB_ID, null, wave);
        assertEquals("Saison 2026-2027", stats.getSeasonLabel());
        assertEquals(List.of("Karaté adultes", "Karaté enfants", "Kata compétition"),
                ClubStandinSession.labels(stats.getHistogramByCourse(), ClubDashboardHistogramBucketDto::getLabel));
        final String licensed = ClubDashboardAdhesionState.PAID_VALIDATED_LICENSED.label();
        assertEquals(51, stats.getHistogramByCourse().stream().mapToInt(b -> b.getCountsByState().get(licensed)).sum());
        assertEquals(75, stats.getMembershipPie().getTotal());

        final ClubTeacherHomeSessionsDto sessions = rest.doLoadClubMyCourses(ClubStandinSession.CLUB_ID, wave);
        assertEquals(List.of("Jeu. 10 déc."), ClubStandinSession.labels(sessions.getToday(), ClubTeacherSessionRowDto::getDateLabel));
        assertEquals(2, sessions.getUpcoming().size());
        assertNull(ClubStandinSession.error(wave));
    }
}
