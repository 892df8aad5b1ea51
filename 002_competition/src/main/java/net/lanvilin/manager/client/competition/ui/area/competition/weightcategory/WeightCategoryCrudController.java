/*
 * Connects the weight category screen's toolbar buttons to the view and model, and supplies the
 * table's rows. Refresh goes straight to the model, which sends the list requests. Every other
 * button calls a view method that changes the shell layout or saves or deletes through the model.
 * Edit and duplicate need a selected row, and both show an information alert when none is
 * selected.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.weightcategory;

import javafx.scene.control.Alert;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;
import net.lanvilin.manager.client.competition.fxo.WeightCategoryFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * All graphic objects event management.
 */
public final class WeightCategoryCrudController extends AbstractController<WeightCategoryCrudModel, WeightCategoryCrudView> {

    /**
     * Default Constructor.
     *
     * @param view the view to control
     *
     * @throws CoreException if something goes wrong
     */
    public WeightCategoryCrudController(final WeightCategoryCrudView view) throws CoreException {
        super(view);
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
        // Each handler only forwards the event, so the behaviour of a button can be changed in the
        // view or model without touching this wiring.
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
     * Called by the table's row factory for every row it creates. The shared helper gets the crud
     * shell and the form filler, so a row can load its item into the form.
     */
    TableRow<WeightCategoryFxo> buildRow() {
        return ReferentialCrudTableInteraction.row(view().crudShell(), view()::fillFormFromTableRow);
    }

    private void onEditAction() {
        final WeightCategoryFxo sel = view().selectedRow();
        // With no selected row there is nothing to load, so the user is told to select one and the
        // form stays closed.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
