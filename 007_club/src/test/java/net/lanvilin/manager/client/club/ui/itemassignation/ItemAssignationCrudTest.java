/*
 * Checks the form choices for item assignations and the full create, update and delete cycle
 * against the shared session. An item kind is created first so that the reloaded form choices must
 * offer it. A draft is then validated, created, commented and deleted, and the kinds helper reads
 * each listed assignation through its item-kind name to check each step.
 */
package net.lanvilin.manager.client.club.ui.itemassignation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.club.fxo.ItemAssignationFxo;
import net.lanvilin.manager.client.club.fxo.ItemKindFxo;
import net.lanvilin.manager.client.club.service.ItemAssignationChoiceRestService;
import net.lanvilin.manager.client.club.service.ItemAssignationRestService;
import net.lanvilin.manager.client.club.service.ItemKindRestService;
import net.lanvilin.manager.dto.ItemAssignationFormChoicesDto;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « affectations d'objets » : choix du formulaire, création, modification, suppression, type et personne obligatoires. */
class ItemAssignationCrudTest {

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
    void assignationIsCreatedEditedAndDeletedWithTheFormChoices() {
        final ItemAssignationRestService rest = new ItemAssignationRestService();
        final Wave wave = ClubStandinSession.wave();
        // This is the list of the four seeded assignations, each mapped to its kind name in list
        // order. It is not the list of item kinds.
        assertEquals(List.of("Clé du dojo", "Badge d'accès", "Gants de kumite", "Ceinture de prêt"), kinds(rest, wave));
        // Une sorte d'objet créée aujourd'hui est proposée par le formulaire.
        final ItemKindFxo kimono = new ItemKindFxo();
        kimono.clubIdProperty().set(ClubStandinSession.CLUB_ID);
        kimono.nameProperty().set("Kimono de prêt");
        // The kind is created before the form choices are loaded, so those choices must already
        // include it.
        new ItemKindRestService().doCreateItemKind(kimono, wave);
        final ItemAssignationFormChoicesDto choices =
                new ItemAssignationChoiceRestService().doLoadItemAssignationFormChoices(ClubStandinSession.CLUB_ID, wave);
        // getLast relies on the server adding a new kind at the end of the choices.
        assertEquals("Kimono de prêt", choices.getItemKinds().getLast().getName());

        final ItemAssignationFxo draft = new ItemAssignationFxo();
        draft.clubIdProperty().set(ClubStandinSession.CLUB_ID);
        draft.personProperty().set(choices.getPersons().getFirst());
        // A person alone is not enough: the draft stays invalid while its item kind is empty.
        assertFalse(draft.isValid(), "type d'objet vide refusé");
        draft.itemKindProperty().set(choices.getItemKinds().getFirst());
        draft.startDateProperty().set(LocalDate.of(2026, 12, 12));
        // The draft becomes valid once an item kind and a start date are set.
        assertTrue(draft.isValid());

        // The returned object carries the form id that the update and delete calls below use.
        final ItemAssignationFxo created = rest.doCreateItemAssignation(draft, wave);
        // The new assignation is the fifth row (index 4), after the four seeded ones.
        assertEquals(choices.getItemKinds().getFirst().getName(), kinds(rest, wave).get(4));
        assertEquals(choices.getPersons().getFirst().getLastName(), rest.doListAllItemAssignations(ClubStandinSession.CLUB_ID, wave)
                .get(4).personProperty().get().getLastName());

        // The update sends the returned object, so the club id is set on it, as on the draft,
        // before the comment is changed.
        created.clubIdProperty().set(ClubStandinSession.CLUB_ID);
        created.commentProperty().set("Clé du samedi matin.");
        rest.doUpdateItemAssignation(created.formIdProperty().get(), created, wave);
        assertTrue(rest.doListAllItemAssignations(ClubStandinSession.CLUB_ID, wave).stream()
                .anyMatch(a -> "Clé du samedi matin.".equals(a.commentProperty().get())));

        rest.doDeleteItemAssignation(created.formIdProperty().get(), wave);
        // Back to four rows shows that the deletion removed the created assignation.
        assertEquals(4, kinds(rest, wave).size());
        // Final check that the session reports no error for the wave after all the calls above.
        assertNull(ClubStandinSession.error(wave));
    }

    private static List<String> kinds(final ItemAssignationRestService rest, final Wave wave) {
        // A row without an item kind maps to a null label instead of throwing
        // NullPointerException.
        return ClubStandinSession.labels(rest.doListAllItemAssignations(ClubStandinSession.CLUB_ID, wave),
                a -> a.itemKindProperty().get() == null ? null : a.itemKindProperty().get().getName());
    }
}
