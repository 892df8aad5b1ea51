/*
 * Draws everything on a fixed 1920x1080 pane: a background image stretched to that size, with an
 * overlay pane on top. It fits this pane into whatever size the StackPane is given by scaling it
 * evenly and centring it, leaving bands on the longer side. Callers place content in overlay()
 * using design coordinates, and the scale transform maps them to screen pixels.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.katapublic;

import java.net.URL;

import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.transform.Scale;

/** Reusable fixed 1920x1080 broadcast canvas with a scalable overlay layer. */
public final class KataBroadcastCanvas extends StackPane {

    public static final double DESIGN_WIDTH = 1920d;
    public static final double DESIGN_HEIGHT = 1080d;

    private final Pane canvas = new Pane();
    /**
     * The Group is unmanaged, so StackPane neither resizes nor aligns it; layoutChildren scales it
     * and places it by hand.
     */
    private final Group design = new Group(canvas);
    /**
     * The pivot at 0,0 makes scaling grow from the top-left corner, which is why layoutChildren
     * sets explicit offsets to centre it.
     */
    private final Scale designScale = new Scale(1d, 1d, 0d, 0d);
    private final ImageView backgroundView = new ImageView();
    private final Pane overlay = new Pane();

    public KataBroadcastCanvas() {
        this((Image) null);
    }

    public KataBroadcastCanvas(final Image background) {
        // Runs first, so the constructor throws IllegalStateException if neither stylesheet
        // location exists.
        applyComponentStylesheet();
        backgroundView.setFitWidth(DESIGN_WIDTH);
        backgroundView.setFitHeight(DESIGN_HEIGHT);
        // The image is stretched to exactly 1920x1080 even when its aspect ratio differs.
        backgroundView.setPreserveRatio(false);
        backgroundView.setSmooth(true);
        if (background != null) {
            backgroundView.setImage(background);
        }

        overlay.setPrefSize(DESIGN_WIDTH, DESIGN_HEIGHT);
        overlay.setMinSize(DESIGN_WIDTH, DESIGN_HEIGHT);
        overlay.setMaxSize(DESIGN_WIDTH, DESIGN_HEIGHT);
        // Content placed on the overlay does not receive mouse events.
        overlay.setMouseTransparent(true);

        canvas.setPrefSize(DESIGN_WIDTH, DESIGN_HEIGHT);
        canvas.setMinSize(DESIGN_WIDTH, DESIGN_HEIGHT);
        canvas.setMaxSize(DESIGN_WIDTH, DESIGN_HEIGHT);
        canvas.getChildren().addAll(backgroundView, overlay);

        getChildren().add(design);
        getStyleClass().add("broadcast-root");
        setAlignment(Pos.CENTER);
        setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        design.setManaged(false);
        design.getTransforms().add(designScale);
    }

    public Pane overlay() {
        return overlay;
    }

    public void setBackgroundImage(final Image image) {
        backgroundView.setImage(image);
    }

    public void setBackgroundEnum(final KataPublicImages imageEnum) {
        // null leaves the current background in place, whereas setBackgroundImage(null) clears it.
        if (imageEnum == null) {
            return;
        }
        setBackgroundImage(imageEnum.load());
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        final double viewportWidth = getWidth();
        final double viewportHeight = getHeight();
        if (viewportWidth <= 0 || viewportHeight <= 0) {
            return;
        }

        // The smaller ratio keeps the whole design visible. At 1280x720 both ratios are 0.667, so
        // there are no bands. At 1920x1200 the scale is 1 and layoutY is 60, leaving 60-pixel
        // bands above and below.
        final double scale = Math.min(viewportWidth / DESIGN_WIDTH, viewportHeight / DESIGN_HEIGHT);
        this.designScale.setX(scale);
        this.designScale.setY(scale);
        this.design.setLayoutX((viewportWidth - DESIGN_WIDTH * scale) / 2d);
        this.design.setLayoutY((viewportHeight - DESIGN_HEIGHT * scale) / 2d);
    }

    private void applyComponentStylesheet() {
        URL stylesheet = KataBroadcastCanvas.class.getResource("/styles/next-bout.css");
        if (stylesheet == null) {
            stylesheet = KataBroadcastCanvas.class.getResource("/net/lanvilin/manager/client/competition/styles/next-bout.css");
        }
        if (stylesheet == null) {
            throw new IllegalStateException("Missing broadcast stylesheet: /styles/next-bout.css");
        }
        getStylesheets().add(stylesheet.toExternalForm());
    }
}
