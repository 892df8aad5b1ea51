/*
 * Connects each button of the membership category CRUD panel to a model or view action. Refresh is
 * the only action handled by the model; the others act on the view. Edit is routed through a guard
 * that needs a selected row, and table rows are built by the shared referential helper so that row
 * interaction fills the form.
 */
package net.lanvilin.manager.client.club.ui.membershipcategory;

import javafx.scene.control.Alert;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.club.fxo.MembershipCategoryFxo;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * CRUD flow wiring for membership categories.
 */
public final class MembershipCategoryCrudController
        extends AbstractController<MembershipCategoryCrudModel, MembershipCategoryCrudView> {

    /**
     * Creates events controller.
     *
     * @param view view instance
     * @throws CoreException if binding fails
     */
    public MembershipCategoryCrudController(final MembershipCategoryCrudView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Goes to the model, which reloads both the category list and the club list.
        view().refreshButton().setOnAction(e -> model().refreshList());

        view().newButton().setOnAction(e -> view().openNew());
        view().editButton().setOnAction(e -> onEditAction());
        view().duplicateButton().setOnAction(e -> view().duplicateSelected());
        view().deleteButton().setOnAction(e -> view().deleteSelected());
        view().saveButton().setOnAction(e -> view().saveFromForm());
        view().saveAndNewButton().setOnAction(e -> view().saveFromFormAndNew());
        view().cancelButton().setOnAction(e -> view().backToList());
    }

    private void onEditAction() {
        MembershipCategoryFxo sel = view().selectedRow();
        // With no selection, an information dialog blocks until dismissed and no form is opened.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        view().openEdit(sel);
    }

    /**
     * Passes the view's CRUD shell and its fillFormFromTableRow method to the shared row builder,
     * so each created row can fill the form from its category.
     */
    TableRow<MembershipCategoryFxo> buildRow() {
        return ReferentialCrudTableInteraction.row(view().crudShell(), view()::fillFormFromTableRow);
    }
}
