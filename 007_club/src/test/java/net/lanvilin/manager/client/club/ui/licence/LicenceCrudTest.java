/*
 * Checks the licences of one club for one season against the shared session. The test first checks
 * that the season is offered and takes a snapshot of the licence numbers. It then reads the latest
 * grade that the server derives for an existing licence. Next it validates a draft, creates,
 * renumbers and deletes it, and checks that the final list equals the snapshot.
 */
package net.lanvilin.manager.client.club.ui.licence;

import static net.lanvilin.manager.client.club.ClubStandinSession.CLUB_ID;
import static net.lanvilin.manager.client.club.ClubStandinSession.labels;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.club.fxo.LicenceFxo;
import net.lanvilin.manager.client.club.service.LicenceRestService;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « licences » du club, saison 2026-2027 : dernier grade de la fiche, numéro obligatoire, création, modification, suppression. */
class LicenceCrudTest {

    /**
     * The season start year, used both to list licences and, as a string, in the draft.
     */
    private static final int SEASON = 2026;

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
    void licenceIsCreatedEditedAndDeletedInTheSeasonList() {
        final LicenceRestService rest = new LicenceRestService();
        final Wave wave = ClubStandinSession.wave();
        // The season must be among the offered years before its list is read.
        assertTrue(rest.doListLicenceSeasonYears(wave).contains(SEASON));
        // Snapshot taken before any change, so the final check can prove the deletion restored the
        // list exactly.
        final List<String> before = numbers(rest, wave);
        assertTrue(before.contains("0750001-26-00103"));
        // « Dernier grade obtenu » de la fiche : le serveur le tire des grades de la personne (Lucas, 2e dan en 2025).
        assertEquals("DAN2", rest.doGetLicence(4L, wave).latestGradeProperty().get().getDiplomeCode());

        final LicenceFxo draft = new LicenceFxo();
        final PersonDto camille = new PersonDto();
        // The person and club are passed as DTOs that carry only their ids.
        camille.setId(10L);
        final ClubDto club = new ClubDto();
        club.setId(CLUB_ID);
        draft.personProperty().set(camille);
        draft.clubProperty().set(club);
        draft.seasonYearProperty().set(Integer.toString(SEASON));
        draft.styleProperty().set("Wado-ryu");
        // Every other field is filled, so the missing licence number alone makes the draft
        // invalid.
        assertFalse(draft.isValid(), "numéro de licence obligatoire");
        draft.noLicenceProperty().set("0750001-26-00381");
        assertTrue(draft.isValid());

        final LicenceFxo created = rest.doCreateLicence(draft, wave);
        assertTrue(numbers(rest, wave).contains("0750001-26-00381"));
        created.noLicenceProperty().set("0750001-26-00382");
        // The person and club are set again on the returned object before the update, as on the
        // draft.
        created.clubProperty().set(club);
        created.personProperty().set(camille);
        rest.doUpdateLicence(created.formIdProperty().get(), created, wave);
        assertTrue(numbers(rest, wave).contains("0750001-26-00382"));
        rest.doDeleteLicence(created.formIdProperty().get(), wave);
        // List equality also checks order, so the deletion must leave the snapshot's order
        // unchanged.
        assertEquals(before, numbers(rest, wave));
        assertNull(ClubStandinSession.error(wave));
    }

    private static List<String> numbers(final LicenceRestService rest, final Wave wave) {
        return labels(rest.doListAllLicences(CLUB_ID, SEASON, wave), l -> l.noLicenceProperty().get());
    }
}
