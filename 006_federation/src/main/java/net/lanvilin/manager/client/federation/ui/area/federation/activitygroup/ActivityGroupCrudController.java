/*
 * Wires the group panel's buttons to model and view actions and builds table rows through the
 * shared referential table interaction. Refresh goes to the model's REST call; all other buttons
 * go through view methods. Edit needs a selected group, otherwise an information alert is shown
 * and no form opens.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.activitygroup;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.common.fxo.ActivityGroupFxo;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Handlers UI du panneau groupes d'activités.
 */
public final class ActivityGroupCrudController
        extends AbstractController<ActivityGroupCrudModel, ActivityGroupCrudView> {

    public ActivityGroupCrudController(final ActivityGroupCrudView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // Aucun adapter Wave -> FX requis pour cette fiche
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

    TableRow<ActivityGroupFxo> buildRow() {
        // The row receives the view's crud shell and fillFormFromTableRow as the callback it uses
        // to load a row into the form.
        return ReferentialCrudTableInteraction.row(view().crudShell(), view()::fillFormFromTableRow);
    }

    private void onEditAction() {
        ActivityGroupFxo sel = view().selectedGroup();
        if (sel == null) {
            // showAndWait blocks until the alert is dismissed; then the method returns without
            // calling openEdit.
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.", new ButtonType[0]).showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
