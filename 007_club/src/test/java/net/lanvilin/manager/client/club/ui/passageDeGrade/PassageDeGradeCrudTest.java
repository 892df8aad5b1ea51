/*
 * Checks grade examinations of one club against the shared session. The first test reads the
 * seeded examinations and the jury and candidate choices. It then drives the candidate picker of
 * the JavaFX FormListAddField, creates an examination with two jury members and two candidates,
 * checks the grades it adds, and sends one diploma e-mail per candidate. The second test creates a
 * person and a licence for the current season, checks that the person is offered both as a
 * candidate and as jury, and then deletes both.
 */
package net.lanvilin.manager.client.club.ui.passageDeGrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.club.fxo.LicenceFxo;
import net.lanvilin.manager.client.club.fxo.PassageDeGradeFxo;
import net.lanvilin.manager.client.club.service.GradeObtenuRestService;
import net.lanvilin.manager.client.club.service.LicenceRestService;
import net.lanvilin.manager.client.club.service.PassageDeGradeRestService;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.service.PersonRestService;
import net.lanvilin.manager.client.common.ui.listadd.FormListAddField;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.PassageDeGradeDto;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.ReferentielGradeDto;
import net.lanvilin.manager.dto.ScopeLevel;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « passage de grade » : liste du club, jury et candidats proposés (licencié du jour compris), création, e-mails des diplômes. */
class PassageDeGradeCrudTest {

    private static ClubStandinSession session;

    @BeforeAll
    static void open() throws Exception {
        session = ClubStandinSession.open();
        // JavaFX is started once, before the JavaFX control built in the first test.
        ClubStandinSession.startFx();
    }

    @AfterAll
    static void close() {
        session.close();
    }

    @Test
    void passageIsCreatedWithJuryAndCandidatesThenDiplomasAreSent() {
        final PassageDeGradeRestService rest = new PassageDeGradeRestService();
        final Wave wave = ClubStandinSession.wave();
        final long club = ClubStandinSession.CLUB_ID;
        // The club has two seeded examinations.
        assertEquals(2, rest.doListAllPassagesDeGrade(ScopeLevel.CLUB, club, wave).size());
        final PassageDeGradeDto june = rest.doGetPassageDeGrade(1L, wave);
        // The three jury last names of examination 1, in jury slot order.
        assertEquals(List.of("Martin", "Benali", "Lefebvre"),
                List.of(june.getJuryPerson1LastName(), june.getJuryPerson2LastName(), june.getJuryPerson3LastName()));

        // Jury : les personnes du club ; candidats : les licenciés de la saison hors jury (pas Camille, sans licence).
        final List<Long> jury = List.of(1L, 8L);
        // Persons 1 and 8 must be among the jury choices for grade KYU3.
        assertTrue(ids(rest.doPassageListJuryChoices(ScopeLevel.CLUB, club, "KYU3", List.of(), wave)).containsAll(jury));
        final List<Long> candidates = ids(rest.doPassageListCandidateChoices(ScopeLevel.CLUB, club, jury, true, wave));
        // The exact order 11, 2, 4, 3, 9 is asserted, so this is the server's order and not id
        // order; the jury ids 1 and 8 do not appear.
        assertEquals(List.of(11L, 2L, 4L, 3L, 9L), candidates);

        // Picker des candidats lié à la liste du modèle, vide tant que le serveur n'a pas répondu ; le libellé
        // saisi puis validé (perte du focus) choisit la personne, que « Ajouter » range parmi les candidats.
        final ObservableList<FormListAddField.PersonChoice> catalog = FXCollections.observableArrayList();
        final FormListAddField candidatesField = new FormListAddField();
        // The field's picker is bound to this list, so filling the list later fills the picker.
        candidatesField.setCatalog(catalog);
        final PersonDto first = rest.doPassageListCandidateChoices(ScopeLevel.CLUB, club, jury, true, wave).getFirst();
        final FormListAddField.PersonChoice choice = FormListAddField.PersonChoice.fromPerson(first, first.getLastName());
        catalog.setAll(choice);
        // Finds the first node with the combo-box style class inside the field; the cast fails if
        // that node is not a ComboBox.
        final ComboBox<?> picker = (ComboBox<?>) candidatesField.lookup(".combo-box");
        assertEquals(List.of(choice), picker.getItems());
        picker.getEditor().setText(choice.label());
        // The text is typed into the editor and then committed, and commitValue turns it into the
        // matching choice.
        picker.commitValue();
        assertEquals(choice, picker.getValue());
        // The add button is found by its label, so renaming the button makes orElseThrow fail
        // here.
        candidatesField.lookupAll(".button").stream().map(Button.class::cast)
                .filter(b -> "Ajouter".equals(b.getText())).findFirst().orElseThrow().fire();
        // The first member row holds the id of the chosen person.
        assertEquals(first.getId(), candidatesField.memberRows().getFirst().personIdProperty().get());

        final PassageDeGradeFxo draft = new PassageDeGradeFxo();
        draft.obtainedOnProperty().set(LocalDate.of(2027, 3, 20));
        // A date alone is not enough: the draft stays invalid while its grade is empty.
        assertFalse(draft.isValidForCreate(), "grade référentiel vide refusé");
        final ReferentielGradeDto green = new ReferentielGradeDto();
        green.setDiplomeCode("KYU3");
        draft.gradeRefProperty().set(green);
        final ClubDto clubDto = new ClubDto();
        clubDto.setId(club);
        draft.clubProperty().set(clubDto);
        // Only the diploma code of the grade and the club id are set, and that is enough for
        // creation.
        assertTrue(draft.isValidForCreate());
        // Created with persons 1 and 8 as jury and persons 2 and 3 as candidates.
        final long id = rest.doCreatePassageDeGrade(draft, jury, List.of(2L, 3L), wave).getId();
        // Candidate counts per examination, in list order; the new examination adds a third entry,
        // with two candidates.
        assertEquals(List.of(2, 1, 2), rest.doListAllPassagesDeGrade(ScopeLevel.CLUB, club, wave).stream()
                .map(p -> p.candidateCountProperty().get()).toList());
        final PassageDeGradeDto saved = rest.doGetPassageDeGrade(id, wave);
        // Jury slots are filled in the order given: person 1 in the first slot, person 8 in the
        // second.
        assertEquals(List.of("Martin", "Lefebvre"), List.of(saved.getJuryPerson1LastName(), saved.getJuryPerson2LastName()));
        // Candidates are stored in the order they were given.
        assertEquals(List.of(2L, 3L), saved.getCandidates().stream().map(g -> g.getPerson().getId()).toList());
        // Les grades obtenus des candidats sont ceux de « Gérer les grades ».
        assertEquals(List.of("2 KYU3", "3 KYU3"), new GradeObtenuRestService().doListAllGradesObtenus(wave).stream()
                .skip(5).map(g -> g.personProperty().get().getId() + " " + g.gradeRefProperty().get().getDiplomeCode())
                .toList());

        // One diploma e-mail is sent per candidate.
        assertEquals(2, rest.doSendPassageDiplomaEmails(id, wave).getSentCount());
        assertNull(ClubStandinSession.error(wave));
    }

