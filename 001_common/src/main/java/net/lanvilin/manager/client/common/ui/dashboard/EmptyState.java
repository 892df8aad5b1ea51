/*
 * Shows a single message in a styled vertical box, wrapping the text at 280 pixels.
 */
package net.lanvilin.manager.client.common.ui.dashboard;

import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

/**
 * Empty-state content panel showing a wrapped message.
 */
public final class EmptyState extends VBox {

    public EmptyState(String message) {
        getStyleClass().add("empty-state");
        Label label = new Label(message);
        label.getStyleClass().add("empty-state-label");
        label.setWrapText(true);
        label.setMaxWidth(280);
        getChildren().add(label);
    }
}
