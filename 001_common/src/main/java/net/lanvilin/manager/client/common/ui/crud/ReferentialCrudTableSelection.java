package net.lanvilin.manager.client.common.ui.crud;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableView;

/**
 * Table selection helpers: ctrl/shift multi-select and selection-based action bindings.
 */
public final class ReferentialCrudTableSelection {

    private ReferentialCrudTableSelection() {
    }

    public static void enableMultiSelect(TableView<?> table) {
        // MULTIPLE lets ctrl-click and shift-click add rows to the selection.
        table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    }

    /** True only when exactly one row is selected. */
    public static BooleanBinding exactlyOneSelected(TableView<?> table) {
        // Depends on the selected-items list, so it recomputes on every selection change.
        return Bindings.createBooleanBinding(
                () -> table.getSelectionModel().getSelectedItems().size() == 1,
                table.getSelectionModel().getSelectedItems());
    }

    /** True when at least one row is selected. */
    public static BooleanBinding anySelected(TableView<?> table) {
        return Bindings.createBooleanBinding(
                () -> !table.getSelectionModel().getSelectedItems().isEmpty(),
                table.getSelectionModel().getSelectedItems());
    }

    /** Disables the buttons unless exactly one row is selected. */
    public static void bindSingleSelectionActions(TableView<?> table, javafx.scene.control.Button... buttons) {
        // One binding is shared by all buttons. While bound, setDisable throws until
        // unbindActionChrome releases it.
        BooleanBinding enabled = exactlyOneSelected(table);
        for (javafx.scene.control.Button button : buttons) {
            button.disableProperty().bind(enabled.not());
        }
    }

    /** Disables the buttons while no row is selected. */
    public static void bindAnySelectionActions(TableView<?> table, javafx.scene.control.Button... buttons) {
        BooleanBinding enabled = anySelected(table);
        for (javafx.scene.control.Button button : buttons) {
            button.disableProperty().bind(enabled.not());
        }
    }
}
