/*
 * Styles the combat clock label by its urgency phase, setting both the text color and a chained
 * DropShadow effect. Each effect builder stacks shadows through setInput: an inner dark offset
 * shadow gives depth, and outer glows are painted over it. Every public call builds a new effect
 * chain, so no two labels share an Effect instance.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.combatdisplay;

import javafx.scene.control.Label;
import javafx.scene.effect.DropShadow;
import javafx.scene.effect.Effect;
import javafx.scene.paint.Color;

/**
 * Urgency styling for the combat manager clock: subtle drop shadow in calm phase,
 * a strong glow in one of two emphasized colors in the urgent phases.
 */
public final class CombatTimerUrgencyStyle {

    private CombatTimerUrgencyStyle() {
        // static helpers
    }

    public static void applyCalm(final Label label) {
        label.setTextFill(Color.web("#F5F5F5"));
        label.setEffect(timerEffect());
    }

    /**
     * @param hot emphasized / "hot" phase (true) vs warm phase (false)
     */
    public static void applyUrgentPhase(final Label label, final boolean hot) {
        // The hot phase uses red text and a three-layer chain; the warm phase keeps near-white
        // text under an amber glow.
        if (hot) {
            label.setTextFill(Color.web("#FF6B6B"));
            label.setEffect(timerUrgencyHotEffect());
        } else {
            label.setTextFill(Color.web("#FFF3E0"));
            label.setEffect(timerUrgencyWarmEffect());
        }
    }

    /**
     * The halo takes the depth shadow as its input, so the faint white glow is drawn around the
     * already shadowed text, and only the outer shadow is returned.
     */
    private static Effect timerEffect() {
        final DropShadow depth = new DropShadow();
        depth.setColor(Color.rgb(0, 0, 0, 0.65));
        depth.setRadius(8);
        depth.setSpread(0.08);
        depth.setOffsetY(2);
        final DropShadow halo = new DropShadow();
        halo.setColor(Color.rgb(255, 255, 255, 0.12));
        halo.setRadius(14);
        halo.setSpread(0.06);
        halo.setInput(depth);
        return halo;
    }

    /**
     * Compared with the calm effect, the outer glow is wider (radius 22 against 14) and much
     * stronger (alpha 0.55 against 0.12), which makes the clock stand out without turning red.
     */
    private static Effect timerUrgencyWarmEffect() {
        final DropShadow depth = new DropShadow();
        depth.setColor(Color.rgb(0, 0, 0, 0.55));
        depth.setRadius(8);
        depth.setSpread(0.06);
        depth.setOffsetY(2);
        final DropShadow amber = new DropShadow();
        amber.setColor(Color.rgb(255, 193, 7, 0.55));
        amber.setRadius(22);
        amber.setSpread(0.14);
        amber.setInput(depth);
        return amber;
    }

    /**
     * The chain runs depth, then a wide red glow, then a tight light rim; the rim is the outermost
     * layer, so it is the one returned and set on the label.
     */
    private static Effect timerUrgencyHotEffect() {
        final DropShadow depth = new DropShadow();
        depth.setColor(Color.rgb(0, 0, 0, 0.5));
        depth.setRadius(10);
        depth.setSpread(0.08);
        depth.setOffsetY(2);
        final DropShadow red = new DropShadow();
        red.setColor(Color.rgb(255, 59, 48, 0.85));
        red.setRadius(32);
        red.setSpread(0.22);
        red.setInput(depth);
        final DropShadow rim = new DropShadow();
        rim.setColor(Color.rgb(255, 240, 220, 0.45));
        rim.setRadius(6);
        rim.setSpread(0.08);
        rim.setInput(red);
        return rim;
    }
}
