package net.lanvilin.manager.video.livefx.overlay;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

/**
 * Dessine le bandeau kumité en bas de l'image sortante : AKA (rouge) à gauche, AO (bleu) à droite,
 * libellé central et minuteur au milieu, catégorie dessous. Les dimensions suivent la taille de
 * l'image (référence 1920×1080).
 *
 * <p>Règles d'affichage :</p>
 * <ul>
 *     <li>nom vide : « AKA » / « AO » à la place ; club vide : pas de ligne club ;</li>
 *     <li>trois points de pénalité par côté, pleins jusqu'au compteur (plafonné à trois) ;</li>
 *     <li>libellé de pénalité dessiné seulement s'il est renseigné, sur fond d'alerte au-delà de CHUI 3 ;</li>
 *     <li>badge SENSHU seulement au-dessus du score du côté qui l'a ;</li>
 *     <li>libellé central et catégorie seulement s'ils sont renseignés ; minuteur vide : {@code 00:00}.</li>
 * </ul>
 */
public final class KumiteOverlayPainter {

    private static final double REF_WIDTH = 1920.0;
    private static final double REF_HEIGHT = 1080.0;
    private static final int MAX_CHUI_MARKS = 3;

    private static final Color AKA_PANEL = new Color(198, 40, 40, 235);
    private static final Color AKA_SCORE = new Color(120, 16, 16, 245);
    private static final Color AO_PANEL = new Color(21, 101, 192, 235);
    private static final Color AO_SCORE = new Color(10, 50, 120, 245);
    private static final Color CENTRE_PANEL = new Color(15, 15, 15, 225);
    private static final Color CLUB_TEXT = new Color(235, 235, 235);
    private static final Color MARK_OFF = new Color(255, 255, 255, 110);
    private static final Color PHASE_TEXT = new Color(255, 213, 79);
    private static final Color ALERT_BACKGROUND = new Color(255, 176, 32);
    private static final Color SENSHU_BACKGROUND = new Color(23, 182, 83);
    private static final Color SENSHU_TEXT = new Color(4, 40, 15);

    private KumiteOverlayPainter() {
    }

