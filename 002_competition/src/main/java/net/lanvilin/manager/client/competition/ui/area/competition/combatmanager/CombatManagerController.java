/*
 * Connects the combat manager view's buttons, timer editor, toggles and desk keyboard shortcuts to
 * model actions, all registered once in initEventHandlers. Per-corner score and penalty buttons
 * are wired by one routine for both corners, and a boolean picks between the aka and ao model
 * methods at click time. Closing the combat and the severe penalties hansoku, shikkaku and kiken
 * only reach the model after the view's confirmation dialog returns true. The controller keeps no
 * state of its own.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.combatmanager;

import java.util.OptionalInt;

import javafx.scene.control.Button;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyEvent;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class CombatManagerController extends AbstractController<CombatManagerModel, CombatManagerView> {

    /**
     * @param view the view
     */
    public CombatManagerController(final CombatManagerView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // No event adapter
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        view().startPublicButton().setOnAction(e -> model().showCombatOnPublicScreen());
        view().stopPublicButton().setOnAction(e -> model().stopCombatOnPublicScreen());
        view().closeCombatButton().setOnAction(e -> {
            if (view().confirmCloseCombat()) {
                model().closeCombatAndReturnToWelcome();
            }
        });
        view().resetCombatTimerButton().setOnAction(e -> model().resetCombatTimer());
        // Each adjust button carries its delta in seconds as an Integer in its user data; a button
        // holding -10, for example, takes ten seconds off the timer.
        for (final Button adjust : view().timeAdjustButtons()) {
            adjust.setOnAction(e -> model().adjustTimerSeconds((Integer) adjust.getUserData()));
        }
        // Valid input sets the remaining time and closes the editor; invalid input leaves the
        // editor open and only marks it as invalid.
        view().timerEditor().setOnAction(e -> {
            final OptionalInt seconds = CombatManagerView.parseTimerInput(view().timerEditor().getText());
            if (seconds.isPresent()) {
                model().setRemainingSeconds(seconds.getAsInt());
                view().closeTimerEditor();
            } else {
                view().markTimerInputInvalid();
            }
        });
        // An event filter runs in the capturing phase, before child controls handle the key, so
        // the shortcuts work whichever control inside the desk has focus.
        view().node().addEventFilter(KeyEvent.KEY_PRESSED, this::onDeskKeyPressed);

        view().previewToggleButton().setOnAction(e ->
                model().setVideoPreviewOnOff(view().previewToggleButton().isSelected()));
        view().youtubeToggleButton().setOnAction(e ->
                model().setYoutubeStreamOnOff(view().youtubeToggleButton().isSelected()));
        view().deskOverlayToggleButton().setOnAction(e ->
                model().setPreviewKumiteOverlayOnDesk(view().deskOverlayToggleButton().isSelected()));
        view().openVideoPageButton().setOnAction(e -> model().openVideoSettingsPage());

        wireCorner(view().akaScoreButtons(), true);
        wireCorner(view().aoScoreButtons(), false);
    }

    /**
     * Space toggles the timer and Left / Right adjust it (by ten seconds with Shift);
     * keys aimed at a text input control are ignored.
     */
    private void onDeskKeyPressed(final KeyEvent e) {
        // Without this check, typing a space or moving the caret in the timer editor would also
        // toggle or adjust the timer.
        if (e.getTarget() instanceof TextInputControl) {
            return;
        }
        // Shift+Left gives step 10, so the timer is adjusted by -10 seconds; a plain Left adjusts
        // it by -1.
        final int step = e.isShiftDown() ? 10 : 1;
        switch (e.getCode()) {
            case SPACE:
                model().toggleTimer();
                break;
            case LEFT:
                model().adjustTimerSeconds(-step);
                break;
            case RIGHT:
                model().adjustTimerSeconds(step);
                break;
            default:
                // Other keys return without being consumed, so they keep their normal handling.
                return;
        }
        // Consuming a handled key stops the press from also reaching the focused control.
        e.consume();
    }

    /** Wires one corner's point-, penalty- and senshu-buttons to the matching model actions. */
    private void wireCorner(final CombatManagerView.CornerScoreButtons corner, final boolean aka) {
        // A null corner leaves that side's buttons without handlers.
        if (corner == null) {
            return;
        }
        final CombatManagerView.CornerPenaltyButtons pen = corner.penalties();
        pen.chuiPlus().setOnAction(e -> run(aka, model()::applyAkaChuiIncrement, model()::applyAoChuiIncrement));
        pen.hansokuChui().setOnAction(e -> run(aka, model()::applyAkaHansokuChui, model()::applyAoHansokuChui));
        pen.hansoku().setOnAction(e -> confirmAndRun(aka, "HANSOKU", model()::applyAkaHansoku, model()::applyAoHansoku));
        pen.shikkaku().setOnAction(e -> confirmAndRun(aka, "SHIKKAKU", model()::applyAkaShikkaku, model()::applyAoShikkaku));
        pen.kiken().setOnAction(e -> confirmAndRun(aka, "KIKEN", model()::applyAkaKiken, model()::applyAoKiken));
        pen.undo().setOnAction(e -> run(aka, model()::undoAkaPenalty, model()::undoAoPenalty));
        pen.clearSenshu().setOnAction(e -> run(aka, model()::clearAkaSenshu, model()::clearAoSenshu));
        // Ippon adds 3 points, waza-ari 2 and yuko 1 to the corner picked by aka.
        corner.ippon().setOnAction(e -> { if (aka) { model().addAkaPoints(3); } else { model().addAoPoints(3); } });
        corner.wazaAri().setOnAction(e -> { if (aka) { model().addAkaPoints(2); } else { model().addAoPoints(2); } });
        corner.yuko().setOnAction(e -> { if (aka) { model().addAkaPoints(1); } else { model().addAoPoints(1); } });
    }

    /** Confirms a severe decision, then runs the matching corner action. */
    private void confirmAndRun(final boolean aka, final String decision,
            final Runnable akaAction, final Runnable aoAction) {
        // The corner label is read when the button is clicked, so the dialog shows the name
        // currently assigned to that corner.
        final String name = aka ? model().akaCornerLabelProperty().getValue()
                : model().aoCornerLabelProperty().getValue();
        if (view().confirmSeverePenalty(decision, name)) {
            run(aka, akaAction, aoAction);
        }
    }

    private static void run(final boolean aka, final Runnable akaAction, final Runnable aoAction) {
        if (aka) {
            akaAction.run();
        } else {
            aoAction.run();
        }
    }
}
