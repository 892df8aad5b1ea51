/*
 * Connects the federation CRUD toolbar buttons to their actions and supplies the table rows that
 * respond to clicks. Refresh goes straight to the model, which sets a loading status and sends the
 * list request. Every other button calls a view method that opens, duplicates, saves or deletes
 * drafts and switches the shell layout. Edit needs a selected row first.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.federation;

import javafx.scene.control.Alert;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;
import net.lanvilin.manager.client.federation.fxo.FederationFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Event wiring for federation CRUD.
 */
public final class FederationCrudController extends AbstractController<FederationCrudModel, FederationCrudView> {

    public FederationCrudController(final FederationCrudView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {

    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Each handler is a lambda, so view() and model() are looked up again on every click.
        view().refreshButton().setOnAction(e -> model().refreshList());
        view().newButton().setOnAction(e -> view().openNew());
        view().editButton().setOnAction(e -> this.onEditAction());
        view().duplicateButton().setOnAction(e -> view().duplicateSelected());
        view().deleteButton().setOnAction(e -> view().deleteSelected());
        view().saveButton().setOnAction(e -> view().saveFromForm());
        view().saveAndNewButton().setOnAction(e -> view().saveFromFormAndNew());
        view().cancelButton().setOnAction(e -> view().backToList());
    }

    TableRow<FederationFxo> buildFederationRow() {
        // The view's row factory calls this for every row the table creates. A click on a row
        // passes its FederationFxo to fillFormFromTableRow, which loads it into the form through
        // openDraft.
        return ReferentialCrudTableInteraction.row(view().crudShell(), v -> view().fillFormFromTableRow(v));
    }

    private void onEditAction() {
        final FederationFxo sel = view().selectedFederation();
        // With no row selected, a modal information alert blocks until it is closed, and the form
        // stays as it is.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        // openEdit loads the selected row into the form and shows the split layout.
        view().openEdit(sel);
    }
}
