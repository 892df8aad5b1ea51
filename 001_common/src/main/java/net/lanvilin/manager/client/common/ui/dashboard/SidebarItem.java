/*
 * Builds a single clickable sidebar row with a 20-pixel icon and a label. A single click runs one
 * stored Runnable, which is set directly or adapted from an ActionEvent handler. setCollapsed
 * hides only the label, leaving the icon, and setActive toggles the highlight style class.
 */
package net.lanvilin.manager.client.common.ui.dashboard;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import net.lanvilin.manager.client.common.ui.home.DashboardIcon;

/**
 * Single sidebar navigation row (icon + label).
 */
public final class SidebarItem extends HBox {

    private final String itemId;
    private final Label label;
    /**
     * The no-op default lets clicks arrive safely before a handler is set; a null passed to
     * setOnSelect restores it.
     */
    private Runnable onSelect = () -> {};

    public SidebarItem(String itemId, String text, DashboardIcon icon) {
        this.itemId = itemId;
        getStyleClass().add("sidebar-item");
        setAlignment(Pos.CENTER_LEFT);
        setMaxWidth(Double.MAX_VALUE);

        label = new Label(text);
        label.getStyleClass().add("sidebar-item-label");
        HBox.setHgrow(label, Priority.ALWAYS);

        getChildren().addAll(DashboardIcons.icon(icon, 20), label);
        setOnMouseClicked(this::handleClick);
    }

    public String itemId() {
        return itemId;
    }

    public void setOnSelect(Runnable action) {
        this.onSelect = action != null ? action : () -> {};
    }

    public void setOnAction(EventHandler<ActionEvent> handler) {
        // Routes through setOnSelect, so this replaces any earlier Runnable rather than adding a
        // second handler. The event's source and target are this row.
        setOnSelect(() -> {
            if (handler != null) {
                handler.handle(new ActionEvent(this, this));
            }
        });
    }

    public void setCollapsed(boolean collapsed) {
        // Unmanaging the label lets the row shrink to the icon's width when the sidebar narrows.
        label.setVisible(!collapsed);
        label.setManaged(!collapsed);
    }

    public void setActive(boolean active) {
        // Removing the class before adding it keeps at most one copy of the active class.
        getStyleClass().remove("sidebar-item-active");
        if (active && !getStyleClass().contains("sidebar-item-active")) {
            getStyleClass().add("sidebar-item-active");
        }
    }

    private void handleClick(MouseEvent event) {
        // Only a click with count 1 selects, so a double click selects once.
        if (event.getClickCount() == 1) {
            onSelect.run();
        }
    }
}
