/*
 * Runs the grade-obtained service through create, update, diploma email, diploma download and
 * delete, within one session. A draft with only a person is refused, and adding a reference grade,
 * a club and a date makes it valid. The same draft is reused for the update, which moves the date
 * back by a day. The test then checks the jury choices for candidate 3 at KYU4 and the candidate
 * choices for the club. A last check confirms that the wave holds no error.
 */
package net.lanvilin.manager.client.club.ui.gradeObtenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.club.fxo.GradeObtenuFxo;
import net.lanvilin.manager.client.club.service.GradeObtenuRestService;
import net.lanvilin.manager.client.club.service.PassageDeGradeRestService;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.GradeDiplomaDeliveryStatusDto;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.ReferentielGradeDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « grades obtenus » : liste, création, modification, suppression, jury proposé et diplôme (PDF, e-mail). */
class GradeObtenuCrudTest {

    /**
     * Static so the class-level hooks open and close one session around the test.
     */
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
    void gradeIsCreatedEditedAndDeletedWithJuryAndDiploma() {
        final GradeObtenuRestService rest = new GradeObtenuRestService();
        final Wave wave = ClubStandinSession.wave();
        // Five grades exist at the start; the same count is required after the delete.
        assertEquals(5, rest.doListAllGradesObtenus(wave).size());

        final GradeObtenuFxo draft = new GradeObtenuFxo();
        final PersonDto ines = new PersonDto();
        ines.setId(3L);
        draft.personProperty().set(ines);
        // A person alone is not enough; the empty reference grade makes the draft invalid.
        assertFalse(draft.isValid(), "grade référentiel vide refusé");
        final ReferentielGradeDto orange = new ReferentielGradeDto();
        orange.setDiplomeCode("KYU4");
        draft.gradeRefProperty().set(orange);
        final ClubDto club = new ClubDto();
        club.setId(ClubStandinSession.CLUB_ID);
        draft.clubProperty().set(club);
        draft.obtainedOnProperty().set(LocalDate.of(2026, 12, 12));
        // Reference grade KYU4, the club and the date have now been added, and the draft becomes
        // valid.
        assertTrue(draft.isValid());

        // Only the form id of the created grade is kept; the later calls all use it.
        final Long id = rest.doCreateGradeObtenu(draft, wave).formIdProperty().get();
        draft.obtainedOnProperty().set(LocalDate.of(2026, 12, 11));
        // The draft, with its date moved to the 11th, is sent as the update under the created id
        // and then read back by that id.
        rest.doUpdateGradeObtenu(id, draft, wave);
        assertEquals(LocalDate.of(2026, 12, 11), rest.doGetGradeObtenu(id, wave).obtainedOnProperty().get());
        // Sending the diploma email returns one delivery per address; exactly one address is
        // expected.
        assertEquals(List.of("famille.petit@example.org"), ClubStandinSession.labels(
                rest.doSendGradeDiplomaEmail(id, wave).getDeliveries(), GradeDiplomaDeliveryStatusDto::getEmail));
        // Le diplôme d'un grade que l'on vient d'attribuer se télécharge.
        assertTrue(new String(rest.doDownloadGradeDiploma(id, wave), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        rest.doDeleteGradeObtenu(id, wave);
        // The count is back to five once the created grade is deleted.
        assertEquals(5, rest.doListAllGradesObtenus(wave).size());

        // Jury : les personnes du club sauf le candidat (Inès) ; Lucas, 2e dan, est au-dessus de la ceinture orange.
        assertEquals(List.of("Benali", "Bernard", "Fournier", "Lefebvre", "Martin", "Petit", "Roux"), ClubStandinSession.labels(
                rest.doListJuryChoices(ClubStandinSession.CLUB_ID, "KYU4", 3L, List.of(), wave), PersonDto::getLastName));
        // Personnes de la fiche (licenciés actifs du club) : Claire, licenciée en 2026, y est.
        assertTrue(new PassageDeGradeRestService().doPassageListCandidateChoices(ScopeLevel.CLUB, ClubStandinSession.CLUB_ID,
                List.of(), true, wave).stream().anyMatch(p -> "Martin Claire".equals(p.getLastName() + " " + p.getFirstName())));
        // Checked last so that it also covers the jury and candidate calls made on the same wave.
        assertNull(ClubStandinSession.error(wave));
    }
}
