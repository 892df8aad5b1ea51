/*
 * Runs the diploma-obtained service through a full lifecycle and tracks entries by diploma number.
 * The starting list must hold five numbers in a fixed order. A draft with a number but no person
 * is refused, and person 2 makes it valid. The entry is created, renumbered through the form id
 * returned by create, and deleted, so the list ends at five entries again.
 */
package net.lanvilin.manager.client.club.ui.diplomeObtenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.club.fxo.DiplomeObtenuFxo;
import net.lanvilin.manager.client.club.service.DiplomeObtenuRestService;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « diplômes obtenus » : liste, création, modification, suppression, personne obligatoire. */
class DiplomeObtenuCrudTest {

    /**
     * Static so the class-level hooks share one session for the test.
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
    void diplomaIsCreatedEditedAndDeleted() {
        final DiplomeObtenuRestService rest = new DiplomeObtenuRestService();
        final Wave wave = ClubStandinSession.wave();
        // Exact list comparison, so the five numbers must also come back in this order.
        assertEquals(List.of("DIF-2012-0457", "DEJEPS-75-2016-0031", "DAF-2019-1203", "CQP-2021-0788", "JAD-2023-0052"),
                numbers(rest, wave));

        final DiplomeObtenuFxo draft = new DiplomeObtenuFxo();
        draft.diplomaNumberProperty().set("BFA-2026-0101");
        // A diploma number without a person must make the draft invalid.
        assertFalse(draft.isValid(), "personne vide refusée");
        final PersonDto lucas = new PersonDto();
        lucas.setId(2L);
        draft.personProperty().set(lucas);
        assertTrue(draft.isValid());

        final DiplomeObtenuFxo created = rest.doCreateDiplomeObtenu(draft, wave);
        assertTrue(numbers(rest, wave).contains("BFA-2026-0101"));
        created.diplomaNumberProperty().set("BFA-2026-0102");
        // Update and delete use the form id of the created entry, so the five existing diplomas
        // are left untouched.
        rest.doUpdateDiplomeObtenu(created.formIdProperty().get(), created, wave);
        assertTrue(numbers(rest, wave).contains("BFA-2026-0102"));
        rest.doDeleteDiplomeObtenu(created.formIdProperty().get(), wave);
        assertEquals(5, numbers(rest, wave).size());
        assertNull(ClubStandinSession.error(wave));
    }

    /**
     * Maps each listed diploma to its number string, in list order.
     */
    private static List<String> numbers(final DiplomeObtenuRestService rest, final Wave wave) {
        return ClubStandinSession.labels(rest.doListAllDiplomesObtenus(wave), d -> d.diplomaNumberProperty().get());
    }
}
