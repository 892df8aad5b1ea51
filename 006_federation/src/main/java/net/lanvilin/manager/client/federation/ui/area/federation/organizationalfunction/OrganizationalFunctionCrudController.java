package net.lanvilin.manager.client.federation.ui.area.federation.organizationalfunction;

import javafx.scene.control.Alert;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;
import net.lanvilin.manager.client.federation.fxo.OrganizationalFunctionFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller for {@link OrganizationalFunctionCrudModel} / {@link OrganizationalFunctionCrudView}: binds the toolbar buttons to view and model actions.
 */
public final class OrganizationalFunctionCrudController
        extends AbstractController<OrganizationalFunctionCrudModel, OrganizationalFunctionCrudView> {

    /**
     * @param view the related view.
     *
     * @throws CoreException if any.
     */
    public OrganizationalFunctionCrudController(final OrganizationalFunctionCrudView view) throws CoreException {
        super(view);
    }

    /** {@inheritDoc} */
    @Override
    protected void initEventAdapters() throws CoreException {
    }

    /** {@inheritDoc} */
    @Override
    protected void initEventHandlers() throws CoreException {

        // Bind model and view action
        view().refreshButton().setOnAction(e -> model().refreshList());
        view().newButton().setOnAction(e -> view().openNew());
        // Edit goes through a selection check first, because the edit form needs an existing row;
        // New opens an empty draft and needs no selection.
        view().editButton().setOnAction(e -> onEditAction());
        view().duplicateButton().setOnAction(e -> view().duplicateSelected());
        view().deleteButton().setOnAction(e -> view().deleteSelected());
        view().saveButton().setOnAction(e -> view().saveFromForm());
        view().saveAndNewButton().setOnAction(e -> view().saveFromFormAndNew());
        view().cancelButton().setOnAction(e -> view().backToList());

    }

    /** Builds a table row wired to the crud shell and to the form filling of the view. */
    TableRow<OrganizationalFunctionFxo> buildRow() {
        // The view's row factory calls this once per table row. Each row is wired to the crud
        // shell and fills the form through fillFormFromTableRow.
        return ReferentialCrudTableInteraction.row(view().crudShell(), view()::fillFormFromTableRow);
    }

    /** Edit the selected row in the dedicated split-form view. */
    private void onEditAction() {
        final OrganizationalFunctionFxo sel = view().selectedRow();
        // With nothing selected, show an information alert and leave the form closed.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        view().openEdit(sel);
    }

}