    @Test
    void personLicensedTodayIsOfferedAsCandidateAndJury() {
        final Wave wave = ClubStandinSession.wave();
        final PersonFxo person = new PersonFxo();
        person.lastNameProperty().set("Girard");
        person.firstNameProperty().set("Emma");
        person.birthDateProperty().set(LocalDate.of(2011, 3, 14));
        final PersonFxo emma = new PersonRestService().doCreatePerson(person, wave);
        final LicenceFxo licence = new LicenceFxo();
        final PersonDto ref = new PersonDto();
        ref.setId(emma.getId());
        licence.personProperty().set(ref);
        final ClubDto club = new ClubDto();
        club.setId(ClubStandinSession.CLUB_ID);
        licence.clubProperty().set(club);
        // The season comes from the current date, so this test follows the clock instead of a
        // fixed season.
        licence.seasonYearProperty().set(Integer.toString(SportSeasonYears.currentSeasonYear()));
        licence.noLicenceProperty().set("0750001-26-00390");
        final LicenceFxo created = new LicenceRestService().doCreateLicence(licence, wave);

        final PassageDeGradeRestService rest = new PassageDeGradeRestService();
        // With an empty jury list, the newly licensed person must be among the candidates.
        assertTrue(ids(rest.doPassageListCandidateChoices(ScopeLevel.CLUB, club.getId(), List.of(), true, wave)).contains(emma.getId()));
        // With a null grade code, the same person must also be among the jury choices.
        assertTrue(ids(rest.doPassageListJuryChoices(ScopeLevel.CLUB, club.getId(), null, List.of(), wave)).contains(emma.getId()));
        // The licence is deleted before the person it refers to.
        new LicenceRestService().doDeleteLicence(created.formIdProperty().get(), wave);
        new PersonRestService().doDeletePerson(emma.getId(), wave);
        assertNull(ClubStandinSession.error(wave));
    }

    private static List<Long> ids(final List<PersonDto> persons) {
        // Keeps only the ids, in list order.
        return persons.stream().map(PersonDto::getId).toList();
    }
}
