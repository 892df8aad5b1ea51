/*
 * Assembles a complete referential CRUD screen and installs it as the center of the view's
 * BorderPane. The method styles the root and the count label, ties the edit, duplicate and delete
 * buttons to the table selection, and builds a toolbar, a form column with a save bar, and an
 * optional filter panel. It combines these into a ModernCrudShell, connects table clicks to the
 * form, and attaches save-button feedback. Order matters: the shell must exist before its
 * show-form button is added to the toolbar, and the list container must exist before that toolbar
 * is inserted at its top. The shell is returned for the caller to keep using.
 */
package net.lanvilin.manager.client.common.ui.crud;

import java.util.function.Consumer;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;

import net.lanvilin.manager.client.common.apicrud.CrudFormColumn;

import org.jrebirth.af.core.ui.AbstractView;

/**
 * Supporting utilities for referential CRUD screens.
 *
 * <h2>Standard layout</h2>
 * <p>Every referential CRUD screen renders the same slots:</p>
 * <ol>
 *   <li><strong>List toolbar</strong> (top of the list) — New / Edit / Delete / Refresh / Duplicate.</li>
 *   <li><strong>Optional filter panel</strong> (below the toolbar) — when the caller passes a non-null
 *       {@code filterRow}, its content is wrapped in a {@link CrudFilterPanel} whose toggle button is
 *       appended to the list toolbar.</li>
 *   <li><strong>Form column</strong> — the form with its title.</li>
 *   <li><strong>Save action bar</strong> — save / save and new / cancel.</li>
 * </ol>
 *
 * <p>Edit / Duplicate are bound to a single selection, Delete to any selection;
 * all three are hidden when disabled.</p>
 */
public final class ReferentialCrudViewSupport {

    /**
     * Only static helpers are offered, so no instance is ever created.
     */
    private ReferentialCrudViewSupport() {
    }

    /**
     * Delegates with a null filterRow, so the screen gets neither a filter panel nor a toggle
     * button in the toolbar.
     */
    public static <T> ModernCrudShell buildShell(final AbstractView<?, BorderPane, ?> view,
                                                  final TableView<T> table,
                                                  final Consumer<T> fillFormFromTableRow,
                                                  final String formTitle,
                                                  final Region formRoot,
                                                  final javafx.scene.control.Button refreshButton,
                                                  final javafx.scene.control.Button newButton,
                                                  final javafx.scene.control.Button editButton,
                                                  final javafx.scene.control.Button duplicateButton,
                                                  final javafx.scene.control.Button deleteButton,
                                                  final javafx.scene.control.Button saveButton,
                                                  final javafx.scene.control.Button saveAndNewButton,
                                                  final javafx.scene.control.Button cancelButton,
                                                  final javafx.scene.control.Label statusLabel) {
        return buildShell(view, table, fillFormFromTableRow, formTitle, formRoot, null,
                refreshButton, newButton, editButton, duplicateButton, deleteButton,
                saveButton, saveAndNewButton, cancelButton, statusLabel);
    }

    public static <T> ModernCrudShell buildShell(final AbstractView<?, BorderPane, ?> view,
                                                  final TableView<T> table,
                                                  final Consumer<T> fillFormFromTableRow,
                                                  final String formTitle,
                                                  final Region formRoot,
                                                  final Node filterRow,
                                                  final javafx.scene.control.Button refreshButton,
                                                  final javafx.scene.control.Button newButton,
                                                  final javafx.scene.control.Button editButton,
                                                  final javafx.scene.control.Button duplicateButton,
                                                  final javafx.scene.control.Button deleteButton,
                                                  final javafx.scene.control.Button saveButton,
                                                  final javafx.scene.control.Button saveAndNewButton,
                                                  final javafx.scene.control.Button cancelButton,
                                                  final javafx.scene.control.Label statusLabel) {
        view.node().getStyleClass().add("crud-root");

        statusLabel.getStyleClass().add("crud-count-badge");

        // Selection mode is set before the bindings are made, so they observe the table in its
        // final mode.
        ReferentialCrudTableSelection.enableMultiSelect(table);
        ReferentialCrudTableSelection.bindSingleSelectionActions(table, editButton, duplicateButton);
        ReferentialCrudTableSelection.bindAnySelectionActions(table, deleteButton);

        // Runs after the selection bindings so it applies to buttons whose disabled state already
        // follows the selection.
        ModernCrudShell.hideWhenDisabled(editButton, duplicateButton, deleteButton);

        // The same five list buttons are passed again to ReferentialCrudToolbarActions below, so
        // each button object is referenced from both places.
        var listActions = new net.lanvilin.manager.client.common.ui.crud.CrudToolbar(
                newButton, editButton, deleteButton, refreshButton, duplicateButton);

        var formBar = ModernCrudShell.saveActionBar(saveButton, saveAndNewButton, cancelButton);
        var formColumn = new CrudFormColumn(formBar, formTitle, formRoot);

        Node effectiveFilter;
        Button filterToggle;
        // For a TitledPane, only its content is rewrapped and its own header is dropped; the
        // expanded flag is copied, so a collapsed source pane gives a collapsed filter panel.
        if (filterRow instanceof TitledPane sourcePane) {
            var wrapped = net.lanvilin.manager.client.common.ui.crud.CrudFilterPanel.wrapContent(sourcePane.getContent());
            wrapped.expandedProperty().set(sourcePane.isExpanded());
            effectiveFilter = wrapped.panel();
            filterToggle = wrapped.toggleButton();
        } else if (filterRow != null) {
            var wrapped = net.lanvilin.manager.client.common.ui.crud.CrudFilterPanel.wrapContent(filterRow);
            effectiveFilter = wrapped.panel();
            filterToggle = wrapped.toggleButton();
        } else {
            // Both stay null; the null filter goes to the list container, and the toggle check
            // below then adds nothing.
            effectiveFilter = null;
            filterToggle = null;
        }

        var listRoot = new ModernTableContainer(null, effectiveFilter, table, statusLabel);
        ModernCrudShell shell = new ModernCrudShell(listRoot, formColumn);
        shell.setToolbarActions(ReferentialCrudToolbarActions.of(
                newButton, editButton, deleteButton, refreshButton, duplicateButton));

        // Wired after the shell is built because the table interaction needs the shell to open the
        // form with the row passed to fillFormFromTableRow.
        ReferentialCrudTableInteraction.wire(table, shell, fillFormFromTableRow);

        // The toolbar order is the list actions, then the show-form button, then the filter toggle
        // if there is one.
        var listBar = ModernCrudShell.listToolbar(listActions);
        listBar.getChildren().add(shell.tableShowFormButton());
        if (filterToggle != null) {
            listBar.getChildren().add(filterToggle);
        }
        // Index 0 places the toolbar above every child the list container already holds, whatever
        // order its constructor used.
        listRoot.getChildren().add(0, listBar);

        // This replaces any earlier center node of the view.
        view.node().setCenter(shell.workspace());

        // Wire save button visual feedback
        SaveButtonFeedback.wire(formRoot, statusLabel, saveButton, saveAndNewButton);

        // The feedback instance created above is not kept, but its listeners stay on the buttons,
        // the label and the form. Dirty listeners are attached only to controls already inside
        // formRoot at that moment, so controls added later do not reset the save buttons' result
        // style.
        return shell;
    }
}
