/*
 * Connects the activity CRUD toolbar to its actions. Refresh goes straight to the model, while the
 * other buttons call package-private view methods that switch the shell between list and form or
 * start saves and deletes. It also builds the table rows that the view's row factory asks for.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.activity;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.common.fxo.ActivityFxo;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class ActivityCrudController extends AbstractController<ActivityCrudModel, ActivityCrudView> {

    public ActivityCrudController(final ActivityCrudView view) throws CoreException {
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

    /**
     * Each row gets the shared table behavior from ReferentialCrudTableInteraction, tied to this
     * view's shell and to fillFormFromTableRow, which loads the row's activity into the form.
     */
    TableRow<ActivityFxo> buildRow() {
        return ReferentialCrudTableInteraction.row(view().crudShell(), view()::fillFormFromTableRow);
    }

    /**
     * Unlike the shell's own show-form button, which does nothing without a selection, this edit
     * path shows an information alert.
     */
    private void onEditAction() {
        ActivityFxo sel = view().selectedActivity();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.", ButtonType.OK).showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
