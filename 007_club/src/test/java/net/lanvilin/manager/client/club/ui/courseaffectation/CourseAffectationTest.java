/*
 * Checks the course-affectation listing, which returns one row per person for a club and a set of
 * courses. Rows are sorted by last name, and each carries an instructor flag and a latest grade.
 * The first test compares all courses with the single children's course. The second shows that
 * cancelling an enrollment through the enrollment service removes that person from the adults'
 * course. Course ids are looked up by name through the group-email choices.
 */
package net.lanvilin.manager.client.club.ui.courseaffectation;

import static net.lanvilin.manager.client.club.ClubStandinSession.CLUB_ID;
import static net.lanvilin.manager.client.club.ClubStandinSession.labels;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.club.fxo.MembershipEnrollmentFxo;
import net.lanvilin.manager.client.club.service.MembershipEnrollmentRestService;
import net.lanvilin.manager.client.common.api.CourseAffectationApiService;
import net.lanvilin.manager.client.common.api.GroupEmailApiService;
import net.lanvilin.manager.dto.CourseAffectationRowDto;
import net.lanvilin.manager.dto.GroupEmailCourseChoiceDto;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Travail « affectation aux cours » : les personnes des inscriptions vivantes et les professeurs de tous les cours ou
 * d'un seul, avec leur dernier grade ; une inscription annulée retire sa personne.
 */
class CourseAffectationTest {

    private ClubStandinSession session;

    @BeforeEach
    void open() throws Exception {
        session = ClubStandinSession.open();
    }

    @AfterEach
    void close() {
        session.close();
    }

    /**
     * Finds a course id by exact name among the club's group-email course choices; orElseThrow
     * fails the test on an unknown name.
     */
    private static Long course(final String name) throws Exception {
        return new GroupEmailApiService().loadChoices(CLUB_ID).getCourses().stream().filter(c -> name.equals(c.getName()))
                .map(GroupEmailCourseChoiceDto::getId).findFirst().orElseThrow();
    }

    @Test
    void enrolledPersonsAndInstructorsAreListedForAllCoursesOrOne() throws Exception {
        final CourseAffectationApiService api = new CourseAffectationApiService();

        // Nathan Roux (annulé) et Hugo Petit (sans inscription) n'y sont pas ; Camille suit les cours adultes.
        final List<CourseAffectationRowDto> all = api.list(CLUB_ID, List.of(), "ALL");
        // Six rows, ordered by last name, with one row for each person.
        assertEquals(List.of("Benali", "Bernard", "Fournier", "Lefebvre", "Martin", "Petit"),
                labels(all, CourseAffectationRowDto::getLastName));
        // Filtering on isInstructor keeps three of those rows, in the same order.
        assertEquals(List.of("Benali", "Lefebvre", "Martin"),
                labels(all.stream().filter(CourseAffectationRowDto::isInstructor).toList(), CourseAffectationRowDto::getLastName));
        // Index 1 is the Bernard row, so the latest grade checked here is Bernard's.
        assertEquals("DAN2", all.get(1).getLatestGrade().getDiplomeCode());
        // Limiting the list to the children's course leaves only Benali and Petit.
        assertEquals(List.of("Benali", "Petit"),
                labels(api.list(CLUB_ID, List.of(course("Karaté enfants")), "ALL"), CourseAffectationRowDto::getLastName));
    }

    @Test
    void aCancelledEnrolmentDropsItsPersonFromTheCourse() throws Exception {
        final CourseAffectationApiService api = new CourseAffectationApiService();
        final Long adults = course("Karaté adultes");
        // Before the change, Fournier is among the four people of the adults' course.
        assertEquals(List.of("Benali", "Bernard", "Fournier", "Martin"),
                labels(api.list(CLUB_ID, List.of(adults), "ALL"), CourseAffectationRowDto::getLastName));

        // Valider les adhésions : l'inscription de Camille Fournier est annulée.
        final Wave wave = ClubStandinSession.wave();
        final MembershipEnrollmentRestService enrollments = new MembershipEnrollmentRestService();
        // Enrollment 4 is loaded so that its state can be changed and written back.
        final MembershipEnrollmentFxo camille = enrollments.doGetMembershipEnrollment(4L, wave);
        camille.validatedProperty().set(false);
        // The enrollment is set to not validated and cancelled before the state update is sent.
        camille.cancelledProperty().set(true);
        // The state update is addressed by the same enrollment id, 4.
        enrollments.doUpdateMembershipEnrollmentState(4L, camille, wave);
        assertNull(ClubStandinSession.error(wave));

        // The same query now returns three names without Fournier, so only a live enrollment
        // places a person in the course.
        assertEquals(List.of("Benali", "Bernard", "Martin"),
                labels(api.list(CLUB_ID, List.of(adults), "ALL"), CourseAffectationRowDto::getLastName));
    }
}
