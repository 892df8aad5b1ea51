/*
 * Wires the buttons of the membership reduction CRUD tab to the view and model, and builds the
 * tab's table rows. Refresh goes to the model, which reloads from the server; each other button
 * calls a view method, and Edit first checks that a row is selected.
 */
package net.lanvilin.manager.client.club.ui.membershipreduction;

import javafx.scene.control.Alert;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.club.fxo.MembershipReductionFxo;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * MembershipReduction CRUD tab controller.
 */
public final class MembershipReductionCrudController extends AbstractController<MembershipReductionCrudModel, MembershipReductionCrudView> {

    /**
     * {@inheritDoc}
     */
    public MembershipReductionCrudController(final MembershipReductionCrudView actualView) throws CoreException {
        super(actualView);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initEventAdapters() throws CoreException {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initEventHandlers() throws CoreException {
        // Refresh is the only button routed to the model; it reloads both the reductions and the
        // clubs from the server.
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
     * Builds a table row for the table provider.
     *
     * @return a configured TableRow
     */
    TableRow<MembershipReductionFxo> buildRow() {
        // The row is tied to the shared CRUD shell, with the view's fill-form method passed as the
        // callback that receives a row.
        return ReferentialCrudTableInteraction.row(view().crudShell(), view()::fillFormFromTableRow);
    }

    /**
     *  Action executed when the edit button is clicked.
     */
    private void onEditAction() {

        final MembershipReductionFxo sel = view().selectedRow();

        // With no selection, a modal information alert blocks until dismissed and the edit form is
        // not opened.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }

        view().openEdit(sel);

    }
}
