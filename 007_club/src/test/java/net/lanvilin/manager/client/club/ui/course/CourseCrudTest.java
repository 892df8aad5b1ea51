/*
 * Runs a course with one time slot and one instructor through create, edit and delete. Place and
 * teacher ids are looked up by name from the choice service, not hard-coded. The slot's start time
 * is produced by a real HourMinuteField whose minutes spinner is typed into, so the test also
 * covers that keyboard entry survives into the saved value. After the create, the course is read
 * back from the list to check the place, start time and instructor. After an update that adds a
 * second slot, both slots must have their own ids. The delete must bring the list back to four
 * courses.
 */
package net.lanvilin.manager.client.club.ui.course;

import static net.lanvilin.manager.client.club.ClubStandinSession.CLUB_ID;
import static net.lanvilin.manager.client.club.ClubStandinSession.labels;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Objects;

import javafx.scene.control.Spinner;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.club.fxo.CourseFxo;
import net.lanvilin.manager.client.club.fxo.CourseInstructorFxo;
import net.lanvilin.manager.client.club.fxo.CourseTimeSlotFxo;
import net.lanvilin.manager.client.club.service.CourseChoiceRestService;
import net.lanvilin.manager.client.club.service.CourseRestService;
import net.lanvilin.manager.client.common.ui.time.HourMinuteField;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.PlaceDto;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « cours » : un cours avec son créneau et son enseignant, créé, modifié, supprimé. */
class CourseCrudTest {

    private static ClubStandinSession session;

    @BeforeAll
    static void open() throws Exception {
        session = ClubStandinSession.open();
        // The JavaFX toolkit is started because the test builds an HourMinuteField, a control with
        // child nodes.
        ClubStandinSession.startFx();
    }

    @AfterAll
    static void close() {
        session.close();
    }

    @Test
    void courseWithTimeSlotAndInstructorIsCreatedEditedAndDeleted() {
        final CourseRestService rest = new CourseRestService();
        final CourseChoiceRestService choices = new CourseChoiceRestService();
        final Wave wave = ClubStandinSession.wave();
        // The expected names are in a fixed order, so this also checks the order in which courses
        // are listed for the club.
        assertEquals(List.of("Karaté adultes", "Karaté enfants", "Kata compétition", "Kobudo"), names(rest, wave));
        final List<PlaceDto> places = choices.doListSelectablePlaces(CLUB_ID, wave);
        assertEquals(List.of("Dojo Montorgueil", "Gymnase Jean Dame", "Salle des Halles"), labels(places, PlaceDto::getName));
        // The place id is found by name among the selectable places; orElseThrow fails the test if
        // that place is missing.
        final Long place = places.stream()
                .filter(p -> "Gymnase Jean Dame".equals(p.getName())).map(PlaceDto::getId).findFirst().orElseThrow();
        // The teacher is the instructor choice whose last name is Benali; only its id goes into
        // the draft.
        final Long teacher = choices.doListCourseInstructorChoices(CLUB_ID, wave).stream()
                .filter(p -> "Benali".equals(p.getLastName())).map(PersonDto::getId).findFirst().orElseThrow();

        final CourseFxo draft = new CourseFxo();
        draft.clubIdProperty().set(CLUB_ID);
        // The club id alone does not make a course valid; the empty name is refused.
        assertFalse(draft.isValid(), "nom vide refusé");
        draft.nameProperty().set("Karaté ados");
        assertTrue(draft.isValid());
        final CourseTimeSlotFxo slot = new CourseTimeSlotFxo();
        // The day is stored as the upper-case day name, in the form of java.time.DayOfWeek
        // constants.
        slot.dayOfWeekProperty().set("WEDNESDAY");
        // Champ horaire du formulaire : les minutes saisies au clavier restent (créneau à 10:30).
        final HourMinuteField start = new HourMinuteField();
        start.setValue("10:00");
        // Child 2 of the field is taken to be the minutes spinner; the cast fails if the field's
        // layout changes.
        final Spinner<?> minutes = (Spinner<?>) start.getChildren().get(2);
        // Text typed in the editor stays there until commitValue parses it into the spinner's
        // value, so without the commit the field would still read 10:00.
        minutes.getEditor().setText("30");
        minutes.commitValue();
        // The slot gets the field's combined value, which after the commit is the 10:30 checked
        // once the course is saved.
        slot.startTimeProperty().set(start.getValue());
        slot.endTimeProperty().set("18:30");
        slot.placeIdProperty().set(place);
        draft.timeSlots().add(slot);
        final CourseInstructorFxo instructor = new CourseInstructorFxo();
        instructor.personIdProperty().set(teacher);
        draft.instructors().add(instructor);

        final CourseFxo created = rest.doCreateCourse(draft, wave);
        // The course is re-read from the list so that the checks see what was stored, not the
        // object that create returned.
        final CourseFxo listed = find(rest, wave, "Karaté ados");
        assertEquals(place, listed.timeSlots().getFirst().placeIdProperty().get());
        assertEquals("10:30", listed.timeSlots().getFirst().startTimeProperty().get());
        assertEquals(teacher, listed.instructors().getFirst().personIdProperty().get());

        created.nameProperty().set("Karaté ados (12-15 ans)");
        // Un créneau ajouté à la modification reçoit son propre id, qu'une option pourra désigner.
        created.timeSlots().add(new CourseTimeSlotFxo());
        // The update is addressed by the form id of the created course and carries both slots.
        rest.doUpdateCourse(created.formIdProperty().get(), created, wave);
        // Null ids are filtered out and duplicates removed, so a count of 2 means each slot has
        // its own stored id.
        assertEquals(2, find(rest, wave, "Karaté ados (12-15 ans)").timeSlots().stream()
                .map(s -> s.idProperty().get()).filter(Objects::nonNull).distinct().count());
        rest.doDeleteCourse(created.formIdProperty().get(), wave);
        // Four courses remain, so the delete removed only the course this test added.
        assertEquals(4, names(rest, wave).size());
        assertNull(ClubStandinSession.error(wave));
    }

    private static List<String> names(final CourseRestService rest, final Wave wave) {
        return labels(rest.doListAllCourses(CLUB_ID, wave), CourseFxo::getName);
    }

    private static CourseFxo find(final CourseRestService rest, final Wave wave, final String name) {
        // Returns the first course of the club whose name matches exactly; orElseThrow fails the
        // test when none does.
        return rest.doListAllCourses(CLUB_ID, wave).stream().filter(c -> name.equals(c.getName())).findFirst().orElseThrow();
    }
}
