/*
 * Runs the person service through create, edit and delete for the club's person list, within one
 * session opened for the class. A draft with only a first name and a birth date is rejected, and
 * adding a last name makes it valid. The created person is then renamed, and person 2 is edited
 * and saved under its own id. Each change is read back through clubNames or the club listing. The
 * final check uses names, which spans all persons, to show that the deleted person is gone
 * everywhere.
 */
package net.lanvilin.manager.client.club.ui;

import static net.lanvilin.manager.client.club.ClubStandinSession.CLUB_ID;
import static net.lanvilin.manager.client.club.ClubStandinSession.labels;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.service.PersonRestService;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « personnes » (écran de 001_common, espace club) : nom et prénom obligatoires ; la personne créée est
 * dans la liste du club. */
class PersonCrudTest {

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
    void personIsCreatedEditedAndDeleted() {
        final PersonRestService rest = new PersonRestService();
        final Wave wave = ClubStandinSession.wave();
        // containsAll only requires these four last names to be present, so the club may hold more
        // people than those listed.
        assertTrue(labels(rest.doListPersonsByClub(CLUB_ID, wave), p -> p.lastNameProperty().get())
                .containsAll(List.of("Martin", "Petit", "Lefebvre", "Benali")));

        final PersonFxo draft = new PersonFxo();
        draft.firstNameProperty().set("Emma");
        draft.birthDateProperty().set(LocalDate.of(2011, 3, 14));
        // First name and birth date are set but the last name is empty, which is enough to make
        // the draft invalid.
        assertFalse(draft.isValid(), "nom vide refusé");
        draft.lastNameProperty().set("Girard");
        assertTrue(draft.isValid());

        // Créée depuis la liste du club par un utilisateur qui y tient un mandat : elle est de ce club.
        final PersonFxo created = rest.doCreatePerson(draft, wave);
        // Labels are built as last name, space, first name, so the new person shows as "Girard
        // Emma".
        assertTrue(clubNames(rest, wave).contains("Girard Emma"));
        created.firstNameProperty().set("Emma-Louise");
        // The update uses the id returned by create; the list must then hold the new first name
        // under the same last name.
        rest.doUpdatePerson(created.getId(), created, wave);
        assertTrue(clubNames(rest, wave).contains("Girard Emma-Louise"));
        // Person 2 is loaded, given a new first name and saved under id 2, so an existing record
        // can be edited as well as a new one.
        final PersonFxo lucas = rest.doGetPerson(2L, wave);
        lucas.firstNameProperty().set("Luc");
        rest.doUpdatePerson(2L, lucas, wave);
        assertTrue(labels(rest.doListPersonsByClub(CLUB_ID, wave), p -> p.firstNameProperty().get()).contains("Luc"));
        rest.doDeletePerson(created.getId(), wave);
        // Searches all persons, not only the club's, and startsWith matches both the first and the
        // renamed first name, so no Girard row may remain anywhere.
        assertFalse(names(rest, wave).stream().anyMatch(n -> n.startsWith("Girard")));
        // No error was recorded on the wave across all the calls above.
        assertNull(ClubStandinSession.error(wave));
    }

    /**
     * Builds "last first" labels from the club listing only, for the membership checks after
     * create and rename.
     */
    private static List<String> clubNames(final PersonRestService rest, final Wave wave) {
        return labels(rest.doListPersonsByClub(CLUB_ID, wave), p -> p.lastNameProperty().get() + " " + p.firstNameProperty().get());
    }

    /**
     * Same label format as clubNames, but over every person, so the deletion is checked outside
     * the club as well.
     */
    private static List<String> names(final PersonRestService rest, final Wave wave) {
        return labels(rest.doListAllPersons(wave), p -> p.lastNameProperty().get() + " " + p.firstNameProperty().get());
    }
}
