/*
 * Wires the credential screen's toolbar buttons to actions and supplies the table's row factory.
 * Refresh goes straight to the model's backend reload. Edit first checks the table selection. New,
 * duplicate, delete, save, save-and-new and cancel are passed to view methods that open the
 * embedded form, switch the shell layout or ask the model to persist.
 */
package net.lanvilin.manager.client.common.ui.personcredential;

import javafx.scene.control.Alert;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.common.fxo.PersonCredentialFxo;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * CRUD toolbar actions for person credentials.
 */
public final class PersonCredentialCrudController extends AbstractController<PersonCredentialCrudModel, PersonCredentialCrudView> {

    public PersonCredentialCrudController(final PersonCredentialCrudView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        view().refreshButton().setOnAction(e -> model().refreshList());
        view().newButton().setOnAction(e -> view().openNew());
        view().editButton().setOnAction(e -> onEditAction());
        view().duplicateButton().setOnAction(e -> view().duplicateSelected());
        view().deleteButton().setOnAction(e -> view().deleteSelected());
        view().saveButton().setOnAction(e -> view().saveFromForm());
        view().saveAndNewButton().setOnAction(e -> view().saveFromFormAndNew());
        view().cancelButton().setOnAction(e -> view().backToList());
    }

    /** Click ligne → fiche. */
    TableRow<PersonCredentialFxo> buildRow() {
        // Called once per table row by the view's row factory; the helper is given the shell and
        // fillFormFromTableRow, so clicking a row opens that row as the form draft.
        return ReferentialCrudTableInteraction.row(view().crudShell(), view()::fillFormFromTableRow);
    }

    private void onEditAction() {
        var sel = view().selectedRow();
        // With nothing selected, a blocking information alert is shown and the form is not opened.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
