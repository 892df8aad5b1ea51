package net.lanvilin.manager.client.club.ui;

import static net.lanvilin.manager.client.club.ClubStandinSession.CLUB_ID;
import static net.lanvilin.manager.client.club.ClubStandinSession.labels;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.common.fxmapper.ClubCoachHabilitationFxMapper;
import net.lanvilin.manager.client.common.fxo.ClubCoachHabilitationFxo;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.service.ClubCoachHabilitationRestService;
import net.lanvilin.manager.dto.ClubCoachHabilitationDto;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « habilitations des coachs du club » : dates obligatoires, création, validation, modification, suppression. */
class ClubCoachHabilitationCrudTest {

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
    void habilitationIsCreatedValidatedEditedAndDeleted() {
        final ClubCoachHabilitationRestService rest = new ClubCoachHabilitationRestService();
        final ClubCoachHabilitationFxMapper mapper = new ClubCoachHabilitationFxMapper();
        // One wave is shared by every call, so the final error check covers all of them together.
        final Wave wave = ClubStandinSession.wave();
        assertEquals(List.of("Martin Claire", "Benali Karim"),
                labels(rest.doListValidForClub(CLUB_ID, wave), ClubCoachHabilitationDto::getCoachLabel));
        // A null season lists habilitations from every season; four is the seeded count for this
        // club.
        assertEquals(4, qualifications(rest, wave).size());

        final ClubCoachHabilitationFxo draft = new ClubCoachHabilitationFxo();
        final PersonFxo sophie = new PersonFxo();
        sophie.setId(8L);
        draft.coachProperty().set(sophie);
        draft.qualificationProperty().set("COACH_LIGUE");
        draft.disciplineProperty().set("Wado-ryu");
        draft.issueDateProperty().set(LocalDate.of(2026, 10, 1));
        // The issue date is set and the expiry date is missing, so isValidForSave must refuse the
        // draft.
        assertFalse(draft.isValidForSave(), "date de fin obligatoire");
        draft.expiryDateProperty().set(LocalDate.of(2028, 8, 31));
        assertTrue(draft.isValidForSave());

        final ClubCoachHabilitationDto created = rest.doCreateClubCoachHabilitation(mapper.toCreateDto(draft, CLUB_ID), wave);
        assertEquals(5, qualifications(rest, wave).size());
        // A new habilitation starts as PENDING and appears in the valid-coach list only after the
        // validate call below.
        assertEquals("PENDING", created.getState());
        final ClubCoachHabilitationDto validated = rest.doValidateClubCoachHabilitation(created.getId(), wave);
        assertEquals(List.of("VALID", "Martin Claire"), List.of(validated.getState(), validated.getValidatorLabel()));
        // The valid list keeps the seeded coaches first and appends the newly validated coach,
        // whose label comes from person 8.
        assertEquals(List.of("Martin Claire", "Benali Karim", "Lefebvre Sophie"),
                labels(rest.doListValidForClub(CLUB_ID, wave), ClubCoachHabilitationDto::getCoachLabel));
        // The update DTO is built from the draft again, not from the created DTO, so only the
        // qualification changes against what was created.
        draft.qualificationProperty().set("COACH_NATIONAL_B");
        rest.doUpdateClubCoachHabilitation(created.getId(), mapper.toUpdateDto(draft), wave);
        // Lists the current season and finds the record by id; orElseThrow fails the test if the
        // update moved it out of that season's list.
        final ClubCoachHabilitationDto saved = rest.doListClubCoachHabilitations(CLUB_ID, SportSeasonYears.currentSeasonYear(), wave)
                .stream().filter(h -> created.getId().equals(h.getId())).findFirst().orElseThrow();
        assertEquals(List.of("COACH_NATIONAL_B", "Lefebvre Sophie", 8L),
                List.of(saved.getQualification(), saved.getCoachLabel(), saved.getCoach().getId()));
        rest.doDeleteClubCoachHabilitation(created.getId(), wave);
        assertEquals(4, qualifications(rest, wave).size());
        // Checked once at the end: the service records fetch errors on the wave, so null means
        // none of the shared calls noted an error.
        assertNull(ClubStandinSession.error(wave));
    }

    /** Habilitations du club, toutes saisons. */
    private static List<String> qualifications(final ClubCoachHabilitationRestService rest, final Wave wave) {
        // Maps each row to its qualification and keeps only the count, with a null season so that
        // all seasons are counted.
        return labels(rest.doListClubCoachHabilitations(CLUB_ID, null, wave), ClubCoachHabilitationDto::getQualification);
    }
}
