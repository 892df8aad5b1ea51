/*
 * Connects the affectation CRUD toolbar buttons to view and model actions. It also builds table
 * rows that carry a context menu and click handling. Each non-empty row gets the shell's toolbar
 * actions plus an item that opens e-mail for that row's person; empty rows get no menu. Editing
 * needs a selected row and otherwise shows an information alert.
 */
package net.lanvilin.manager.client.club.ui.affectationInstance;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Alert;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.club.fxo.AffectationInstanceFxo;
import net.lanvilin.manager.client.club.ui.personemail.PersonEmailNavigation;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableContextMenu;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class AffectationInstanceCrudController extends AbstractController<AffectationInstanceCrudModel, AffectationInstanceCrudView> {

    public AffectationInstanceCrudController(final AffectationInstanceCrudView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Refresh goes straight to the model; every other button is handled by the view.
        view().refreshButton().setOnAction(e -> model().refreshList());
        view().newButton().setOnAction(e -> view().openNew());
        view().editButton().setOnAction(e -> onEditAction());
        view().duplicateButton().setOnAction(e -> view().duplicateSelected());
        view().deleteButton().setOnAction(e -> view().deleteSelected());
        view().saveButton().setOnAction(e -> view().saveFromForm());
        view().saveAndNewButton().setOnAction(e -> view().saveFromFormAndNew());
        view().cancelButton().setOnAction(e -> view().backToList());
    }

    TableRow<AffectationInstanceFxo> buildAffectationInstanceRow() {
        var row = new TableRow<AffectationInstanceFxo>() {
            @Override
            protected void updateItem(final AffectationInstanceFxo item, final boolean empty) {
                super.updateItem(item, empty);
                // The menu is rebuilt on every updateItem, so after cell reuse it matches the
                // row's current item. It is only built once the shell has toolbar actions.
                if (!empty && item != null && view().crudShell().toolbarActions() != null) {
                    setContextMenu(ReferentialCrudTableContextMenu.forRow(
                            this, view().crudShell().toolbarActions(), sendEmailMenuItems(this, item)));
                } else {
                    setContextMenu(null);
                }
            }
        };
        // Click handling is passed to the shared helper, with fillFormFromTableRow as the callback
        // that loads a row into the form.
        row.setOnMouseClicked(event ->
                ReferentialCrudTableInteraction.onRowMouseClicked(event, row, view().crudShell(), view()::fillFormFromTableRow));
        return row;
    }

    private List<MenuItem> sendEmailMenuItems(final TableRow<AffectationInstanceFxo> row,
                                               final AffectationInstanceFxo item) {
        List<MenuItem> extras = new ArrayList<>();
        PersonDto person = item.personProperty().get();
        // A row with no person gives a null id, which disables the e-mail item below.
        Long personId = person != null ? person.getId() : null;

        MenuItem sendEmail = new MenuItem("Envoyer e-mail");
        sendEmail.getStyleClass().add("crud-context-menu-item");
        sendEmail.setDisable(personId == null);
        sendEmail.setOnAction(e -> {
            // Selects the row first so the table selection matches the row whose menu was used.
            if (!row.isSelected()) {
                row.getTableView().getSelectionModel().select(row.getIndex());
            }
            // Uses the id captured when this menu was built for the row's item.
            PersonEmailNavigation.openForPerson(personId);
        });
        extras.add(sendEmail);

        return extras;
    }

    private void onEditAction() {
        var sel = view().selectedAffectationInstance();
        // showAndWait blocks until the alert is closed, then returns without opening the editor.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
