/*
 * Shows one preview scene root in a side-panel viewport that draws it at a fixed 1920×1080 logical
 * size, scaled uniformly and centred with letterbox margins. All state is static: the outer
 * StackPane, the inner viewport Pane and the current preview root, so one slot exists at a time.
 * install builds the host once, and later calls only swap the root through setPreviewRoot;
 * clearHostReference drops the references so the next install builds a new host. The viewport's
 * layoutChildren recomputes the scale on each layout pass, and scheduleLayoutAndCss queues a CSS
 * and layout pass with Platform.runLater.
 */
package net.lanvilin.manager.client.common.stage;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;
import javafx.scene.transform.Scale;

/**
 * Single preview viewport host (side panel) with 1920×1080 logical scale (viewport letterbox).
 */
public final class DeskCombatPreviewSlot {

    /**
     * Logical canvas size the preview root is pinned to; their ratio also sets the host height
     * from its width.
     */
    public static final double LOGIC_W = 1920;
    public static final double LOGIC_H = 1080;

    /** Maximum and preferred width of the outer preview host. */
    public static final double VIEWPORT_MAX_WIDTH = 560;

    private DeskCombatPreviewSlot() {}

    private static StackPane outerHost;
    private static Pane viewport;
    private static Parent previewContentRoot;

    public static boolean isInstalled() {
        return outerHost != null && viewport != null;
    }

    /** @return true if {@code node} is the preview scene root currently embedded in the viewport */
    public static boolean isPreviewRoot(final Node node) {
        return previewContentRoot != null && previewContentRoot == node;
    }

    /**
     * Wraps the preview scene in a scaled viewport and returns the host to place in the side panel.
     *
     * @param previewRoot JFXScene root for preview
     * @return preview host node (StackPane)
     */
    public static StackPane install(final Parent previewRoot) {
        // Already installed: keep the same host and only replace the root it shows.
        if (outerHost != null) {
            setPreviewRoot(previewRoot);
            return outerHost;
        }
        previewContentRoot = previewRoot;
        // The root is taken off any earlier parent before the new viewport adopts it.
        detachFromCurrentParent(previewRoot);
        pinLogicalCanvas(previewRoot);
        // Unmanaged so the viewport's own layout does not resize it; layoutScaledPreview sets its
        // position and scale instead.
        previewRoot.setManaged(false);

        // Replacing layoutChildren makes every layout pass of the viewport rerun the scale and
        // centring for its current size.
        viewport = new Pane(previewRoot) {
            @Override
            protected void layoutChildren() {
                layoutScaledPreview(getWidth(), getHeight());
            }
        };
        viewport.setMinSize(0, 0);
        viewport.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);

        outerHost = new StackPane(viewport);
        outerHost.setMaxWidth(VIEWPORT_MAX_WIDTH);
        outerHost.setPrefWidth(VIEWPORT_MAX_WIDTH);
        // Height follows width at 1080/1920, never below 1; a 560 wide host gets 560 × 1080 / 1920
        // = 315.
        outerHost.prefHeightProperty().bind(
                Bindings.max(1.0, outerHost.widthProperty().multiply(LOGIC_H).divide(LOGIC_W)));
        // Binding min height to pref height keeps a parent from shrinking the host below its 16:9
        // height.
        outerHost.minHeightProperty().bind(outerHost.prefHeightProperty());
        viewport.prefWidthProperty().bind(outerHost.widthProperty());
        viewport.prefHeightProperty().bind(outerHost.heightProperty());

        // The clip tracks the host size, so the 1920×1080 root cannot draw past the host, for
        // example before the first layout applies the scale.
        Rectangle clipRect = new Rectangle();
        clipRect.widthProperty().bind(outerHost.widthProperty());
        clipRect.heightProperty().bind(outerHost.heightProperty());
        outerHost.setClip(clipRect);

