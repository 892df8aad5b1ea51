/*
 * Wires the mandate panel's buttons to actions and supplies table rows for the panel. Only the
 * refresh button goes to the model, which sends the reads again; the other buttons call the view.
 * The edit button opens the form only when a row is selected.
 */
package net.lanvilin.manager.client.common.ui.personscopemandate;

import javafx.event.ActionEvent;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.common.fxo.PersonScopeMandateFxo;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class PersonScopeMandateCrudController extends AbstractController<PersonScopeMandateCrudModel, PersonScopeMandateCrudView> {

    public PersonScopeMandateCrudController(final PersonScopeMandateCrudView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // This reload runs on the model, so the lists and the status label update when the replies
        // arrive, not when the click handler returns.
        view().refreshButton().setOnAction((ActionEvent e) -> model().refreshList());
        view().newButton().setOnAction((ActionEvent e) -> view().openNew());
        view().editButton().setOnAction((ActionEvent e) -> onEditAction());
        view().duplicateButton().setOnAction((ActionEvent e) -> view().duplicateSelected());
        view().deleteButton().setOnAction((ActionEvent e) -> view().deleteSelected());
        view().saveButton().setOnAction((ActionEvent e) -> view().saveFromForm());
        view().saveAndNewButton().setOnAction((ActionEvent e) -> view().saveFromFormAndNew());
        view().cancelButton().setOnAction((ActionEvent e) -> view().backToList());
    }

    TableRow<PersonScopeMandateFxo> buildRow() {
        // Row creation is handed to the shared referential helper, with the view's crud shell and
        // its fillFormFromTableRow method as the callback for that row.
        return ReferentialCrudTableInteraction.row(view().crudShell(), view()::fillFormFromTableRow);
    }

    private void onEditAction() {
        final PersonScopeMandateFxo sel = view().selectedRow();
        // With no selection, a blocking information dialog is shown and the method returns without
        // opening the form.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.", ButtonType.OK).showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
