/*
 * Runs the scope-mandate service through create, update and delete for a club-level mandate held
 * by person 10. A draft at CLUB level with no club is rejected, and setting the club makes it
 * valid. After the create, mandateOf reads the mandate back from the full list to check its club
 * id, and after an update its permission keys. The final count must be back at five, and the wave
 * must carry no error.
 */
package net.lanvilin.manager.client.club.ui;

import static net.lanvilin.manager.client.club.ClubStandinSession.CLUB_ID;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.fxo.PersonScopeMandateFxo;
import net.lanvilin.manager.client.common.service.PersonScopeMandateRestService;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.PersonScopeMandateDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « mandats de périmètre » : club obligatoire au niveau club, création, permissions, suppression. */
class PersonScopeMandateCrudTest {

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
    void clubMandateIsCreatedEditedAndDeleted() {
        final PersonScopeMandateRestService rest = new PersonScopeMandateRestService();
        final Wave wave = ClubStandinSession.wave();
        // Five mandates exist at the start; the same count is required after the delete.
        assertEquals(5, rest.doListAllPersonScopeMandates(wave).size());

        final PersonScopeMandateFxo draft = new PersonScopeMandateFxo();
        final PersonFxo camille = new PersonFxo();
        camille.setId(10L);
        draft.personProperty().set(camille);
        draft.scopeLevelProperty().set(ScopeLevel.CLUB);
        // Person and CLUB level are set but no club, so the draft must be refused.
        assertFalse(draft.isValid(), "club obligatoire");
        final ClubDto club = new ClubDto();
        club.setId(CLUB_ID);
        draft.clubProperty().set(club);
        // One permission key is added alongside the club before validity is checked again.
        draft.selectedPermissionKeys().add("club.managePeople:club.people:read");
        assertTrue(draft.isValid());

        // The form id of the created mandate is kept, because both the update and the delete are
        // addressed by it.
        final Long id = rest.doCreatePersonScopeMandate(draft, wave).formIdProperty().get();
        // The stored mandate for person 10 carries the club id that was set on the draft.
        assertEquals(CLUB_ID, mandateOf(rest, wave, 10L).getClubId());
        draft.selectedPermissionKeys().add("club.managePeople:club.families:read");
        // The original draft, now with a second key, is sent as the update under the created id,
        // rather than the object that create returned.
        rest.doUpdatePersonScopeMandate(id, draft, wave);
        // Set equality ignores order, so the test only requires that both keys are stored, with
        // neither lost nor duplicated.
        assertEquals(Set.of("club.managePeople:club.people:read", "club.managePeople:club.families:read"),
                mandateOf(rest, wave, 10L).getPermissionKeys());
        rest.doDeletePersonScopeMandate(id, wave);
        assertEquals(5, rest.doListAllPersonScopeMandates(wave).size());
        assertNull(ClubStandinSession.error(wave));
    }

    /**
     * Lists every mandate and returns the first one whose person id equals personId; orElseThrow
     * fails the test if person 10 has none.
     */
    private static PersonScopeMandateDto mandateOf(final PersonScopeMandateRestService rest, final Wave wave, final long personId) {
        final List<PersonScopeMandateDto> all = rest.doListAllPersonScopeMandates(wave);
        return all.stream().filter(m -> m.getPersonId() == personId).findFirst().orElseThrow();
    }
}