    /**
     * Dessine le bandeau sur une image de {@code width}×{@code height}.
     *
     * @param g      graphique de l'image composée
     * @param width  largeur de l'image
     * @param height hauteur de l'image
     * @param state  état du combat à afficher
     */
    public static void draw(final Graphics2D g, final int width, final int height, final KumiteOverlayState state) {
        // One scale for both axes keeps proportions. For example, 1280×720 gives 0.667, and
        // 1920×540 gives 0.5 because the height limits it.
        final double u = Math.min(width / REF_WIDTH, height / REF_HEIGHT);
        // Works on a copy, so hints, fonts, colours and strokes set here never reach the caller's
        // graphics. The copy is disposed in finally.
        final Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            final int margin = px(24, u);
            final int gap = px(6, u);
            final int bandHeight = px(130, u);
            final int stripHeight = px(40, u);
            final int centreWidth = px(300, u);
            // Measured up from the bottom, with room kept for the category strip even when there
            // is none. At 1920×1080: 1080 − 24 − 40 − 6 − 130 = 880.
            final int bandY = height - margin - stripHeight - gap - bandHeight;
            final int centreX = (width - centreWidth) / 2;
            // At 1920 wide, centreX = (1920 − 300) / 2 = 810 and sideWidth = 810 − 6 − 24 = 780.
            // The AO panel then spans 1116 to 1896, leaving the same 24 margin on the right.
            final int sideWidth = centreX - gap - margin;

            drawSide(g2, u, margin, bandY, sideWidth, bandHeight, true, state);
            drawSide(g2, u, centreX + centreWidth + gap, bandY, sideWidth, bandHeight, false, state);

            g2.setColor(CENTRE_PANEL);
            g2.fillRect(centreX, bandY, centreWidth, bandHeight);
            final String phase = text(state.centerLabel());
            if (!phase.isEmpty()) {
                g2.setFont(new Font(Font.SANS_SERIF, Font.BOLD, px(24, u)));
                g2.setColor(PHASE_TEXT);
                drawCentred(g2, fit(phase, g2.getFontMetrics(), centreWidth - px(16, u)),
                        centreX + centreWidth / 2, bandY + px(34, u));
            }
            final String timer = text(state.timerText());
            g2.setFont(new Font(Font.MONOSPACED, Font.BOLD, px(64, u)));
            g2.setColor(Color.WHITE);
            drawCentred(g2, fit(timer.isEmpty() ? "00:00" : timer, g2.getFontMetrics(), centreWidth - px(16, u)),
                    centreX + centreWidth / 2, bandY + px(106, u));

            final String category = text(state.categoryLabel());
            if (!category.isEmpty()) {
                g2.setFont(new Font(Font.SANS_SERIF, Font.BOLD, px(24, u)));
                final FontMetrics fm = g2.getFontMetrics();
                final String shown = fit(category, fm, width - 2 * margin - px(40, u));
                // The strip is never narrower than the centre panel. Otherwise it is the text
                // width plus 40 reference pixels.
                final int stripWidth = Math.max(centreWidth, fm.stringWidth(shown) + px(40, u));
                final int stripY = bandY + bandHeight + gap;
                g2.setColor(CENTRE_PANEL);
                g2.fillRect((width - stripWidth) / 2, stripY, stripWidth, stripHeight);
                g2.setColor(Color.WHITE);
                // The baseline (top + (height + ascent − descent) / 2) centres the text's visible
                // height in the strip.
                drawCentred(g2, shown, width / 2, stripY + (stripHeight + fm.getAscent() - fm.getDescent()) / 2);
            }
        } finally {
            g2.dispose();
        }
    }

    /**
     * Panneau d'un combattant : score côté centre, nom et club côté extérieur, points et libellé de
     * pénalité sous le nom, badge senshu au-dessus du score.
     */
    private static void drawSide(final Graphics2D g, final double u, final int x, final int y, final int w,
            final int h, final boolean aka, final KumiteOverlayState state) {
        final int pad = px(16, u);
        // At most a third of the panel. At 1920 wide, 780 / 3 = 260, so 140 applies.
        final int scoreWidth = Math.min(px(140, u), w / 3);
        // The score sits on the inner side: the right end of the AKA panel and the left end of the
        // AO panel.
        final int scoreX = aka ? x + w - scoreWidth : x;
        final int textWidth = w - scoreWidth - 2 * pad;
        // The text edge is the outer edge. AO text is right-aligned to it, and AKA text is
        // left-aligned.
        final int textEdge = aka ? x + pad : x + w - pad;

        g.setColor(aka ? AKA_PANEL : AO_PANEL);
        g.fillRect(x, y, w, h);
        g.setColor(aka ? AKA_SCORE : AO_SCORE);
        g.fillRect(scoreX, y, scoreWidth, h);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, px(88, u)));
        FontMetrics fm = g.getFontMetrics();
        g.setColor(Color.WHITE);
        drawCentred(g, Integer.toString(aka ? state.akaScore() : state.aoScore()), scoreX + scoreWidth / 2,
                y + (h + fm.getAscent() - fm.getDescent()) / 2);

        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, px(40, u)));
        final String name = displayName(aka ? state.akaName() : state.aoName(), aka ? "AKA" : "AO");
        drawAligned(g, fit(name, g.getFontMetrics(), textWidth), textEdge, y + px(48, u), !aka);

        final String club = text(aka ? state.akaClub() : state.aoClub());
        if (!club.isEmpty()) {
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, px(26, u)));
            g.setColor(CLUB_TEXT);
            drawAligned(g, fit(club, g.getFontMetrics(), textWidth), textEdge, y + px(82, u), !aka);
        }

        final int penalties = aka ? state.akaPenalties() : state.aoPenalties();
        final int marks = chuiMarks(penalties);
        final int dot = px(18, u);
        final int step = px(26, u);
        final int rowCentreY = y + px(109, u);
        // The stroke is kept at least 1 px wide on small images.
        g.setStroke(new BasicStroke(Math.max(1f, (float) (2 * u))));
        for (int i = 0; i < MAX_CHUI_MARKS; i++) {
            // AKA dots run inward from the edge. AO dots run leftward, with dot subtracted so the
            // first dot ends at the edge.
            final int dotX = aka ? textEdge + i * step : textEdge - i * step - dot;
            final Ellipse2D circle = new Ellipse2D.Double(dotX, rowCentreY - dot / 2.0, dot, dot);
            if (i < marks) {
                g.setColor(Color.WHITE);
                g.fill(circle);
            } else {
                g.setColor(MARK_OFF);
                g.draw(circle);
            }
        }

        final String penaltyLabel = text(aka ? state.akaPenaltyLabel() : state.aoPenaltyLabel());
        if (!penaltyLabel.isEmpty()) {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, px(22, u)));
            fm = g.getFontMetrics();
            final int labelWidth = fm.stringWidth(penaltyLabel);
            // The label is placed after all three slots, whether or not they are filled.
            final int afterMarks = MAX_CHUI_MARKS * step + px(8, u);
            final int labelX = aka ? textEdge + afterMarks : textEdge - afterMarks - labelWidth;
            final int baseline = rowCentreY + (fm.getAscent() - fm.getDescent()) / 2;
            // The alert background starts at four penalties.
            if (penaltyAlert(penalties)) {
                g.setColor(ALERT_BACKGROUND);
                g.fillRoundRect(labelX - px(6, u), rowCentreY - fm.getHeight() / 2, labelWidth + px(12, u),
                        fm.getHeight(), px(8, u), px(8, u));
                g.setColor(Color.BLACK);
            } else {
                g.setColor(Color.WHITE);
            }
            g.drawString(penaltyLabel, labelX, baseline);
        }

        if (aka ? state.akaSenshu() : state.aoSenshu()) {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, px(20, u)));
            fm = g.getFontMetrics();
            final int badgeWidth = fm.stringWidth("SENSHU") + px(24, u);
            final int badgeHeight = px(30, u);
            final int badgeX = scoreX + (scoreWidth - badgeWidth) / 2;
            // The badge is drawn above the band, outside the panel. At scale 1 it spans from bandY
            // − 36 to bandY − 6.
            final int badgeY = y - badgeHeight - px(6, u);
            g.setColor(SENSHU_BACKGROUND);
            g.fillRoundRect(badgeX, badgeY, badgeWidth, badgeHeight, badgeHeight, badgeHeight);
            g.setColor(SENSHU_TEXT);
            drawCentred(g, "SENSHU", badgeX + badgeWidth / 2,
                    badgeY + (badgeHeight + fm.getAscent() - fm.getDescent()) / 2);
        }
    }

    /** Nom affiché : le nom sans espaces superflus, ou le nom du coin ({@code AKA} / {@code AO}) s'il est vide. */
    static String displayName(final String name, final String corner) {
        final String n = text(name);
        return n.isEmpty() ? corner : n;
    }

    /** Nombre de points de pénalité pleins : le compteur borné entre 0 et 3. */
    static int chuiMarks(final int penalties) {
        // For example, −2 gives 0, 2 gives 2, and 5 gives 3.
        return Math.max(0, Math.min(MAX_CHUI_MARKS, penalties));
    }

    /** Vrai au-delà de CHUI 3 (hansoku-chui et plus) : le libellé passe sur fond d'alerte. */
    static boolean penaltyAlert(final int penalties) {
        return penalties > MAX_CHUI_MARKS;
    }

    private static String text(final String value) {
        return value == null ? "" : value.trim();
    }

    private static int px(final double reference, final double u) {
        // Never below 1, so fonts, dots and gaps keep a size on tiny images. For example, 24 ×
        // 0.01 rounds to 0 and becomes 1.
        return Math.max(1, (int) Math.round(reference * u));
    }

    /** Coupe le texte (avec « … ») pour qu'il tienne dans {@code maxWidth}. */
    private static String fit(final String value, final FontMetrics fm, final int maxWidth) {
        if (fm.stringWidth(value) <= maxWidth) {
            return value;
        }
        String cut = value;
        // The width is measured with the ellipsis included, dropping one character per pass. Each
        // pass calls stringWidth again.
        while (!cut.isEmpty() && fm.stringWidth(cut + "…") > maxWidth) {
            cut = cut.substring(0, cut.length() - 1);
        }
        // If not even one character fits with the ellipsis, the result is empty and nothing is
        // drawn.
        return cut.isEmpty() ? "" : cut.trim() + "…";
    }

    private static void drawCentred(final Graphics2D g, final String value, final int centreX, final int baseline) {
        g.drawString(value, centreX - g.getFontMetrics().stringWidth(value) / 2, baseline);
    }

    private static void drawAligned(final Graphics2D g, final String value, final int edgeX, final int baseline,
            final boolean rightAligned) {
        // For right alignment the string ends at edgeX; otherwise it starts there.
        final int x = rightAligned ? edgeX - g.getFontMetrics().stringWidth(value) : edgeX;
        g.drawString(value, x, baseline);
    }
}
