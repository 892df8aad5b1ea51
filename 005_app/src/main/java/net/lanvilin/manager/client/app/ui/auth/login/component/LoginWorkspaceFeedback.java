/*
 * Plays attention animations on the login screen: a horizontal shake of a node, a scale pulse plus
 * an alert style on the workspace label, and a staggered scale wave across the workspace cards.
 * Each call builds new transitions and starts them immediately. In playWorkspaceRequired the three
 * effects therefore run at the same time rather than one after another. Only static methods exist
 * and no state is kept between calls.
 */
package net.lanvilin.manager.client.app.ui.auth.login.component;

import java.util.List;

import javafx.animation.Interpolator;
import javafx.animation.ScaleTransition;
import javafx.animation.SequentialTransition;
import javafx.animation.TranslateTransition;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.util.Duration;

/**
 * Visual feedback when the user tries to log in without a workspace.
 */
public final class LoginWorkspaceFeedback {

    /**
     * Each shake offset gets one 55 ms step, so the nine offsets in shake take 9 × 55 = 495 ms in
     * total.
     */
    private static final Duration SHAKE_STEP = Duration.millis(55);
    private static final Duration LABEL_PULSE = Duration.millis(220);
    private static final Duration WAVE_HALF = Duration.millis(130);
    private static final Duration WAVE_STAGGER = Duration.millis(65);
    /**
     * Added to each card's base scale to get the peak of its wave, for example 1.0 + 0.14 = 1.14.
     */
    private static final double WAVE_BUMP = 0.14;

    private LoginWorkspaceFeedback() {
    }

    public static void playWorkspaceRequired(
            final Node loginCard,
            final HBox workspaceLabel,
            final List<WorkspaceCard> cards) {

        shake(loginCard);
        pulseLabel(workspaceLabel);
        waveCards(cards);
    }

    public static void shakeLoginCard(final Node loginCard) {
        shake(loginCard);
    }

    /**
     * Offsets are taken relative to the node's translate at call time. They shrink from ±14 down
     * to ±3 and end at 0, and the finish handler sets the captured origin again exactly.
     */
    private static void shake(final Node node) {
        final double originX = node.getTranslateX();
        final SequentialTransition sequence = new SequentialTransition();
        for (final double offset : new double[]{-14, 14, -11, 11, -7, 7, -3, 3, 0}) {
            final TranslateTransition step = new TranslateTransition(SHAKE_STEP, node);
            step.setToX(originX + offset);
            sequence.getChildren().add(step);
        }
        sequence.setOnFinished(event -> node.setTranslateX(originX));
        sequence.play();
    }

    private static void pulseLabel(final HBox workspaceLabel) {
        // This alert style class remains after the animation ends; nothing in this class removes
        // it.
        workspaceLabel.getStyleClass().add("workspace-selector-label-alert");

        // Resetting to 1 makes a repeated call start the pulse from normal size rather than from
        // the 1.08 a previous pulse left behind.
        workspaceLabel.setScaleX(1);
        workspaceLabel.setScaleY(1);

        final ScaleTransition grow = new ScaleTransition(LABEL_PULSE, workspaceLabel);
        grow.setFromX(1);
        grow.setFromY(1);
        grow.setToX(1.18);
        grow.setToY(1.18);
        grow.setInterpolator(Interpolator.EASE_OUT);

        final ScaleTransition settle = new ScaleTransition(LABEL_PULSE, workspaceLabel);
        settle.setFromX(1.18);
        settle.setFromY(1.18);
        settle.setToX(1.08);
        settle.setToY(1.08);
        settle.setInterpolator(Interpolator.EASE_BOTH);

        // From and to are equal, so this step holds the label at 1.08 for another 220 ms. The
        // label ends enlarged at 1.08 after 660 ms.
        final ScaleTransition hold = new ScaleTransition(LABEL_PULSE, workspaceLabel);
        hold.setFromX(1.08);
        hold.setFromY(1.08);
        hold.setToX(1.08);
        hold.setToY(1.08);

        new SequentialTransition(grow, settle, hold).play();
    }

    private static void waveCards(final List<WorkspaceCard> cards) {
        for (int i = 0; i < cards.size(); i++) {
            final WorkspaceCard card = cards.get(i);
            // A selected card is scaled from 1.1 instead of 1.0, so it peaks at 1.24 and returns
            // to 1.1.
            final double base = card.selectedProperty().get() ? 1.1 : 1.0;
            final double peak = base + WAVE_BUMP;

            card.setScaleX(base);
            card.setScaleY(base);

            final ScaleTransition grow = new ScaleTransition(WAVE_HALF, card);
            grow.setFromX(base);
            grow.setFromY(base);
            grow.setToX(peak);
            grow.setToY(peak);
            // The delay is i × 65 ms, so the card at index 2 starts at 130 ms and the wave travels
            // through the cards in list order. Each card's grow and shrink together take 260 ms.
            grow.setDelay(Duration.millis(i * WAVE_STAGGER.toMillis()));
            grow.setInterpolator(Interpolator.EASE_OUT);

            final ScaleTransition shrink = new ScaleTransition(WAVE_HALF, card);
            shrink.setFromX(peak);
            shrink.setFromY(peak);
            shrink.setToX(base);
            shrink.setToY(base);
            shrink.setInterpolator(Interpolator.EASE_IN);

            new SequentialTransition(grow, shrink).play();
        }
    }
}
