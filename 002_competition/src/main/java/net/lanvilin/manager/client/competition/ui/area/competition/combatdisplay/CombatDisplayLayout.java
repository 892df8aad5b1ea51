/*
 * Pixel positions, sizes and font sizes for each block of the public combat screen, given in a
 * 1920×1080 design space; two helpers pick the red or blue penalty column.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.combatdisplay;

/**
 * Coordonnees de mise en page (images design 1920×1080).
 */
final class CombatDisplayLayout {

    /** Resolution de maquette 16:9. */
    static final double DESIGN_W = 1920;

    /**
     * X and width values below fall within 0 to 1920, and Y and height values within 0 to 1080.
     * For example, the blue score block ends at 1001 + 876 = 1877.
     */
    static final double DESIGN_H = 1080;

    // ──────────────────────────────────────────────────────────────
    // Public : titre
    // ──────────────────────────────────────────────────────────────
    static final double TITLE_X = 525;

    /**
     * The title block is centred horizontally: 525 + 868 / 2 = 959, next to the design midpoint of
     * 960.
     */
    static final double TITLE_Y = 315;

    static final double TITLE_W = 868;

    static final double TITLE_H = 73;

    /**
     * Upper and lower bounds for the title font size, from 46 px down to 30 px.
     */
    static final double TITLE_FONT_MAX = 46;

    static final double TITLE_FONT_MIN = 30;

    // ──────────────────────────────────────────────────────────────
    // Public : scores
    // ──────────────────────────────────────────────────────────────
    static final double SCORE_RED_X = 41;

    /**
     * The red and blue score blocks share width, Y and height. Red spans 41 to 917 and blue spans
     * 1001 to 1877, leaving an 84 px gap in the middle.
     */
    static final double SCORE_BLUE_X = 1001;

    static final double SCORE_W = 876;

    static final double SCORE_Y = 202;

    static final double SCORE_H = 298;

    static final double SCORE_FONT_PX = 276;

    // ──────────────────────────────────────────────────────────────
    // Public : penalites
    // ──────────────────────────────────────────────────────────────
    static final double PEN_RED_X = 41;

    /**
     * The two penalty columns differ in width: red spans 41 to 363 and blue spans 1554 to 1862.
     * penaltyX and penaltyWidth choose between them by side.
     */
    static final double PEN_BLUE_X = 1554;

    static final double PEN_RED_W = 322;

    static final double PEN_BLUE_W = 308;

    static final double PEN_Y = 521;

    static final double PEN_H = 161;

    static final double PEN_TITLE_FONT_PX = 28;

    /** Taille des lignes d'etat de penalite. */
    static final double PEN_STATE_FONT_PX = 32;

    /** Taille des lignes de penalite en alerte. */
    static final double PEN_STATE_ALERT_FONT_PX = 38;

    static final double PEN_STATE_HC_FONT_PX = 34;

    // ──────────────────────────────────────────────────────────────
    // Public : chrono central
    // ──────────────────────────────────────────────────────────────
    static final double TIMER_X = 675;

    /**
     * The timer spans 675 to 1243, between the two penalty columns, centred at 959.
     */
    static final double TIMER_Y = 521;

    static final double TIMER_W = 568;

    static final double TIMER_H = 111;

    static final double TIMER_FONT_PX = 158;

    // ──────────────────────────────────────────────────────────────
    // Public : nom tatami
    // ──────────────────────────────────────────────────────────────
    static final double TATAMI_X = 741;

    /**
     * The tatami block spans 741 to 1178, centred at 959.5.
     */
    static final double TATAMI_Y = 679;

    static final double TATAMI_W = 437;

    static final double TATAMI_H = 103;

    static final double TATAMI_FONT_PX = 50;

    // ──────────────────────────────────────────────────────────────
    // Public : identite rouge/bleu
    // ──────────────────────────────────────────────────────────────
    static final double NAME_RED_X = 41;

    /**
     * The name plates reuse the score blocks' X positions and width, and run vertically from 821
     * to 1025.
     */
    static final double NAME_BLUE_X = 1001;

    static final double NAME_W = 876;

    static final double NAME_Y = 821;

    static final double NAME_H = 204;

    static final double NAME_FONT_MAX = 114;

    static final double NAME_FONT_MIN = 66;

    /** Marge interieure de la plaque nom. */
    static final double NAME_RED_INSET_RIGHT = 58;

    static final double NAME_BLUE_INSET_LEFT = 58;

    private CombatDisplayLayout() {
    }

    static double penaltyWidth(final boolean red) {
        return red ? PEN_RED_W : PEN_BLUE_W;
    }

    static double penaltyX(final boolean red) {
        return red ? PEN_RED_X : PEN_BLUE_X;
    }
}
