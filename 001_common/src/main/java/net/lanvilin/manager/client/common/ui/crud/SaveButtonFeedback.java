package net.lanvilin.manager.client.common.ui.crud;

import javafx.scene.control.Button;
import javafx.util.Duration;

/**
 * Manages visual feedback for save buttons.
 *
 * <h2>States</h2>
 * <ol>
 *   <li><strong>IDLE</strong> — base style</li>
 *   <li><strong>SUBMITTING</strong> — button disabled, scaled and faded out</li>
 *   <li><strong>SUCCESS</strong> — success style, button scaled and faded back in</li>
 *   <li><strong>WARNING</strong> — warning style, button scaled and faded back in</li>
 * </ol>
 *
 * <h2>Transitions</h2>
 * <pre>
 *   IDLE       ─(user click)──────────▶  SUBMITTING
 *   SUBMITTING ─(success status)──────▶  SUCCESS
 *   SUBMITTING ─(error or timeout)────▶  WARNING
 *   SUCCESS / WARNING ─(form edited)──▶  IDLE
 * </pre>
 *
 * <h2>Timeout handling</h2>
 * <p>A local validation timeout detects saves blocked before any status
 * is reported (the status label never announces a save in progress).
 * After the timeout, the button transitions to WARNING.
 */
public final class SaveButtonFeedback {

    // ── Animation durations ──
    private static final Duration SCALE_OUT_MS             = Duration.millis(220);
    private static final Duration SCALE_IN_MS              = Duration.millis(280);

    /**
     * Delay after which a save that hasn't yet announced itself on the status label
     * is assumed to be blocked by client-side validation and the button is set to WARNING.
     */
    private static final Duration LOCAL_VALIDATION_TIMEOUT_MS = Duration.millis(450);

    /**
     * Only the two end states are modelled. Idle and submitting are tracked by the fields below.
     */
    private enum Result { SUCCESS, WARNING }

    /**
     * Null elements are rejected by List.of, so every entry is a real button.
     */
    private final java.util.List<Button> actionButtons;
    /**
     * All of these fields are only touched on the FX thread: event filters, listeners and
     * PauseTransition callbacks.
     */
    private Button activeButton;             // the button that triggered the last save
    /**
     * Set between a click and its result. It gates showResult, so at most one result is applied
     * per click.
     */
    private boolean submitting;
    /**
     * Becomes true once the status label announces a save in progress. That stops the local
     * timeout from flagging WARNING.
     */
    private boolean saveRequested;
    private javafx.animation.PauseTransition localValidationTimeout;

    /**
     * Rejects a null or empty button array with IllegalArgumentException.
     */
    private SaveButtonFeedback(final Button... actionButtons) {
        if (actionButtons == null || actionButtons.length == 0)
            throw new IllegalArgumentException("At least one action button is required");
        this.actionButtons = java.util.List.of(actionButtons);
    }

    /**
     * Wires save button visual feedback to a form root and status label.
     *
     * @param formRoot     the form root container (used to detect dirty state)
     * @param statusLabel  the status label that reports success / error
     * @param actionButtons the save buttons whose visual state changes
     * @return a {@link SaveButtonFeedback} instance
     */
    public static SaveButtonFeedback wire(
            final javafx.scene.Node formRoot,
            final javafx.scene.control.Label statusLabel,
            final Button... actionButtons) {

        SaveButtonFeedback feedback = new SaveButtonFeedback(actionButtons);
        feedback.wireSaveClicks();
        feedback.wireStatus(statusLabel);
        feedback.wireFormDirty(formRoot);
        return feedback;
    }

    // ── Listeners ──────────────────────────────────────────────────────

    private void wireSaveClicks() {
        // Event filter so this runs before the button's own action handler
        for (Button b : actionButtons) {
            // Each filter captures its own button, so activeButton is the one actually clicked.
            b.addEventFilter(javafx.event.ActionEvent.ACTION, evt -> onSaveClicked(b));
        }
    }

    private void wireStatus(final javafx.scene.control.Label statusLabel) {
        javafx.beans.value.ChangeListener<String> listener =
                (obs, oldStr, newStr) -> onStatusChanged(newStr);
        statusLabel.textProperty().addListener(listener);
    }

    private void onSaveClicked(final Button clicked) {
        // Only one button is tracked at a time. A still-pending button is restored without a
        // result style, and its timeout is dropped below.
        if (submitting && activeButton != null && activeButton != clicked) {
            // Another button is still pending: bring it back before tracking the new one
            playScaleIn(activeButton);
        }
        activeButton = clicked;
        submitting = true;
        // Cleared so an announcement from an earlier save cannot suppress this click's timeout.
        saveRequested = false;
        // Stops the previous timer so it cannot fire against the new click.
        cancelLocalValidationTimeout();

        // Disable and animate the button out while the save runs
        playScaleOut(clicked);

        // After LOCAL_VALIDATION_TIMEOUT_MS without a save being announced,
        // the save was likely blocked before the service call → WARNING
        localValidationTimeout = new javafx.animation.PauseTransition(LOCAL_VALIDATION_TIMEOUT_MS);
        // Re-checks state when the timer fires. If a save was announced, only a later status text
        // can end the submission.
        localValidationTimeout.setOnFinished(evt -> {
            if (submitting && !saveRequested) {
                showResult(Result.WARNING);
            }
        });
        localValidationTimeout.play();
    }

