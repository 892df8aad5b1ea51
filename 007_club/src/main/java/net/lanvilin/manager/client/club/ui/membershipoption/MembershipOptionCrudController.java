/*
 * Wires the option CRUD screen's toolbar buttons to view and model actions and builds the table
 * rows the view asks for. Each button handler hands off to a single view method, or, for refresh,
 * to the model. Only the edit action checks for a selected row itself. Row building passes the
 * view's shared crud shell and its form-filling method to a common table helper.
 */
package net.lanvilin.manager.client.club.ui.membershipoption;

import javafx.scene.control.Alert;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.club.fxo.MembershipOptionFxo;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class MembershipOptionCrudController extends
        AbstractController<MembershipOptionCrudModel, MembershipOptionCrudView> {

    public MembershipOptionCrudController(final MembershipOptionCrudView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {

    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Refresh goes straight to the model, which requests both the option list and the club
        // list; the other buttons only switch or fill the form through the view.
        view().refreshButton().setOnAction(event -> model().refreshList());
        view().newButton().setOnAction(event -> view().openNew());
        view().editButton().setOnAction(event -> onEditAction());
        view().duplicateButton().setOnAction(event -> view().duplicateSelected());
        view().deleteButton().setOnAction(event -> view().deleteSelected());
        view().saveButton().setOnAction(event -> view().saveFromForm());
        view().saveAndNewButton().setOnAction(event -> view().saveFromFormAndNew());
        view().cancelButton().setOnAction(event -> view().backToList());
    }

    /**
     * Called by the view's row factory for every table row; passing fillFormFromTableRow as the
     * callback lets interaction on a row load that option into the form.
     */
    TableRow<MembershipOptionFxo> buildRow() {
        return ReferentialCrudTableInteraction.row(view().crudShell(), view()::fillFormFromTableRow);
    }

    /**
     * With no selected row, an information alert is shown and the layout stays as it is; otherwise
     * the selected option is opened in the split form for editing.
     */
    private void onEditAction() {
        final var sel = view().selectedRow();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
