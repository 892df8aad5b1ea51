/*
 * Builds a right-click menu for a table row by mirroring the page's toolbar buttons as menu items.
 * Each item copies its button's label and icon and follows the button's disabled and visible
 * state. On use, an item selects the clicked row before firing the button, so the button's own
 * handler acts on that row.
 */
package net.lanvilin.manager.client.common.ui.crud;

import java.util.Collections;
import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TableRow;
import javafx.scene.control.Tooltip;

/** Right-click menu for referential CRUD table rows. */
public final class ReferentialCrudTableContextMenu {

    private ReferentialCrudTableContextMenu() {
    }

    public static ContextMenu forRow(TableRow<?> row, ReferentialCrudToolbarActions actions) {
        return forRow(row, actions, Collections.emptyList());
    }

    public static ContextMenu forRow(
            TableRow<?> row,
            ReferentialCrudToolbarActions actions,
            List<MenuItem> afterEditItems) {
        ContextMenu menu = new ContextMenu();
        menu.getStyleClass().add("crud-context-menu");
        // Order is new, edit, caller extras, delete, a separator, refresh, duplicate; null buttons
        // and null extras are left out.
        addButtonItem(menu, actions.newButton(), row);
        addButtonItem(menu, actions.editButton(), row);
        if (afterEditItems != null) {
            for (MenuItem extra : afterEditItems) {
                if (extra != null) {
                    menu.getItems().add(extra);
                }
            }
        }
        addButtonItem(menu, actions.deleteButton(), row);
        menu.getItems().add(new SeparatorMenuItem());
        addButtonItem(menu, actions.refreshButton(), row);
        addButtonItem(menu, actions.duplicateButton(), row);
        return menu;
    }

    private static void addButtonItem(ContextMenu menu, javafx.scene.control.Button button,
                                      TableRow<?> row) {
        if (button == null) {
            return;
        }
        MenuItem item = new MenuItem(labelOf(button));
        if (button.getGraphic() != null) {
            // The graphic is copied rather than reused, since a node shown in the toolbar cannot
            // also sit in the menu.
            item.setGraphic(copyGraphic(button.getGraphic()));
        }
        item.getStyleClass().add("crud-context-menu-item");
        // These bindings keep the item in step with the button, so selection-based enabling on the
        // toolbar also applies in the menu.
        item.disableProperty().bind(button.disableProperty());
        item.visibleProperty().bind(button.visibleProperty());
        item.setOnAction(e -> {
            // Selecting first makes the target row part of the selection that the button's handler
            // reads.
            selectRow(row);
            button.fire();
        });
        menu.getItems().add(item);
    }

    private static String labelOf(javafx.scene.control.Button button) {
        Tooltip tooltip = button.getTooltip();
        // A blank or missing tooltip falls back to the button text, then to an empty string.
        if (tooltip != null && tooltip.getText() != null && !tooltip.getText().isBlank()) {
            return tooltip.getText();
        }
        return button.getText() != null ? button.getText() : "";
    }

    private static javafx.scene.Node copyGraphic(javafx.scene.Node graphic) {
        // Labeled graphics are rebuilt as a Label with the same text, inline style and style
        // classes, plus a recursively copied graphic.
        if (graphic instanceof javafx.scene.control.Labeled labeled) {
            Label copy = new Label();
            copy.setGraphic(copyGraphic(labeled.getGraphic()));
            copy.setText(labeled.getText());
            copy.setStyle(labeled.getStyle());
            copy.getStyleClass().addAll(labeled.getStyleClass());
            return copy;
        }
        // Un autre nœud ne se copie pas de façon générique : l’élément reste sans graphique.
        return null;
    }

    private static void selectRow(TableRow<?> row) {
        // An empty row, or one outside a table, selects nothing. A row that is already selected is
        // left alone, so a multi-row selection survives the right-click.
        if (row.isEmpty() || row.getTableView() == null) {
            return;
        }
        if (!row.isSelected()) {
            row.getTableView().getSelectionModel().select(row.getIndex());
        }
    }
}
