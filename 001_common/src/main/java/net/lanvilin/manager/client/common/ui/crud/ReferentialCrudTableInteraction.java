/*
 * Sets up table rows so that a double-click loads the row into the form and opens the editor, and
 * so that rows with data get the toolbar-based context menu. The layout chosen on double-click
 * depends on the shell's current mode and the Alt key.
 */
package net.lanvilin.manager.client.common.ui.crud;

import java.util.function.Consumer;

import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;

/**
 * Table wiring: double-click to edit, ctrl-click multi-select,
 * right-click context menu. Single-click does not open the form.
 */
public final class ReferentialCrudTableInteraction {

    private ReferentialCrudTableInteraction() {
    }

    /**
     * Alt inverts the current layout when a row is opened: split stays split unless Alt is held.
     */
    public static boolean preferSplitLayoutOnRowOpen(boolean currentlySplit, boolean altDown) {
        // Table-only without Alt gives false (fullscreen) and table-only with Alt gives true
        // (split). Split without Alt gives true, and split with Alt gives false.
        return altDown != currentlySplit;
    }

    public static <T> void wire(TableView<T> table, ModernCrudShell shell, Consumer<T> fillFormFromRow) {
        ReferentialCrudTableSelection.enableMultiSelect(table);
    }

    /**
     * Table row with a context menu built on demand; double-click opens the form.
     */
    public static <T> TableRow<T> row(
            ModernCrudShell shell,
            Consumer<T> fillFormFromRow) {
        TableRow<T> row = new TableRow<>() {
            @Override
            protected void updateItem(T item, boolean empty) {
                super.updateItem(item, empty);
                ReferentialCrudToolbarActions actions = shell.toolbarActions();
                // Empty rows carry no menu, and neither does any row while the shell has no
                // toolbar actions.
                if (empty || item == null || actions == null) {
                    setContextMenu(null);
                    return;
                }
                // The menu is built once per row cell and kept as the cell is reused for other
                // items.
                if (getContextMenu() == null) {
                    setContextMenu(ReferentialCrudTableContextMenu.forRow(this, actions));
                }
            }
        };
        row.setOnMouseClicked(e -> onRowMouseClicked(e, row, shell, fillFormFromRow));
        return row;
    }

    public static <T> void onRowMouseClicked(
            MouseEvent event,
            TableRow<T> row,
            ModernCrudShell shell,
            Consumer<T> fillFormFromRow) {
        onRowClicked(event, row, shell, fillFormFromRow);
    }

    private static <T> void onRowClicked(
            MouseEvent event,
            TableRow<T> row,
            ModernCrudShell shell,
            Consumer<T> fillFormFromRow) {
        // Single clicks and clicks on empty rows fall through, so normal selection applies.
        if (event.getClickCount() != 2 || row.isEmpty()) {
            return;
        }
        T item = row.getItem();
        if (item == null) {
            return;
        }
        row.getTableView().getSelectionModel().select(item);
        fillFormFromRow.accept(item);
        if (preferSplitLayoutOnRowOpen(shell.isSplitMode(), event.isAltDown())) {
            shell.showSplitForm();
        } else {
            shell.showFullscreenForm();
        }
        // Consuming the event keeps handlers further up from reacting to this double-click.
        event.consume();
    }
}
