/*
 * Wires the discipline CRUD toolbar to view and model actions and supplies the table's row
 * factory. Refresh goes straight to the model's list request and edit is guarded here by a
 * selection check. Every other button delegates to a view method that switches the shell layout or
 * persists the form draft.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.discipline;

import javafx.scene.control.Alert;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.common.fxo.DisciplineFxo;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * CRUD controller for DisciplineCrudView.
 */
public final class DisciplineCrudController
        extends AbstractController<DisciplineCrudModel, DisciplineCrudView> {

    public DisciplineCrudController(final DisciplineCrudView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // no adapters needed
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Refresh is the only action that bypasses the view; its reply fills the shared rows list
        // that the table displays.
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
     * The view's table row factory calls this for each new row, so each row gets the crud shell
     * and a callback that loads that row's discipline into the form.
     */
    TableRow<DisciplineFxo> buildRow() {
        return ReferentialCrudTableInteraction.row(
                view().crudShell(),
                view()::fillFormFromTableRow);
    }

    /**
     * With no selected row, an information alert is shown and the form and shell layout stay as
     * they were.
     */
    private void onEditAction() {
        final DisciplineFxo sel = view().selectedDiscipline();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
