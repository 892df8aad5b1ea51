/*
 * Exercises the club training-group and training-stage REST services end to end through one
 * ClubStandinSession, opened before the tests and closed after them. Each test counts the club
 * rows for SEASON and builds a draft form object. It checks that isValid refuses the draft until a
 * name is set, then creates, renames and deletes it through the service. It ends by checking that
 * the count is back to the seeded value and that the wave holds no error. The groups and stages
 * helpers reduce a club-scoped listing to plain names, so count and membership checks read the
 * same list.
 */
package net.lanvilin.manager.client.club.ui.traininggroup;

import static net.lanvilin.manager.client.club.ClubStandinSession.CLUB_ID;
import static net.lanvilin.manager.client.club.ClubStandinSession.labels;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.club.fxo.TrainingGroupFxo;
import net.lanvilin.manager.client.club.fxo.TrainingStageFxo;
import net.lanvilin.manager.client.club.service.TrainingGroupRestService;
import net.lanvilin.manager.client.club.service.TrainingStageRestService;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travaux « groupes » et « stages » d'entraînement du club, saison 2026-2027. */
class TrainingGroupCrudTest {

    /**
     * Season year given to every draft and every listing call; a created row must carry it, or the
     * club-scoped listing for this year would not return it.
     */
    private static final int SEASON = 2026;

    /**
     * Shared by both tests, so each test deletes what it creates to keep the other test's seeded
     * counts valid whatever order they run in.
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
    void groupWithMembersIsCreatedEditedAndDeleted() {
        final TrainingGroupRestService rest = new TrainingGroupRestService();
        final Wave wave = ClubStandinSession.wave();
        // Four club groups before the create; finding four again after the delete shows that
        // exactly the created row was removed.
        assertEquals(4, groups(rest, wave).size());

        final TrainingGroupFxo draft = new TrainingGroupFxo();
        draft.seasonYearProperty().set(SEASON);
        draft.organizerKindProperty().set("Club");
        draft.organizerClubIdProperty().set(CLUB_ID);
        // Season, organizer kind and club are already set here, so only the empty name can make
        // validation fail.
        assertFalse(draft.isValid(), "nom vide refusé");
        draft.nameProperty().set("Groupe poussins");
        // Members are given by person id; the check below reads them back from a fresh listing and
        // expects this same order.
        draft.memberPersonIds().setAll(3L, 4L);
        assertTrue(draft.isValid());

        final TrainingGroupFxo created = rest.doCreateTrainingGroup(draft, wave);
        // The created group is looked up by name in a new listing rather than read from created,
        // so this checks what the service stored, not the local object.
        assertEquals(List.of(3L, 4L), rest.doListAllTrainingGroups(ScopeLevel.CLUB, CLUB_ID, SEASON, wave).stream()
                .filter(g -> "Groupe poussins".equals(g.nameProperty().get())).findFirst().orElseThrow().memberPersonIds());
        created.nameProperty().set("Groupe poussins et pupilles");
        // The update is addressed by the form id returned by the create, with the renamed object
        // as its body.
        rest.doUpdateTrainingGroup(created.formIdProperty().get(), created, wave);
        assertTrue(groups(rest, wave).contains("Groupe poussins et pupilles"));
        rest.doDeleteTrainingGroup(created.formIdProperty().get(), wave);
        assertEquals(4, groups(rest, wave).size());
        // error reads what was recorded on the wave shared by every call above; null means none of
        // them recorded one.
        assertNull(ClubStandinSession.error(wave));
    }

    @Test
    void stageIsCreatedEditedAndDeleted() {
        final TrainingStageRestService rest = new TrainingStageRestService();
        final Wave wave = ClubStandinSession.wave();
        // Three seeded club stages; the flow mirrors the group test, with a place id where the
        // group test sets members.
        assertEquals(3, stages(rest, wave).size());

        final TrainingStageFxo draft = new TrainingStageFxo();
        draft.seasonYearProperty().set(SEASON);
        draft.organizerKindProperty().set("Club");
        draft.organizerClubIdProperty().set(CLUB_ID);
        assertFalse(draft.isValid(), "nom vide refusé");
        draft.nameProperty().set("Stage kumite de printemps");
        draft.placeIdProperty().set(2L);
        assertTrue(draft.isValid());

        final TrainingStageFxo created = rest.doCreateTrainingStage(draft, wave);
        assertTrue(stages(rest, wave).contains("Stage kumite de printemps"));
        created.nameProperty().set("Stage kumite de Pâques");
        rest.doUpdateTrainingStage(created.formIdProperty().get(), created, wave);
        assertTrue(stages(rest, wave).contains("Stage kumite de Pâques"));
        rest.doDeleteTrainingStage(created.formIdProperty().get(), wave);
        assertEquals(3, stages(rest, wave).size());
        assertNull(ClubStandinSession.error(wave));
    }

    /**
     * Lists groups scoped to CLUB_ID and SEASON and keeps only their names through labels, so size
     * and contains work on strings.
     */
    private static List<String> groups(final TrainingGroupRestService rest, final Wave wave) {
        return labels(rest.doListAllTrainingGroups(ScopeLevel.CLUB, CLUB_ID, SEASON, wave), g -> g.nameProperty().get());
    }

    private static List<String> stages(final TrainingStageRestService rest, final Wave wave) {
        return labels(rest.doListAllTrainingStages(ScopeLevel.CLUB, CLUB_ID, SEASON, wave), s -> s.nameProperty().get());
    }
}
