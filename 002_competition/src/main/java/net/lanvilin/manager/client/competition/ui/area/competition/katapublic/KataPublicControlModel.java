/*
 * Gives the kata public-screen control panel its operator actions and its status text. Every
 * action forwards to the session returned by KataPublicSession.get(), which is held in a field for
 * the model's lifetime. bind() ties the view's status label to the session's phase and animation
 * step. projectKataBoardToPublicScreen first sets the shared display mode, then asks the stage
 * bridge to show the kata display.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.katapublic;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;

import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayMode;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayModeHolder;
import net.lanvilin.manager.client.common.publicdisplay.flow.KataMatchupAnimStep;
import net.lanvilin.manager.client.common.publicdisplay.flow.KataPublicPhase;
import net.lanvilin.manager.client.common.publicdisplay.flow.KataPublicSession;
import net.lanvilin.manager.client.common.stage.PublicDisplayStageBridge;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;

public final class KataPublicControlModel extends DefaultObjectModel<KataPublicControlModel, KataPublicControlView, KataPublicControlViewObject> {

    private final KataPublicSession kata = KataPublicSession.get();

    @Override
    protected void initModel() {}

    @Override
    protected void initInnerComponents() {}

    @Override
    protected void bind() {
        // The label is recomputed whenever the phase or the animation step changes. During
        // MATCHUP_ANIM it reads "<phase label> — <step short label>"; in every other phase it
        // shows only the phase label. The step is a dependency even outside the animation, so a
        // step change during MATCHUP_ANIM refreshes the text.
        view().statusLabel().textProperty().bind(Bindings.createStringBinding(() -> {
            final KataPublicPhase p = kata.getPhase();
            if (p == KataPublicPhase.MATCHUP_ANIM) {
                return p.labelFr() + " — " + kata.animStepProperty().get().shortLabel();
            }
            return p.labelFr();
        }, kata.phaseProperty(), kata.animStepProperty()));
    }

    @Override
    protected void processWave(final Wave wave) {}

    public void nextStep() {
        kata.nextMainPhase();
    }

    public void previousStep() {
        kata.previousMainPhase();
    }

    public void resetSequence() {
        kata.resetFlow();
    }

    public void startPerformanceTimer() {
        kata.startPerformanceTimer();
    }

    public void stopPerformanceTimer() {
        kata.stopPerformanceTimer();
    }

    public void resetPerformanceTimerSeconds() {
        kata.resetPerformanceTimerTo30();
    }

    public void revealResultsOnPublicBoard() {
        kata.revealResultsNow();
    }

    public void projectKataBoardToPublicScreen() {
        // The mode is written to the shared holder before the display is shown, so the holder
        // already reports KATA_SEQUENCE when the bridge opens the kata display.
        PublicDisplayModeHolder.set(PublicDisplayMode.KATA_SEQUENCE);
        PublicDisplayStageBridge.showKataPublicDisplay(localFacade().globalFacade());
    }

    public void goWelcome() {}

    public KataPublicSession kataSession() {
        return kata;
    }
}
