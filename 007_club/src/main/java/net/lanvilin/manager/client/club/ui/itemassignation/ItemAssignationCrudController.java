/*
 * Connects the item assignation CRUD screen's user actions to its model and view. Toolbar buttons
 * route refresh to the model and every other action to the view. Edit is guarded so that it only
 * opens a form when a row is selected. Each table row carries a context menu made from the shell's
 * toolbar actions plus an extra entry that opens the e-mail screen for the row's person.
 */
package net.lanvilin.manager.client.club.ui.itemassignation;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Alert;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.club.fxo.ItemAssignationFxo;
import net.lanvilin.manager.client.club.ui.personemail.PersonEmailNavigation;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableContextMenu;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * User action controller for item assignation CRUD screen.
 */
public final class ItemAssignationCrudController
        extends AbstractController<ItemAssignationCrudModel, ItemAssignationCrudView> {

    public ItemAssignationCrudController(final ItemAssignationCrudView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Refresh is the only button handled by the model; the rest change view state such as the
        // form or selection.
        this.view().refreshButton().setOnAction(event -> this.model().refreshList());
        this.view().newButton().setOnAction(event -> this.view().openNew());
        this.view().editButton().setOnAction(event -> onEditAction());
        this.view().duplicateButton().setOnAction(event -> this.view().duplicateSelected());
        this.view().deleteButton().setOnAction(event -> this.view().deleteSelected());
        this.view().saveButton().setOnAction(event -> this.view().saveFromForm());
        this.view().saveAndNewButton().setOnAction(event -> this.view().saveFromFormAndNew());
        this.view().cancelButton().setOnAction(event -> this.view().backToList());
    }

    TableRow<ItemAssignationFxo> buildRow() {
        // Rows are reused by the table, so the context menu is rebuilt in updateItem each time a
        // row gets a different item.
        TableRow<ItemAssignationFxo> row = new TableRow<>() {
            @Override
            protected void updateItem(final ItemAssignationFxo item, final boolean empty) {
                super.updateItem(item, empty);
                // Empty rows, null items, or a shell without toolbar actions get no context menu
                // at all.
                if (empty || item == null || ItemAssignationCrudController.this.view().crudShell().toolbarActions() == null) {
                    setContextMenu(null);
                } else {
                    setContextMenu(ReferentialCrudTableContextMenu.forRow(this,
                            ItemAssignationCrudController.this.view().crudShell().toolbarActions(),
                            ItemAssignationCrudController.this.sendEmailMenuItems(this, item)));
                }
            }
        };
        // Click handling goes to the shared helper, which gets the view's form-filling method as
        // its callback.
        row.setOnMouseClicked(event -> ReferentialCrudTableInteraction.onRowMouseClicked(event, row, this.view().crudShell(), this.view()::fillFormFromTableRow));
        return row;
    }

    private List<MenuItem> sendEmailMenuItems(final TableRow<ItemAssignationFxo> row, final ItemAssignationFxo item) {
        final List<MenuItem> extras = new ArrayList<>();
        final PersonDto person = item.personProperty().get();
        // A row without a person yields a null id, which disables the menu entry instead of
        // opening a screen with no target.
        final Long personId = person != null ? person.getId() : null;
        final MenuItem sendEmail = new MenuItem("Envoyer e-mail");
        sendEmail.getStyleClass().add("crud-context-menu-item");
        sendEmail.setDisable(personId == null);
        sendEmail.setOnAction(event -> {
            // The clicked row is selected first, so the table selection matches the person the
            // e-mail screen opens for.
            if (!row.isSelected()) {
                row.getTableView().getSelectionModel().select(row.getIndex());
            }
            PersonEmailNavigation.openForPerson(personId);
        });
        extras.add(sendEmail);
        return extras;
    }

    private void onEditAction() {
        final ItemAssignationFxo sel = this.view().selectedRow();
        // The alert is modal; the method returns without opening the edit form.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        this.view().openEdit(sel);
    }
}
