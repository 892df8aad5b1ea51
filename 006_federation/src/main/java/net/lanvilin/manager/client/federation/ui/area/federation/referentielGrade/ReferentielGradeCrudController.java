/*
 * Grade referential CRUD controller: wires each toolbar and form button to the view or model and
 * supplies the table row factory. List actions and form actions are handled by separate button
 * sets. Only refresh goes to the model; every other action is delegated to the view.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.referentielGrade;

import javafx.event.ActionEvent;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;
import net.lanvilin.manager.client.federation.fxo.ReferentielGradeFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Référentiel <strong>grades</strong> : CRUD ; la <strong>table</strong> remplit
 * le formulaire. Édition : {@link #onEditAction()} (clic « Éditer »).
 */
public final class ReferentielGradeCrudController extends AbstractController<ReferentielGradeCrudModel, ReferentielGradeCrudView> {

    public ReferentielGradeCrudController(final ReferentielGradeCrudView mvcView) throws CoreException {
        super(mvcView);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Refresh is the only action handled by the model; the view takes care of opening,
        // duplicating, deleting, saving and returning to the list.
        view().refreshButton().setOnAction((ActionEvent e) -> model().refreshList());
        view().newButton().setOnAction((ActionEvent e) -> view().openNew());
        view().editButton().setOnAction((ActionEvent e) -> onEditAction());
        view().duplicateButton().setOnAction((ActionEvent e) -> view().duplicateSelected());
        view().deleteButton().setOnAction((ActionEvent e) -> view().deleteSelected());

        view().saveButton().setOnAction((ActionEvent e) -> view().saveFromForm());
        view().saveAndNewButton().setOnAction((ActionEvent e) -> view().saveFromFormAndNew());
        view().cancelButton().setOnAction((ActionEvent e) -> view().backToList());
    }

    /**
     * The row links each table row to the CRUD shell, with the view's fillFormFromTableRow as the
     * callback that receives the row's grade.
     */
    TableRow<ReferentielGradeFxo> buildReferentielGradeRow() {
        return ReferentialCrudTableInteraction.row(view().crudShell(), view()::fillFormFromTableRow);
    }

    /**
     * Edit needs a selected row. Without one, a modal information alert blocks until dismissed and
     * the method returns without opening the editor.
     */
    private void onEditAction() {
        final ReferentielGradeFxo sel = view().selectedReferentielGrade();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.", new ButtonType[0]).showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
