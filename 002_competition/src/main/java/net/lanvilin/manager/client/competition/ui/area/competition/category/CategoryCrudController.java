/*
 * Wires the category CRUD screen's toolbar buttons to the view and model, and supplies the table
 * row factory. Refresh goes straight to the model's REST reload, every other button calls a view
 * method, and editing first checks that a row is selected.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.category;

import javafx.scene.control.Alert;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;
import net.lanvilin.manager.client.competition.fxo.CategoryFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller do CRUD Catégories.
 */
public final class CategoryCrudController extends AbstractController<CategoryCrudModel, CategoryCrudView> {

    public CategoryCrudController(final CategoryCrudView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // Pas d'événement JRebirth direct
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Each handler only forwards the click, because list loading, form switching and saving
        // live in the view and model, so changing what a button does means changing the method it
        // calls.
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
     * Called by the view's row factory for each row the table creates, giving every row the shared
     * shell and the view's callback that loads a category into the form.
     */
    TableRow<CategoryFxo> buildCategoryRow() {
        return ReferentialCrudTableInteraction.row(view().crudShell(), view()::fillFormFromTableRow);
    }

    private void onEditAction() {
        final CategoryFxo sel = view().selectedCategory();
        // Without a selection nothing is opened and the user gets a modal notice instead.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
