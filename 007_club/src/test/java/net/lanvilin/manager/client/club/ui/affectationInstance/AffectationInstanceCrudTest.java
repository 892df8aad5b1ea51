/*
 * Runs the affectation-instance service through a full lifecycle and tracks each entry by its
 * function label. A draft with a function but no person is rejected, and giving it person 9 makes
 * it valid. The entry is then created, renamed through the form id returned by create, and
 * deleted. Each step is checked by reading the whole list back through functions, which must
 * return to four labels at the end.
 */
package net.lanvilin.manager.client.club.ui.affectationInstance;

import static net.lanvilin.manager.client.club.ClubStandinSession.labels;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.club.fxo.AffectationInstanceFxo;
import net.lanvilin.manager.client.club.service.AffectationInstanceRestService;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « affectations (instances) » : personne obligatoire, création, modification, suppression. */
class AffectationInstanceCrudTest {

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
    void affectationIsCreatedEditedAndDeleted() {
        final AffectationInstanceRestService rest = new AffectationInstanceRestService();
        final Wave wave = ClubStandinSession.wave();
        // Four affectations exist at the start; the closing count must match.
        assertEquals(4, functions(rest, wave).size());

        final AffectationInstanceFxo draft = new AffectationInstanceFxo();
        draft.fonctionProperty().set("Correspondant jeunes");
        // A function label alone does not make a valid affectation; the person is required.
        assertFalse(draft.isValid(), "personne obligatoire");
        final PersonDto person = new PersonDto();
        person.setId(9L);
        draft.personProperty().set(person);
        assertTrue(draft.isValid());

        final AffectationInstanceFxo created = rest.doCreateAffectationInstance(draft, wave);
        assertTrue(functions(rest, wave).contains("Correspondant jeunes"));
        created.fonctionProperty().set("Correspondant jeunes et arbitrage");
        // Update and delete both use the form id of the object that create returned, so they act
        // on the new entry and not on one of the four existing ones.
        rest.doUpdateAffectationInstance(created.formIdProperty().get(), created, wave);
        assertTrue(functions(rest, wave).contains("Correspondant jeunes et arbitrage"));
        rest.doDeleteAffectationInstance(created.formIdProperty().get(), wave);
        assertEquals(4, functions(rest, wave).size());
        assertNull(ClubStandinSession.error(wave));
    }

    /**
     * Maps every affectation to its function label, in list order.
     */
    private static List<String> functions(final AffectationInstanceRestService rest, final Wave wave) {
        return labels(rest.doListAllAffectationsInstances(wave), a -> a.fonctionProperty().get());
    }
}
