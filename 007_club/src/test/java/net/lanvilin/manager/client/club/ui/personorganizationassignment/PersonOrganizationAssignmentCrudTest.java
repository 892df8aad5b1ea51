/*
 * Drives the club's person-function assignments through PersonOrganizationAssignmentRestService on
 * one shared Wave. It starts from the four existing assignments and builds a club-scope draft for
 * person 9, which must stay invalid until a function is set. The draft is then created, given an
 * end date and deleted, and the club's assignments are listed again after each step. The order
 * matters because the update and the delete use the form id of the object returned by create.
 */
package net.lanvilin.manager.client.club.ui.personorganizationassignment;

import static net.lanvilin.manager.client.club.ClubStandinSession.CLUB_ID;
import static net.lanvilin.manager.client.club.ClubStandinSession.labels;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.club.fxo.PersonOrganizationAssignmentFxo;
import net.lanvilin.manager.client.club.service.PersonOrganizationAssignmentRestService;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.OrganizationalFunctionDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « fonctions des personnes » du club : fonction obligatoire, création, fin de mandat, suppression. */
class PersonOrganizationAssignmentCrudTest {

    /**
     * Shared by every test in the class, so changes made by one test are visible to the next.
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
    void assignmentIsCreatedEndedAndDeleted() {
        final PersonOrganizationAssignmentRestService rest = new PersonOrganizationAssignmentRestService();
        final Wave wave = ClubStandinSession.wave();
        // Each assignment is rendered as person id and function code, so 1:PRES is person 1
        // holding the function coded PRES. These four are the baseline that the later counts of
        // five and four compare against.
        assertEquals(List.of("1:PRES", "8:TRES", "10:SECR", "11:ENS"), assignments(rest, wave));

        final PersonOrganizationAssignmentFxo draft = new PersonOrganizationAssignmentFxo();
        final PersonFxo nathan = new PersonFxo();
        nathan.setId(9L);
        draft.personProperty().set(nathan);
        draft.scopeLevelProperty().set(ScopeLevel.CLUB);
        final ClubDto club = new ClubDto();
        club.setId(CLUB_ID);
        draft.clubProperty().set(club);
        draft.startDateProperty().set(LocalDate.of(2026, 9, 1));
        // Person, club scope, club and start date are all set at this point, so the missing
        // function alone must make the draft invalid.
        assertFalse(draft.isValid(), "fonction obligatoire");
        final OrganizationalFunctionDto referee = new OrganizationalFunctionDto();
        referee.setId(5L);
        draft.organizationalFunctionProperty().set(referee);
        assertTrue(draft.isValid());

        // The returned object, not the draft, carries the form id that the update and delete below
        // rely on.
        final PersonOrganizationAssignmentFxo created = rest.doCreatePersonOrganizationAssignment(draft, wave);
        assertEquals(5, assignments(rest, wave).size());
        created.endDateProperty().set(LocalDate.of(2027, 8, 31));
        rest.doUpdatePersonOrganizationAssignment(created.formIdProperty().get(), created, wave);
        // getLast expects the new assignment at the end of the listing. Reading back 31 August
        // 2027 shows the end date reached the server.
        assertEquals(LocalDate.of(2027, 8, 31), rest.doListAllPersonOrganizationAssignments(CLUB_ID, wave).getLast()
                .endDateProperty().get());
        rest.doDeletePersonOrganizationAssignment(created.formIdProperty().get(), wave);
        assertEquals(4, assignments(rest, wave).size());
        // A null error on the shared wave is the final check after the whole create, update and
        // delete sequence.
        assertNull(ClubStandinSession.error(wave));
    }

    /**
     * Builds person-id:function-code labels in listing order. A null person or function on any
     * assignment would throw here.
     */
    private static List<String> assignments(final PersonOrganizationAssignmentRestService rest, final Wave wave) {
        return labels(rest.doListAllPersonOrganizationAssignments(CLUB_ID, wave),
                a -> a.personProperty().get().getId() + ":" + a.organizationalFunctionProperty().get().getCode());
    }
}
