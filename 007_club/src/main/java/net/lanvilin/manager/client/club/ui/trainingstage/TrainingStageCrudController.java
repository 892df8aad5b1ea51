/*
 * Wires the training stage CRUD view's buttons to actions. Refresh goes straight to the model's
 * list reload. New, duplicate, delete, save, save-and-new and cancel are handed to view methods.
 * Edit first checks that a row is selected. buildRow supplies table rows whose interaction is set
 * up by ReferentialCrudTableInteraction on the view's CRUD shell.
 */
package net.lanvilin.manager.client.club.ui.trainingstage;

import javafx.scene.control.Alert;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.club.fxo.TrainingStageFxo;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class TrainingStageCrudController extends AbstractController<TrainingStageCrudModel, TrainingStageCrudView> {

    public TrainingStageCrudController(final TrainingStageCrudView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // no adapters
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Each setOnAction replaces any earlier handler on that button, so this wiring is the only
        // action each button runs.
        view().refreshButton().setOnAction(e -> model().refreshList());
        view().newButton().setOnAction(e -> view().openNew());
        view().editButton().setOnAction(e -> onEditAction());
        view().duplicateButton().setOnAction(e -> view().duplicateSelected());
        view().deleteButton().setOnAction(e -> view().deleteSelected());
        view().saveButton().setOnAction(e -> view().saveFromForm());
        view().saveAndNewButton().setOnAction(e -> view().saveFromFormAndNew());
        view().cancelButton().setOnAction(e -> view().backToList());
    }

    /**
     * Builds a table row wired through {@link ReferentialCrudTableInteraction} on the view's CRUD shell,
     * filling the form from the row via the view.
     */
    TableRow<TrainingStageFxo> buildRow() {
        // The method reference lets a row hand its item to the view, which fills the form from it.
        return ReferentialCrudTableInteraction.row(
                view().crudShell(),
                view()::fillFormFromTableRow);
    }

    private void onEditAction() {
        final TrainingStageFxo sel = view().selectedRow();
        // With no selected row, a blocking information dialog asks for a selection, and the edit
        // form is not opened; showAndWait returns only after the dialog is closed.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
