package net.lanvilin.manager.client.club.ui.courseaffectation;

import static net.lanvilin.manager.client.club.ClubStandinSession.CLUB_ID;
import static net.lanvilin.manager.client.club.ClubStandinSession.labels;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.common.api.CourseAffectationApiService;
import net.lanvilin.manager.client.common.api.GroupEmailApiService;
import net.lanvilin.manager.dto.CourseAffectationRowDto;
import net.lanvilin.manager.dto.GroupEmailCourseChoiceDto;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « affectation aux cours » : les cours du club au choix, puis les licenciés de tous ou d'un cours. */
class CourseAffectationTest {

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
    void licenseesOfTheClubAreListedForAllCoursesOrOne() throws Exception {
        final List<GroupEmailCourseChoiceDto> courses = new GroupEmailApiService().loadChoices(CLUB_ID).getCourses();
        final Long children = courses.stream().filter(c -> "Karaté enfants".equals(c.getName()))
                .map(GroupEmailCourseChoiceDto::getId).findFirst().orElseThrow();
        final CourseAffectationApiService api = new CourseAffectationApiService();

        final List<CourseAffectationRowDto> all = api.list(CLUB_ID, List.of(), "ALL");
        assertEquals(7, all.size());
        assertTrue(all.stream().filter(CourseAffectationRowDto::isInstructor).count() >= 2, "enseignants marqués");
        assertEquals(List.of("Petit", "Petit", "Roux"),
                labels(api.list(CLUB_ID, List.of(children), "ALL"), CourseAffectationRowDto::getLastName));
    }
}
