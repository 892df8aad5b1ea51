/*
 * Walks the kata public console through its sequence on the JavaFX thread. After each group of
 * nextStep calls, it checks which background KataPublicBackgroundResolver picks from the session's
 * phase, animation step and winning side. Step counts add up: after 1, 5 and 9 steps the board
 * shows the aka intro, the aka timer and the split screen. One more step after setting the scores
 * shows the winner.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.katapublic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import net.lanvilin.manager.client.common.publicdisplay.flow.KataPublicSession;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tableau kata public piloté par sa console : les étapes de la console font défiler l'intro, les passages
 * chronométrés, la révélation des notes et le vainqueur, chacun avec le fond que le tableau affiche.
 */
class KataPublicSequenceTest {

    @BeforeAll
    static void startJavaFx() {
        try {
            // An IllegalStateException here only means the toolkit is already running. The empty
            // runnable exists just to start it.
            Platform.startup(() -> { });
        } catch (final IllegalStateException alreadyStarted) {
            // Boîte à outils déjà lancée par une autre classe de test.
        }
    }

    private static KataPublicImages board(final KataPublicSession kata) {
        // Ties go to aka because the comparison is greater-or-equal. For example, 24.4 against
        // 25.1 gives false, so the resolver is asked for the ao side.
        final boolean akaWins = kata.akaResultScoreProperty().get() >= kata.aoResultScoreProperty().get();
        return KataPublicBackgroundResolver.resolve(kata.getPhase(), kata.animStepProperty().get(), akaWins);
    }

    private static void steps(final KataPublicControlModel control, final int count) {
        for (int i = 0; i < count; i++) {
            control.nextStep();
        }
    }

    @Test
    void theControlLeadsTheBoardFromTheMatchupToTheWinner() throws Exception {
        final CompletableFuture<Void> done = new CompletableFuture<>();
        // The model calls run inside runLater, and any failure is passed to the future. get then
        // rethrows it as an ExecutionException on the test thread instead of losing it on the FX
        // thread.
        Platform.runLater(() -> {
            try {
                final KataPublicControlModel control = new KataPublicControlModel();
                final KataPublicSession kata = control.kataSession();
                control.resetSequence();
                steps(control, 1);
                assertEquals(KataPublicImages.AKA_INTRO, board(kata));
                steps(control, 4);
                assertEquals(KataPublicImages.AKA_TIMER, board(kata));
                control.startPerformanceTimer();
                assertTrue(kata.performanceTimerRunningProperty().get());
                control.stopPerformanceTimer();
                // Starting and then immediately stopping the timer leaves the full 30 seconds.
                assertEquals(30, kata.performanceSecondsLeftProperty().get());

                steps(control, 4);
                assertEquals(KataPublicImages.VS_SPLIT, board(kata));
                control.revealResultsOnPublicBoard();
                assertTrue(kata.resultsRevealedProperty().get());
                // The scores are set after the reveal and before the final step, which is the step
                // where the board picks the winner.
                kata.akaResultScoreProperty().set(24.4);
                kata.aoResultScoreProperty().set(25.1);
                steps(control, 1);
                assertEquals(KataPublicImages.AO_WINS, board(kata));
                done.complete(null);
            } catch (final Throwable e) {
                done.completeExceptionally(e);
            }
        });
        done.get(20, TimeUnit.SECONDS);
    }
}
