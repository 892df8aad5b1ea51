/*
 * Takes a club place through create, rename and delete with PlaceRestService and one Wave,
 * checking the club's list of names after each step. The draft is built at club scope with the
 * club id and is invalid until it has a name. Update and delete depend on the form id of the
 * object returned by create, so the steps must run in this order.
 */
package net.lanvilin.manager.client.club.ui.place;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.club.fxo.PlaceFxo;
import net.lanvilin.manager.client.club.service.PlaceRestService;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « lieux » : liste du club, création, modification, suppression, nom obligatoire. */
class PlaceCrudTest {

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
    void placeIsCreatedEditedAndDeletedInTheClubList() {
        final PlaceRestService rest = new PlaceRestService();
        final Wave wave = ClubStandinSession.wave();
        // Baseline of three places. The final size check expects the list to return to this count.
        assertEquals(List.of("Dojo Montorgueil", "Gymnase Jean Dame", "Salle des Halles"), names(rest, wave));

        final PlaceFxo draft = new PlaceFxo();
        draft.scopeLevelProperty().set(ScopeLevel.CLUB);
        final ClubDto club = new ClubDto();
        club.setId(ClubStandinSession.CLUB_ID);
        draft.clubProperty().set(club);
        // Scope and club are already set, so the empty name alone is what makes the draft invalid.
        assertFalse(draft.isValid(), "nom vide refusé");
        draft.nameProperty().set("Dojo Saint-Eustache");
        assertTrue(draft.isValid());

        final PlaceFxo created = rest.doCreatePlace(draft, wave);
        assertTrue(names(rest, wave).contains("Dojo Saint-Eustache"));

        created.nameProperty().set("Dojo Saint-Eustache (annexe)");
        // The club is set again on the object returned by create before it is sent back in the
        // update.
        created.clubProperty().set(club);
        rest.doUpdatePlace(created.formIdProperty().get(), created, wave);
        assertTrue(names(rest, wave).contains("Dojo Saint-Eustache (annexe)"));

        rest.doDeletePlace(created.formIdProperty().get(), wave);
        // After the delete, the list is back to the three baseline names.
        assertEquals(3, names(rest, wave).size());
        assertNull(ClubStandinSession.error(wave));
    }

    private static List<String> names(final PlaceRestService rest, final Wave wave) {
        // Lists the places by club id and keeps only their names, in listing order.
        return rest.doListAllPlaces(ClubStandinSession.CLUB_ID, wave).stream().map(p -> p.nameProperty().get()).toList();
    }
}