        scheduleLayoutAndCss(previewRoot);
        return outerHost;
    }

    public static void setPreviewRoot(final Parent previewRoot) {
        // Does nothing until install has created the viewport.
        if (previewRoot == null || viewport == null) {
            return;
        }
        previewContentRoot = previewRoot;
        detachFromCurrentParent(previewRoot);
        pinLogicalCanvas(previewRoot);
        previewRoot.setManaged(false);
        // setAll drops the previous root, so the viewport holds one child at a time.
        viewport.getChildren().setAll(previewRoot);
        scheduleLayoutAndCss(previewRoot);
    }

    /**
     * Stylesheets live on the preview scene root; only schedules a CSS and layout pass.
     */
    public static void applyStylesheets(final List<String> stylesheets) {
        if (previewContentRoot == null) {
            return;
        }
        scheduleLayoutAndCss(previewContentRoot);
    }

    public static void requestLayoutScale() {
        // Queued on the FX thread; the null check covers clearHostReference running before the
        // task.
        Platform.runLater(() -> {
            if (viewport != null) {
                viewport.requestLayout();
            }
        });
    }

    /** Clears the host, viewport and preview root references. */
    public static void clearHostReference() {
        outerHost = null;
        viewport = null;
        previewContentRoot = null;
    }

    private static void pinLogicalCanvas(final Parent root) {
        // Only a Region can be given a fixed size; other Parent types keep their own size.
        if (root instanceof Region region) {
            region.setPrefSize(LOGIC_W, LOGIC_H);
            region.setMinSize(LOGIC_W, LOGIC_H);
            region.setMaxSize(LOGIC_W, LOGIC_H);
        }
    }

    private static void scheduleLayoutAndCss(final Parent root) {
        if (root == null) {
            return;
        }
        // The task reads viewport and outerHost when it runs, so it skips any that were cleared in
        // between.
        Platform.runLater(() -> {
            layoutLogicalCanvas(root);
            if (viewport != null) {
                viewport.requestLayout();
            }
            if (outerHost != null) {
                outerHost.requestLayout();
            }
        });
    }

    private static void layoutLogicalCanvas(final Parent root) {
        if (root instanceof Region region) {
            region.resize(LOGIC_W, LOGIC_H);
        }
        root.applyCss();
        root.layout();
    }

    private static void layoutScaledPreview(final double viewW, final double viewH) {
        // Views under 2 px in either direction, as before the host gets a size, leave the root
        // untouched.
        if (previewContentRoot == null || viewW < 2 || viewH < 2) {
            return;
        }
        layoutLogicalCanvas(previewContentRoot);
        // The smaller ratio fits the whole canvas: in a 560×400 view, s = min(0.2917, 0.3704) =
        // 0.2917, so content is 560×315.
        final double s = Math.min(viewW / LOGIC_W, viewH / LOGIC_H);
        PREVIEW_SCALE.setX(s);
        PREVIEW_SCALE.setY(s);
        // One Scale instance is reused; the first time, setAll also replaces any other transforms
        // on the root.
        if (!previewContentRoot.getTransforms().contains(PREVIEW_SCALE)) {
            previewContentRoot.getTransforms().setAll(PREVIEW_SCALE);
        }
        // Margins are rounded to whole pixels: with the 560×400 example, tx = 0 and ty = round(85
        // / 2) = 43.
        final double tx = Math.round((viewW - LOGIC_W * s) / 2);
        final double ty = Math.round((viewH - LOGIC_H * s) / 2);
        previewContentRoot.relocate(tx, ty);
    }

    /**
     * Pivot at the origin, so scaling keeps the top-left corner fixed and relocate alone sets the
     * margins.
     */
    private static final Scale PREVIEW_SCALE = new Scale(1, 1, 0, 0);

    /**
     * Only Pane, Group and StackPane parents are handled; a node under any other parent type stays
     * attached.
     */
    private static void detachFromCurrentParent(final Node node) {
        final var p = node.getParent();
        if (p == null) {
            return;
        }
        if (p instanceof Pane pane) {
            pane.getChildren().remove(node);
        } else if (p instanceof Group group) {
            group.getChildren().remove(node);
        } else if (p instanceof StackPane stack) {
            stack.getChildren().remove(node);
        }
    }
}
