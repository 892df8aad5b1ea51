/*
 * Checks the item kinds of the club through create, rename and delete, reading the club list after
 * each call. The draft must have a name as well as a club id before isValid accepts it. The object
 * returned by the create call supplies the form id for the update and delete calls.
 */
package net.lanvilin.manager.client.club.ui.itemkind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.club.fxo.ItemKindFxo;
import net.lanvilin.manager.client.club.service.ItemKindRestService;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « types d'objets » : liste du club, création, modification, suppression, club et nom obligatoires. */
class ItemKindCrudTest {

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
    void itemKindIsCreatedEditedAndDeletedInTheClubList() {
        final ItemKindRestService rest = new ItemKindRestService();
        final Wave wave = ClubStandinSession.wave();
        // Five seeded kinds, compared in list order.
        assertEquals(List.of("Clé du dojo", "Badge d'accès", "Protections kumite", "Gants de kumite", "Ceinture de prêt"),
                names(rest, wave));

        final ItemKindFxo draft = new ItemKindFxo();
        draft.clubIdProperty().set(ClubStandinSession.CLUB_ID);
        // A club id alone is not enough: the draft is rejected while its name is empty.
        assertFalse(draft.isValid(), "nom vide refusé");
        draft.nameProperty().set("Kimono de prêt");
        assertTrue(draft.isValid());

        // The returned object holds the form id that the update and delete calls below use.
        final ItemKindFxo created = rest.doCreateItemKind(draft, wave);
        assertTrue(names(rest, wave).contains("Kimono de prêt"));

        created.nameProperty().set("Kimono de prêt 150 cm");
        // The rename is sent under the created row's form id, so the list must show the new name.
        rest.doUpdateItemKind(created.formIdProperty().get(), created, wave);
        assertTrue(names(rest, wave).contains("Kimono de prêt 150 cm"));

        rest.doDeleteItemKind(created.formIdProperty().get(), wave);
        // Back to five names shows that the deletion removed the created kind.
        assertEquals(5, names(rest, wave).size());
        assertNull(ClubStandinSession.error(wave));
    }

    private static List<String> names(final ItemKindRestService rest, final Wave wave) {
        // Maps each listed kind to its name in list order, which keeps the equality checks
        // order-sensitive.
        return ClubStandinSession.labels(rest.doListAllItemKinds(ClubStandinSession.CLUB_ID, wave), k -> k.nameProperty().get());
    }
}
