/*
 * Connects the training group panel's toolbar buttons to actions on the view and the model, and
 * builds the table rows that plug into the CRUD shell. Refresh calls the model's list reload
 * directly. Every other button calls a view method, and edit first checks that a row is selected.
 */
package net.lanvilin.manager.client.club.ui.traininggroup;

import javafx.scene.control.Alert;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.club.fxo.TrainingGroupFxo;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class TrainingGroupCrudController extends AbstractController<TrainingGroupCrudModel, TrainingGroupCrudView> {

    public TrainingGroupCrudController(final TrainingGroupCrudView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {

        // Each lambda calls view() and model() when the button is clicked, so it reaches whatever
        // those accessors return at that moment.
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
     * Builds a table row wired to the CRUD shell and to filling the form from the row.
     *
     * @return configured table row
     */
    TableRow<TrainingGroupFxo> buildRow() {
        // Every row receives the same shell and the view's fillFormFromTableRow callback, which
        // opens that row's object as a draft in the form.
        return ReferentialCrudTableInteraction.row(view().crudShell(), view()::fillFormFromTableRow);
    }

    /** Edit button: require table selection. */
    private void onEditAction() {
        final TrainingGroupFxo sel = view().selectedRow();
        // With no selection, an information alert blocks until it is dismissed, and the shell
        // stays on its current display.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