    private void onStatusChanged(final String newStr) {
        // Null or blank text, such as a cleared label, never changes state.
        if (newStr == null || newStr.isBlank()) return;

        // Matching is by French prefix. Changing the wording of the status messages silently
        // breaks the feedback.
        if (newStr.startsWith("Enregistrement")) {
            // Save in progress
            saveRequested = true;
            return;
        }

        // The escape keeps the accented character independent of the source file encoding.
        if (newStr.startsWith("Enregistr\u00e9")) {
            showResult(Result.SUCCESS);
            return;
        }

        // Any other text, such as a row count, is ignored.
        if (newStr.startsWith("Erreur")) {
            showResult(Result.WARNING);
        }
    }

    // ── Visual transitions ─────────────────────────────────────────────

    private void showResult(final Result result) {
        // Once a result is shown, later status changes are ignored until the next click.
        if (!submitting || activeButton == null) return;
        submitting = false;
        saveRequested = false;
        cancelLocalValidationTimeout();

        // The style is applied before scale-in, so the button reappears already in its result
        // style.
        applyResultStyle(activeButton, result);
        playScaleIn(activeButton);
        activeButton = null;
    }

    private void cancelLocalValidationTimeout() {
        if (localValidationTimeout != null) {
            localValidationTimeout.stop();
            localValidationTimeout = null;
        }
    }

    // ── Animations ─────────────────────────────────────────────────────

    /** Scales and fades the button out — button disabled during processing. */
    private void playScaleOut(final Button button) {
        // Disabled so it cannot be clicked again while hidden. Only playScaleIn re-enables it.
        button.setDisable(true);
        javafx.animation.ScaleTransition st =
                new javafx.animation.ScaleTransition(SCALE_OUT_MS, button);
        // Scale and opacity end at 0. Scaling does not change layout bounds, so the slot keeps its
        // space.
        st.setToX(0);
        st.setToY(0);
        javafx.animation.FadeTransition ft =
                new javafx.animation.FadeTransition(SCALE_OUT_MS, button);
        ft.setToValue(0);
        javafx.animation.ParallelTransition pt =
                new javafx.animation.ParallelTransition(st, ft);
        pt.play();
    }

    /** Re-enables the button and scales and fades it back in. */
    private void playScaleIn(final Button button) {
        // Forces the start at 0 so scale-in always animates from hidden, whatever the current
        // transform.
        button.setScaleX(0);
        button.setScaleY(0);
        button.setOpacity(0);
        button.setDisable(false);

        javafx.animation.ScaleTransition st =
                new javafx.animation.ScaleTransition(SCALE_IN_MS, button);
        st.setToX(1);
        st.setToY(1);
        javafx.animation.FadeTransition ft =
                new javafx.animation.FadeTransition(SCALE_IN_MS, button);
        ft.setToValue(1);
        javafx.animation.ParallelTransition pt =
                new javafx.animation.ParallelTransition(st, ft);
        pt.play();
    }

    // ── Style application ──────────────────────────────────────────────

    private void applyResultStyle(final Button button, final Result result) {
        // Both result classes are removed first, so at most one is ever present.
        button.getStyleClass().removeAll(
                "crud-button-save--success",
                "crud-button-save--warning");
        if (result == Result.SUCCESS) {
            button.getStyleClass().add("crud-button-save--success");
        } else if (result == Result.WARNING) {
            button.getStyleClass().add("crud-button-save--warning");
        }
    }

    // ── Reset ───────────────────────────────────────────────────────────

    /**
     * Resets a button to its base style with no visual result state.
     * Only acts when the button is in a result state (success or warning).
     * Also resets the scale/opacity so the next animation starts clean.
     */
    private void resetToDefault(final Button button) {
        // Only buttons showing a result are touched. A button without a result class keeps its
        // current scale and opacity.
        if (!button.getStyleClass().contains("crud-button-save--success")
                && !button.getStyleClass().contains("crud-button-save--warning")) {
            return; // already in base style, nothing to reset
        }
        button.getStyleClass().removeAll(
                "crud-button-save--success",
                "crud-button-save--warning");
        // Reset transform state so the next scale-out starts from scale 1
        button.setScaleX(1);
        button.setScaleY(1);
        button.setOpacity(1);
    }

    /**
     * Wires dirty-state listeners on all input controls within the form root.
     * When any text, combo, check box or toggle value changes, resets
     * all save buttons to their base style.
     */
    private void wireFormDirty(final javafx.scene.Node formRoot) {
        // Walks the tree once. Controls added to the form after wiring get no dirty listener.
        wireDirtyListeners(formRoot);
    }

    private void wireDirtyListeners(final javafx.scene.Node node) {
        // CheckBox is not a Toggle, so it needs its own branch; ToggleButton and RadioButton fall
        // under Toggle.
        if (node instanceof javafx.scene.control.TextInputControl textInput) {
            // Programmatic changes also count as edits, for example filling the form from a table
            // row.
            textInput.textProperty().addListener((obs, o, n) -> onFormDirty());
        } else if (node instanceof javafx.scene.control.ComboBoxBase<?> comboBox) {
            comboBox.valueProperty().addListener((obs, o, n) -> onFormDirty());
        } else if (node instanceof javafx.scene.control.CheckBox checkBox) {
            checkBox.selectedProperty().addListener((obs, o, n) -> onFormDirty());
        } else if (node instanceof javafx.scene.control.Toggle toggle) {
            toggle.selectedProperty().addListener((obs, o, n) -> onFormDirty());
        }

        // Controls are Parents too, so the walk also enters their skin children when present. A
        // duplicate listener only repeats the idempotent reset.
        if (node instanceof javafx.scene.Parent parent) {
            for (javafx.scene.Node child : parent.getChildrenUnmodifiable()) {
                wireDirtyListeners(child);
            }
        }
    }

    /** Reset every managed save button to its base style (dirty state detected). */
    private void onFormDirty() {
        // Resets every managed button, not only the last active one.
        actionButtons.forEach(this::resetToDefault);
    }
}
