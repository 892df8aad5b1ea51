/*
 * Draws the next-bout slide: the NEXT_BOUT background in a KataBroadcastCanvas, with two
 * fixed-size rows on its overlay, AKA on the left and AO on the right. Each row holds an
 * AutoFitText for the name and one for the kata. setBout turns null or blank text into a dash and
 * trims the rest. It then splits the row width between name and kata in proportion to text length,
 * within minimums, and sets the text.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.katapublic;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;

@SuppressWarnings("PMD")
/**
 * Full-screen broadcast slide for briefing the next confrontation.
 * Lives inside an already-shown {@link javafx.stage.Stage}; does not create windows.
 */
public final class NextBoutScreen extends StackPane {
    /**
     * Both rows sit at y 900 and are 680 wide and 72 high, at x 200 for AKA and x 1180 for AO.
     */
    private static final String INFO_FONT = FontResolver.infoFont();
    private static final double PANEL_SPACING = 16.0;
    private static final double ROW_HEIGHT = 72.0;
    private static final double AKA_ROW_X = 200.0;
    private static final double AKA_ROW_Y = 900.0;
    private static final double AKA_ROW_WIDTH = 680.0;
    private static final double AO_ROW_X = 1180.0;
    private static final double AO_ROW_Y = 900.0;
    private static final double AO_ROW_WIDTH = 680.0;

    private final KataBroadcastCanvas canvas;
    private final AutoFitText akaName = new AutoFitText(INFO_FONT, FontWeight.EXTRA_BOLD, FontPosture.ITALIC, 64, 28);
    private final AutoFitText akaKata = new AutoFitText(INFO_FONT, FontWeight.EXTRA_BOLD, FontPosture.ITALIC, 56, 26);
    private final AutoFitText aoName = new AutoFitText(INFO_FONT, FontWeight.EXTRA_BOLD, FontPosture.ITALIC, 64, 28);
    private final AutoFitText aoKata = new AutoFitText(INFO_FONT, FontWeight.EXTRA_BOLD, FontPosture.ITALIC, 56, 26);

    /** Creates an empty broadcast screen. */
    public NextBoutScreen() {
        // The canvas must be assigned before createNameRows, which adds the rows to its overlay.
        this.canvas = new KataBroadcastCanvas(KataPublicImages.NEXT_BOUT.load());
        createNameRows();
        getChildren().add(canvas);
        setAlignment(Pos.CENTER);
        setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        getStyleClass().add("broadcast-root");
    }

    /**
     * Updates the displayed confrontation names.
     *
     * @param akaName
     *            name of the AKA competitor
     * @param akaKata
     *            kata programme summary for AKA
     * @param aoName
     *            name of the AO competitor
     * @param aoKata
     *            kata programme summary for AO
     */
    public void setBout(final String akaName, final String akaKata, final String aoName, final String aoKata) {
        setBout(new NextBoutData(akaName, akaKata, aoName, aoKata));
    }

    /**
     * Updates the displayed confrontation names.
     *
     * @param data
     *            next confrontation data
     */
    public void setBout(final NextBoutData data) {
        // Only a null record is rejected; null or blank fields inside it are shown as a dash.
        if (data == null) {
            throw new IllegalArgumentException("Les données du prochain combat sont obligatoires.");
        }
        setPanelText(this.akaName, this.akaKata, AKA_ROW_WIDTH, data.akaName(), data.akaKata());
        setPanelText(this.aoName, this.aoKata, AO_ROW_WIDTH, data.aoName(), data.aoKata());
    }

    private void createNameRows() {
        final HBox akaRow = contentRow(true, AKA_ROW_X, AKA_ROW_Y, AKA_ROW_WIDTH);
        final HBox aoRow = contentRow(false, AO_ROW_X, AO_ROW_Y, AO_ROW_WIDTH);
        canvas.overlay().getChildren().addAll(akaRow, aoRow);
    }

    /**
     * Setting pref, min and max to the same size fixes the row at width by ROW_HEIGHT. The 58% and
     * 38% split is only a starting size, replaced on every setBout; for 680 it gives 394.4 and
     * 258.4.
     */
    private HBox contentRow(final boolean aka, final double x, final double y, final double width) {
        final HBox row = new HBox(PANEL_SPACING);
        row.setLayoutX(x);
        row.setLayoutY(y);
        row.setPrefSize(width, ROW_HEIGHT);
        row.setMinSize(width, ROW_HEIGHT);
        row.setMaxSize(width, ROW_HEIGHT);
        row.setAlignment(Pos.CENTER_LEFT);
        row.getStyleClass().add("lower-third");

        final AutoFitText name = aka ? akaName : aoName;
        final AutoFitText kata = aka ? akaKata : aoKata;
        name.setPrefSize(width * 0.58, ROW_HEIGHT);
        kata.setPrefSize(width * 0.38, ROW_HEIGHT);
        name.setMinimumHorizontalScale(0.90);
        kata.setMinimumHorizontalScale(0.90);
        name.addTextStyleClasses("fighter-text", "fighter-name");
        kata.addTextStyleClasses("fighter-text", aka ? "fighter-kata-aka" : "fighter-kata-ao");
        row.getChildren().addAll(name, kata);
        return row;
    }

    private void setPanelText(final AutoFitText nameNode, final AutoFitText kataNode, final double contentWidth,
            final String name, final String kata) {
        // Text is cleaned before the split, so the length weights count trimmed text and a dash
        // for empty values.
        final String safeName = safe(name);
        final String safeKata = safe(kata);
        allocateTextWidths(nameNode, kataNode, contentWidth, safeName, safeKata);
        nameNode.setText(safeName);
        kataNode.setText(safeKata);
    }

    /**
     * Splits available = contentWidth − 16 by weights that have floors (name at least 8, kata at
     * least 6). The name gets at least 220 and the kata at least 140. Example with 680: available
     * 664; "Pierre-Emmanuel Beaulieu Morand" (31) and "Heian Shodan / Heian Nidan" (26 × 0.86 =
     * 22.36) give a share of 0.581, so name 385.8 and kata 278.2. With two dashes: 8/14 gives name
     * 379.4 and kata 284.6.
     */
    private void allocateTextWidths(final AutoFitText nameNode, final AutoFitText kataNode, final double contentWidth,
            final String name, final String kata) {
        final double available = contentWidth - PANEL_SPACING;
        final double nameWeight = Math.max(8, name.length());
        final double kataWeight = Math.max(6, kata.length() * 0.86);
        final double nameShare = nameWeight / (nameWeight + kataWeight);
        final double minName = 220.0;
        final double minKata = 140.0;
        double nameWidth = clamp(available * nameShare, minName, available - minKata);
        double kataWidth = available - nameWidth;
        // This is reached only when available is below 360. clamp then returns 220, and the kata
        // is raised back to 140 with the name taking the rest.
        if (kataWidth < minKata) {
            kataWidth = minKata;
            nameWidth = available - kataWidth;
        }
        nameNode.setPrefSize(nameWidth, ROW_HEIGHT);
        kataNode.setPrefSize(kataWidth, ROW_HEIGHT);
    }

    /**
     * When min exceeds max, min wins.
     */
    private static double clamp(final double value, final double min, final double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Null or blank becomes an em dash; any other value is trimmed.
     */
    private static String safe(final String value) {
        return (value == null || value.isBlank()) ? "—" : value.trim();
    }
}
