/*
 * Wires the CRUD view's buttons to actions and builds table rows whose selection is passed to the
 * view. Refresh goes through the model, which reloads data from the server; the new, view, save
 * and cancel buttons act on the view directly.
 */
package net.lanvilin.manager.client.club.ui.passageDeGrade;

import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.club.fxo.PassageDeGradeFxo;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * UI actions for the passage de grade CRUD surface.
 */
public final class PassageDeGradeCrudController extends AbstractController<PassageDeGradeCrudModel, PassageDeGradeCrudView> {

    public PassageDeGradeCrudController(final PassageDeGradeCrudView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // No JavaFX event adapters
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Refresh is the only button routed to the model, because reloading sends the list and
        // catalog requests that the model's reply handlers consume.
        view().refreshButton().setOnAction(evt -> model().refreshList());
        view().newButton().setOnAction(evt -> view().openNew());
        view().viewButton().setOnAction(evt -> view().openDetailForSelection());
        view().saveButton().setOnAction(evt -> view().saveFromForm());
        view().cancelButton().setOnAction(evt -> view().backToList());
    }

    /**
     * Called by the view as its row factory; the shared helper ties each row to the crud shell and
     * reports selections to onTableRowSelected.
     */
    TableRow<PassageDeGradeFxo> buildPassageDeGradeRow() {
        return ReferentialCrudTableInteraction.row(view().crudShell(), view()::onTableRowSelected);
    }
}
