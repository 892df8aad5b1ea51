/*
 * Runs the club service over the club list in one session. It first checks a known club name, that
 * club's style ids and the first club's transfer flag. A draft with code and name but no committee
 * is rejected, and setting a district makes it valid. The new club is created, renamed, given
 * styles and asked for its deletion impact, and the impact for CLUB_ID is checked as well.
 * Deleting the new club must leave four names and no error on the wave.
 */
package net.lanvilin.manager.client.club.ui.club;

import static net.lanvilin.manager.client.club.ClubStandinSession.labels;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.club.fxo.ClubFxo;
import net.lanvilin.manager.client.club.service.ClubRestService;
import net.lanvilin.manager.dto.ClubDeletionImpactDto;
import net.lanvilin.manager.dto.DistrictDto;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « clubs » : liste, création (comité obligatoire), activités, modification, suppression après son impact. */
class ClubCrudTest {

    /**
     * Static so the class-level hooks can open and close one shared session.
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
    void clubIsCreatedEditedAndDeletedInTheList() {
        final ClubRestService rest = new ClubRestService();
        final Wave wave = ClubStandinSession.wave();
        assertTrue(names(rest, wave).contains("Karaté Club de Paris Centre"));
        // The club's styles come back as ids 1, 2 and 5, in that order, because assertEquals on
        // lists compares order too.
        assertEquals(List.of(1L, 2L, 5L), rest.doGetClubStyles(ClubStandinSession.CLUB_ID, wave));
        // getFirst takes the first club of the listing, so this check depends on list order.
        assertTrue(rest.doListAllClubs(wave).getFirst().acceptTransferProperty().get(), "virement accepté");

        final ClubFxo draft = new ClubFxo();
        draft.codeStructureProperty().set("0750005");
        draft.nameProperty().set("Shotokan Club du Marais");
        // Code and name are set but no committee, which must make the draft invalid; a DistrictDto
        // with id 1 then fills it.
        assertFalse(draft.isValid(), "comité obligatoire");
        final DistrictDto paris = new DistrictDto();
        paris.setId(1L);
        draft.comiteProperty().set(paris);
        assertTrue(draft.isValid());

        final ClubFxo created = rest.doCreateClub(draft, wave);
        assertTrue(names(rest, wave).contains("Shotokan Club du Marais"));
        created.nameProperty().set("Shotokan Club du Marais-Temple");
        // The rename is saved under the id that create returned, so the list shows the new name
        // instead of a second club.
        rest.doUpdateClub(created.getId(), created, wave);
        assertTrue(names(rest, wave).contains("Shotokan Club du Marais-Temple"));
        // Replacing the new club's styles with ids 1 and 3 must report success.
        assertTrue(rest.doSetClubStyles(created.getId(), List.of(1L, 3L), wave));

        // The impact report for the new club identifies that club by id.
        assertEquals(created.getId(), rest.doGetClubDeletionImpact(created.getId(), wave).getClubId());
        // Ce que la suppression de Paris Centre emporterait : ses enregistrements (5 inscriptions, annulée comprise).
        final ClubDeletionImpactDto impact = rest.doGetClubDeletionImpact(ClubStandinSession.CLUB_ID, wave);
        // The four counts are read in this order: places 3, courses 4, membership enrollments 5,
        // licences 11.
        assertEquals(List.of(3, 4, 5, 11), List.of(impact.getPlaces(), impact.getCourses(), impact.getMembershipEnrollments(),
                impact.getLicences()));
        rest.doDeleteClub(created.getId(), wave);
        // Four names remain after the delete, so the created club was the only addition to the
        // list.
        assertEquals(4, names(rest, wave).size());
        assertNull(ClubStandinSession.error(wave));
    }

    /**
     * Maps each listed club to its name through getName.
     */
    private static List<String> names(final ClubRestService rest, final Wave wave) {
        return labels(rest.doListAllClubs(wave), ClubFxo::getName);
    }
}
