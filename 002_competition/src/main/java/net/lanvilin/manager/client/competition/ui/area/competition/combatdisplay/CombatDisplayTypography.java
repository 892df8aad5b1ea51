/*
 * Builds the styled nodes and effects of the public combat screen. Each label factory creates a
 * new Label or Text, tags it with a cd-wkf style class and sets its font, fill and effect
 * directly. Font families come from CombatDisplayFonts, side colours from the three constants, and
 * the glows are stacked DropShadow chains. boundScore and tatamiLabel tie their nodes to model
 * values, and timer urgency styling is passed on to CombatTimerUrgencyStyle.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.combatdisplay;

import javafx.beans.binding.StringExpression;
import javafx.beans.property.IntegerProperty;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.control.Label;
import javafx.scene.effect.DropShadow;
import javafx.scene.effect.Effect;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

/**
 * Typographie et effets de l'écran public.
 */
final class CombatDisplayTypography {

    /**
     * Side colours shared by labels, score digits and glows, so each side keeps one colour
     * throughout.
     */
    private static final Color RED = Color.web("#FF2020");

    private static final Color BLUE = Color.web("#168CFF");

    /** Blanc cassé. */
    private static final Color WHITE = Color.web("#F4F4F4");

    private CombatDisplayTypography() {
    }

    /** Grands titres : police headline, italique, ombre blanche subtile. */
    static Label headlineLabel(final String text) {
        final Label label = new Label(text);
        label.getStyleClass().add("cd-wkf-headline");
        // The family name comes from CombatDisplayFonts, so a missing bundled face falls back to a
        // system family instead of failing.
        label.setFont(Font.font(CombatDisplayFonts.headline(), FontWeight.BOLD, FontPosture.ITALIC, 64));
        label.setTextFill(WHITE);
        label.setEffect(subtleWhiteGlow());
        return label;
    }

    /** Titre « PENALTIES », coloré selon le côté. */
    static Label penaltyTitleLabel(final boolean red) {
        final Label label = new Label("PENALTIES");
        label.getStyleClass().add(red ? "cd-wkf-penalties-title-red" : "cd-wkf-penalties-title-blue");
        label.setFont(Font.font(CombatDisplayFonts.penaltyHeadline(), FontWeight.EXTRA_BOLD, FontPosture.ITALIC,
                38));
        label.setTextFill(red ? RED : BLUE);
        // Uses the score glow, so the penalty title matches its side's digits.
        label.setEffect(red ? scoreGlow(true) : scoreGlow(false));
        return label;
    }

    /** Ligne de pénalité. */
    static Label penaltyRowLabel(final String caption) {
        final Label label = new Label(caption);
        label.getStyleClass().add("cd-wkf-pen-row");
        label.setFont(Font.font(CombatDisplayFonts.penaltyRow(), FontWeight.BOLD,
                31));
        label.setTextFill(Color.web("#EEEEEE"));
        label.setEffect(subtleDarkDepth());
        return label;
    }

    /** Score centré, mis à jour à chaque changement de la propriété. */
    static StackPane boundScore(final IntegerProperty score, final boolean red, final double fontPx) {
        final Text text = styledDigitText(red, fontPx);
        // The listener rewrites the text on every later change, and the following setText shows
        // the value current at creation.
        score.addListener((obs, oldV, newV) -> text.setText(String.valueOf(newV.intValue())));
        text.setText(String.valueOf(score.get()));
        final StackPane wrap = new StackPane(text);
        wrap.setAlignment(Pos.CENTER);
        return wrap;
    }

    /** Grand chrono public en police mono, style calme au départ. */
    static Label styledTimerLabel(final double widthPx, final double fontPx) {
        final Label label = new Label();
        label.getStyleClass().add("cd-wkf-timer");
        label.setFont(Font.font(CombatDisplayFonts.timerMono(), FontWeight.BOLD, fontPx));
        applyTimerCalm(label);
        label.setAlignment(Pos.CENTER);
        // Setting the minimum, preferred and maximum width to the same value fixes the label's
        // size, so the layout does not shift as the digits change.
        label.setMinWidth(widthPx);
        label.setPrefWidth(widthPx);
        label.setMaxWidth(widthPx);
        return label;
    }

