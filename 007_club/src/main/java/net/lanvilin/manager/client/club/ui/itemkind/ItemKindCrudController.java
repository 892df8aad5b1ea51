/*
 * Connects the item kind CRUD screen's buttons to their actions: refresh goes to the model, while
 * create, edit, duplicate, delete, save and cancel go to the view. Edit first checks for a
 * selected row and shows an information alert when there is none. buildRow supplies table rows
 * from a shared helper that fills the form through a view callback.
 */
package net.lanvilin.manager.client.club.ui.itemkind;

import javafx.scene.control.Alert;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.club.fxo.ItemKindFxo;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class ItemKindCrudController extends AbstractController<ItemKindCrudModel, ItemKindCrudView> {

    public ItemKindCrudController(final ItemKindCrudView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Refresh is the only action that goes straight to the model; the view methods handle form
        // switching and call the model themselves where needed.
        view().refreshButton().setOnAction(e -> model().refreshList());
        view().newButton().setOnAction(e -> view().openNew());
        view().editButton().setOnAction(e -> onEditAction());
        view().duplicateButton().setOnAction(e -> view().duplicateSelected());
        view().deleteButton().setOnAction(e -> view().deleteSelected());
        view().saveButton().setOnAction(e -> view().saveFromForm());
        view().saveAndNewButton().setOnAction(e -> view().saveFromFormAndNew());
        view().cancelButton().setOnAction(e -> view().backToList());
    }

    /** Construit une ligne du tableau delegant le filling au view via callback. */
    TableRow<ItemKindFxo> buildRow() {
        // The row factory receives the CRUD shell and a method reference, so filling the form from
        // a row stays in the view.
        return ReferentialCrudTableInteraction.row(
                view().crudShell(),
                view()::fillFormFromTableRow);
    }

    private void onEditAction() {
        final ItemKindFxo sel = view().selectedRow();
        // With nothing selected, a modal alert blocks until it is dismissed, and the edit form is
        // not opened.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "S\u00e9lectionnez une ligne.").showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
