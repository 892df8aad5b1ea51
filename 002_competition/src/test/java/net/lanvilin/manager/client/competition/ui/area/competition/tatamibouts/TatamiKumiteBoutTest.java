/*
 * Plays a tatami kumite bout. The desk model scores it, the display model reads it back, and the
 * resulting closure record is fed to the tatami model. Every action runs on the JavaFX thread
 * through fx, which waits up to 20 seconds and rethrows any failure. The second test checks the
 * senshu rule across pauses. A pause in which both sides scored gives no senshu, and a later pause
 * in which only aka scores gives it when the clock resumes.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.tatamibouts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.binding.StringExpression;

import net.lanvilin.manager.client.common.combat.CombatClosureRecord;
import net.lanvilin.manager.client.common.combat.CombatSession;
import net.lanvilin.manager.client.competition.ui.area.competition.combatdisplay.CombatDisplayModel;
import net.lanvilin.manager.client.competition.ui.area.competition.combatmanager.CombatManagerModel;
import net.lanvilin.manager.datafx.PenaltyLevel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Combat kumite du tatami : le combat courant passe au pupitre ({@link CombatSession}), s'y marque par les
 * commandes du pupitre (points, senshu, pénalité, chronomètre), se lit à l'identique sur l'écran de combat, puis
 * sa clôture (vainqueur au score) fait avancer le tatami.
 */
class TatamiKumiteBoutTest {

    @BeforeAll
    static void startJavaFx() {
        try {
            Platform.startup(() -> { });
        } catch (final IllegalStateException alreadyStarted) {
            // Boîte à outils déjà lancée par une autre classe de test.
        }
    }

    /**
     * The future is completed normally or with the thrown error, so an assertion failing inside
     * the FX runnable fails the test on the calling thread.
     */
    private static void fx(final Runnable action) throws Exception {
        final CompletableFuture<Void> done = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                action.run();
                done.complete(null);
            } catch (final Throwable e) {
                done.completeExceptionally(e);
            }
        });
        done.get(20, TimeUnit.SECONDS);
    }

    @Test
    void scoresTheTatamiBoutFromTheDeskShowsItOnTheDisplayAndClosesIt() throws Exception {
        fx(() -> {
            final TatamiBoutsModel tatami = new TatamiBoutsModel();
            // The view object is set before initModel. The current and next bouts are read right
            // after, and the next bout is later expected to become the current one.
            tatami.object(new TatamiBoutsViewObject());
            tatami.initModel();
            final TatamiBoutSlot bout = tatami.currentBoutProperty().get();
            final TatamiBoutSlot next = tatami.nextBoutProperty().get();
            final CombatManagerModel desk = new CombatManagerModel();
            final CombatDisplayModel display = new CombatDisplayModel();
            final StringExpression akaOnDisplay = display.redAthleteProperty();
            akaOnDisplay.addListener((obs, old, now) -> { });

            tatami.openCombatManagerPage();
            // Opening the desk page puts the current bout on the display, whose red name must
            // start with that bout's aka surname.
            assertTrue(akaOnDisplay.get().startsWith(bout.akaSurname()));

            // The clock is started and then stopped. During that pause the time is moved back 10
            // seconds and aka scores 2 alone, so the following toggle resumes the clock with red
            // senshu.
            desk.toggleTimer();
            desk.toggleTimer();
            desk.adjustTimerSeconds(-10);
            desk.addAkaPoints(2);
            desk.toggleTimer();
            assertTrue(desk.redSenshuProperty().get());
            desk.toggleTimer();
            desk.addAoPoints(1);
            desk.applyAoChuiIncrement();
            desk.setRemainingSeconds(42);

            // The display reflects the desk: one ao chui increment gives CHUI_1, and 42 seconds
            // set on the desk read as 00:42.0.
            assertEquals(PenaltyLevel.CHUI_1, display.bluePenaltyLevelProperty().get());
            assertFalse(display.redSenshuProperty().get());
            assertEquals("00:42.0", display.publicTimerTextProperty().get());
            final CombatClosureRecord record = CombatSession.get().buildClosureRecord();
            // The closure record must rank red (aka, 2 points) above blue (ao, 1 point), which
            // makes aka the score winner.
            assertTrue(record.getRedScore() > record.getBlueScore());

            tatami.consumeCombatClosure(record);
            // Consuming the closure appends the bout with aka score 2 to doneBouts and makes the
            // former next bout the current one.
            assertEquals(2, tatami.doneBouts().getLast().akaScore());
            assertEquals(next, tatami.currentBoutProperty().get());

            // Clôture du pupitre : session remise à zéro, en-tête « catégorie / phase » sans « null ».
            CombatSession.get().initializeCombatSession();
            assertEquals("", desk.categoryProperty().get());
        });
    }

    @Test
    void theLoneScorerOfAPauseTakesSenshuAfterAPauseWhereBothScored() throws Exception {
        fx(() -> {
            final TatamiBoutsModel tatami = new TatamiBoutsModel();
            tatami.object(new TatamiBoutsViewObject());
            tatami.initModel();
            final CombatManagerModel desk = new CombatManagerModel();
            tatami.openCombatManagerPage();
            // Start, stop and a 10-second adjustment, then both sides score in the same pause, so
            // resuming the clock gives no senshu.
            desk.toggleTimer();
            desk.toggleTimer();
            desk.adjustTimerSeconds(-10);
            desk.addAkaPoints(1);
            desk.addAoPoints(1);
            desk.toggleTimer();
            assertFalse(desk.redSenshuProperty().get());

            // Pause suivante : Aka seul marque, et prend le senshu à la reprise.
            desk.toggleTimer();
            desk.addAkaPoints(2);
            desk.toggleTimer();
            assertTrue(desk.redSenshuProperty().get());
        });
    }
}