    /**
     * These two methods only pass the call on to CombatTimerUrgencyStyle, which does the styling.
     */
    static void applyTimerCalm(final Label label) {
        CombatTimerUrgencyStyle.applyCalm(label);
    }

    static void applyTimerUrgentPhase(final Label label, final boolean hot) {
        CombatTimerUrgencyStyle.applyUrgentPhase(label, hot);
    }

    static Label tatamiLabel(final StringExpression source, final double fontPx) {
        final Label label = new Label();
        label.getStyleClass().add("cd-wkf-tatami");
        label.setFont(Font.font(CombatDisplayFonts.headline(), FontWeight.BOLD, FontPosture.ITALIC, fontPx));
        label.setAlignment(Pos.CENTER);
        label.setMaxWidth(Double.MAX_VALUE);
        label.setTextFill(Color.web("#E4E4E4"));
        label.setEffect(subtleWhiteGlow());
        // Text is bound to the source, so a later setText on this label throws; change the source
        // instead.
        label.textProperty().bind(source);
        return label;
    }

    /** Halo blanc léger pour les titres. */
    static Effect subtleHeadlineGlow() {
        // Exposes the private white glow to other classes; each call returns a new effect.
        return subtleWhiteGlow();
    }

    /** Plaque nom : ombre portée et halo blanc. */
    static Effect namePlateEffect() {
        // Two shadows are chained: halo takes depth as its input, so the dark offset shadow is
        // drawn first and the faint white halo surrounds the result.
        final DropShadow depth = new DropShadow();
        depth.setColor(Color.rgb(0, 0, 0, 0.55));
        depth.setRadius(6);
        depth.setSpread(0.05);
        depth.setOffsetY(2);
        final DropShadow halo = new DropShadow();
        halo.setColor(Color.rgb(255, 255, 255, 0.18));
        halo.setRadius(10);
        halo.setSpread(0.04);
        halo.setInput(depth);
        return halo;
    }

    /* ── scores ───────────────────────────────────────────────── */

    private static Text styledDigitText(final boolean red, final double size) {
        // Starts at "0", which boundScore replaces right away.
        final Text text = new Text("0");
        text.getStyleClass().add(red ? "cd-wkf-score-red" : "cd-wkf-score-blue");
        // Couleurs appliquées explicitement en plus de la classe CSS.
        text.setFont(Font.font(CombatDisplayFonts.displayHeavy(), FontWeight.NORMAL, size));
        text.setFill(red ? RED : BLUE);
        text.setStroke(Color.rgb(244, 244, 244, 0.42));
        text.setStrokeWidth(2);
        text.setTextAlignment(TextAlignment.CENTER);
        // VPos.CENTER puts the text's origin at its vertical centre, which works with the
        // StackPane's centring to keep the digits centred in the block.
        text.setTextOrigin(VPos.CENTER);
        text.setEffect(scoreGlow(red));
        return text;
    }

    /** Halo coloré selon le côté, bordé de blanc. */
    static Effect scoreGlow(final boolean red) {
        // Builds new effect objects on every call, so no two nodes share an instance.
        final DropShadow colored = new DropShadow();
        colored.setColor(red ? RED : BLUE);
        colored.setRadius(26);
        colored.setSpread(0.16);
        final DropShadow rim = new DropShadow();
        rim.setColor(Color.rgb(255, 255, 255, 0.35));
        rim.setRadius(4);
        rim.setSpread(0.05);
        // The rim takes the coloured glow as input, giving a wide 26 px coloured halo with a thin
        // white edge on top.
        rim.setInput(colored);
        return rim;
    }

    private static Effect subtleWhiteGlow() {
        final DropShadow glow = new DropShadow();
        glow.setColor(Color.rgb(255, 255, 255, 0.28));
        glow.setRadius(10);
        glow.setSpread(0.06);
        return glow;
    }

    private static Effect subtleDarkDepth() {
        final DropShadow depth = new DropShadow();
        depth.setColor(Color.rgb(0, 0, 0, 0.45));
        depth.setRadius(4);
        depth.setSpread(0.02);
        depth.setOffsetY(1);
        return depth;
    }
}
