/*
 * Lays out one Text child so it fits the pane's current size. On each layout pass it lowers the
 * font one point at a time from the maximum until the text bounds fit or the minimum is reached.
 * It then squeezes the text horizontally with scaleX to absorb any remaining overflow, never going
 * below the minimum horizontal scale. Changing the text or the scale floor, and any resize,
 * requests a new layout, so the fit is recomputed without the caller doing anything.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.katapublic;

import javafx.geometry.Bounds;
import javafx.geometry.VPos;
import javafx.scene.effect.Effect;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

/** Text node that adjusts font size and horizontal scale to fit fixed broadcast slots. */
public final class AutoFitText extends Pane {

    /**
     * This default floor means text cannot be squeezed to less than 72% of its natural width;
     * anything still wider overflows the slot.
     */
    public static final double MIN_HORIZONTAL_SCALE = 0.72d;

    private final Text text = new Text();
    private final String fontFamily;
    private final FontWeight fontWeight;
    private final FontPosture fontPosture;
    private final double maximumFontSize;
    private final double minimumFontSize;
    private double minimumHorizontalScale = MIN_HORIZONTAL_SCALE;

    public AutoFitText(final String fontFamily, final FontWeight fontWeight, final FontPosture fontPosture, final double maximumFontSize, final double minimumFontSize) {
        this.fontFamily = fontFamily;
        this.fontWeight = fontWeight;
        this.fontPosture = fontPosture;
        this.maximumFontSize = maximumFontSize;
        this.minimumFontSize = minimumFontSize;
        this.text.setTextOrigin(VPos.CENTER);
        this.text.setFont(font(maximumFontSize));
        getChildren().add(this.text);
        // These listeners make layoutChildren rerun whenever the pane's size changes.
        widthProperty().addListener((obs, oldValue, newValue) -> requestLayout());
        heightProperty().addListener((obs, oldValue, newValue) -> requestLayout());
    }

    public void setText(final String value) {
        // null is stored as "", so getText does not return null after this call.
        this.text.setText(value == null ? "" : value);
        requestLayout();
    }

    public String getText() {
        return this.text.getText();
    }

    public void setTextFill(final Color color) {
        // A null colour falls back to white rather than reaching the Text.
        this.text.setFill(color == null ? Color.WHITE : color);
    }

    public void setTextEffect(final Effect effect) {
        this.text.setEffect(effect);
    }

    public void addTextStyleClasses(final String... styleClasses) {
        this.text.getStyleClass().addAll(styleClasses);
    }

    public void setMinimumHorizontalScale(final double scale) {
        // The floor is clamped to [0.10, 1], so 0.05 becomes 0.10 and 1.5 becomes 1.0.
        this.minimumHorizontalScale = Math.max(0.10d, Math.min(1d, scale));
        requestLayout();
    }

    @Override
    protected void layoutChildren() {
        final double availableWidth = getWidth();
        final double availableHeight = getHeight();
        // Before the first real size arrives, fitting against a zero box would drive the font
        // straight to its minimum.
        if (availableWidth <= 0 || availableHeight <= 0) {
            return;
        }

        double selectedSize;
        // With a maximum of 48 and a minimum of 20, the sizes 48, 47, 46 and so on are tried, and
        // the loop stops at the first one that fits. If none fits, the loop ends at the first
        // value at or below the minimum without testing it. If the maximum is not above the
        // minimum, the loop never runs and the maximum is used.
        for (selectedSize = this.maximumFontSize; selectedSize > this.minimumFontSize; selectedSize -= 1d) {
            this.text.setFont(font(selectedSize));
            final Bounds bounds = this.text.getLayoutBounds();
            if (bounds.getWidth() <= availableWidth && bounds.getHeight() <= availableHeight) {
                break;
            }
        }

        // When the loop ends on its condition, the final size has not been applied yet, so the
        // font is set again here.
        this.text.setFont(font(selectedSize));
        final Bounds bounds = this.text.getLayoutBounds();
        // available/text width, capped at 1 so text is never stretched and floored at the minimum;
        // Math.max(1, …) avoids dividing by zero for empty text. For a 300-wide slot, 400-wide
        // text gives 0.75, and 500-wide text gives 0.6, which is raised to 0.72.
        final double horizontalScale = Math.max(this.minimumHorizontalScale, Math.min(1d, availableWidth / Math.max(1d, bounds.getWidth())));
        this.text.setScaleX(horizontalScale);
        // scaleX pivote autour du centre du texte : centrer sa boîte non réduite le centre aussi une fois réduit.
        final double x = (availableWidth - bounds.getWidth()) / 2d;
        // relocate places the top-left of the layout bounds, so the CENTER text origin does not
        // shift this centring. With a 300 slot and 500-wide text at scale 0.72, x is -100, and the
        // 360-wide scaled text spans -30 to 330, overflowing equally on both sides.
        final double y = availableHeight / 2d - bounds.getHeight() / 2d;
        this.text.relocate(x, y);
    }

    private Font font(final double size) {
        return Font.font(this.fontFamily, this.fontWeight, this.fontPosture, size);
    }
}
