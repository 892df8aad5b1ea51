/*
 * Connects the league admin screen's toolbar buttons to actions and supplies the table rows.
 * Refresh goes straight to the model's REST reload. The other buttons call view methods that
 * switch between list and form or persist the draft, and edit first checks that a row is selected.
 */
package net.lanvilin.manager.client.league.ui.area.league;

import javafx.scene.control.Alert;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;
import net.lanvilin.manager.client.league.fxo.LeagueFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * League CRUD controller: wires the toolbar buttons and the table rows.
 */
public final class LeagueCrudController extends AbstractController<LeagueCrudModel, LeagueCrudView> {

    public LeagueCrudController(final LeagueCrudView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // No adapters: only handlers.
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Refresh is the only handler that skips the view and asks the model to reload from REST.
        view().refreshButton().setOnAction(e -> model().refreshList());
        view().newButton().setOnAction(e -> view().openNew());
        view().editButton().setOnAction(e -> onEditAction());
        view().duplicateButton().setOnAction(e -> view().duplicateSelected());
        view().deleteButton().setOnAction(e -> view().deleteSelected());
        view().saveButton().setOnAction(e -> view().saveFromForm());
        view().saveAndNewButton().setOnAction(e -> view().saveFromFormAndNew());
        view().cancelButton().setOnAction(e -> view().backToList());
    }

    TableRow<LeagueFxo> buildLeagueRow() {
        // The view's row factory calls this once per row; the shared helper receives the crud
        // shell and the view method that loads a row into the form.
        return ReferentialCrudTableInteraction.row(view().crudShell(), view()::fillFormFromTableRow);
    }

    private void onEditAction() {
        LeagueFxo sel = view().selectedLeague();
        // With no selection, an information alert blocks until it is dismissed and the form stays
        // closed.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION,
                    "Sélectionnez une ligne.").showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
