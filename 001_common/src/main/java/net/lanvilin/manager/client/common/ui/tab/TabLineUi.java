package net.lanvilin.manager.client.common.ui.tab;

import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;

/**
 * Shared construction helpers for TabLine-based CRUD hosts.
 */
public final class TabLineUi {

    private TabLineUi() {
    }

    /**
     * Creates the clipped stack that hosts only one CRUD model at a time.
     *
     * @return configured content stack
     */
    public static StackPane createClippedContentStack() {
        final StackPane contentStack = new StackPane();
        contentStack.getStyleClass().add("tab-line-content");

        // The clip follows the stack's size, so a model moved past the stack's bounds, such as one
        // sliding in or out, is not painted over the tab line.
        final Rectangle clip = new Rectangle();
        clip.widthProperty().bind(contentStack.widthProperty());
        clip.heightProperty().bind(contentStack.heightProperty());
        contentStack.setClip(clip);
        return contentStack;
    }
}
