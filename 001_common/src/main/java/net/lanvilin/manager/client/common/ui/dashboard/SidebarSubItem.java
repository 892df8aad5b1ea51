/*
 * Builds a text-only link row used inside an accordion group. Clicking it, or calling select, runs
 * the single stored onSelect action; setActive toggles the highlight class.
 */
package net.lanvilin.manager.client.common.ui.dashboard;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * Clickable text link under a sidebar accordion group.
 */
public final class SidebarSubItem extends HBox {

    private final String itemId;
    private final Label label;
    private Runnable onSelect = () -> {};

    public SidebarSubItem(String itemId, String text) {
        this.itemId = itemId;
        getStyleClass().add("sidebar-sub-item");
        setAlignment(Pos.CENTER_LEFT);
        setMaxWidth(Double.MAX_VALUE);

        label = new Label(text);
        label.getStyleClass().add("sidebar-sub-item-label");
        label.setWrapText(false);
        HBox.setHgrow(label, Priority.ALWAYS);
        getChildren().add(label);

        setOnMouseClicked(this::handleClick);
    }

    public String itemId() {
        return itemId;
    }

    /**
     * Returns the label's current text; the collapsed flyout uses it to build its entries.
     */
    public String label() {
        return label.getText();
    }

    /**
     * Lets other code, such as the accordion's flyout, trigger the same action as a click without
     * a mouse event.
     */
    public void select() {
        onSelect.run();
    }

    public void setOnSelect(Runnable action) {
        this.onSelect = action != null ? action : () -> {};
    }

    public void setActive(boolean active) {
        // The class is removed before the optional add, so repeated calls never stack duplicate
        // classes.
        getStyleClass().remove("sidebar-sub-item-active");
        if (active) {
            getStyleClass().add("sidebar-sub-item-active");
        }
    }

    private void handleClick(MouseEvent event) {
        // Only a click with count 1 runs the action, so a double click runs it once.
        if (event.getClickCount() == 1) {
            onSelect.run();
        }
    }
}
