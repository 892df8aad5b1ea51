/*
 * Wires each toolbar button of the participation CRUD view to a view or model action, so the
 * controller holds no state of its own and only forwards clicks. Refresh goes to the model, which
 * reloads both participations and competitions. New, edit, duplicate, delete, save, save-and-new
 * and cancel go to view methods that drive the form draft and the shell layout. The controller
 * also supplies the table's row factory, and it guards the edit action so that an empty selection
 * shows a message instead of opening the form.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.competitionParticipation;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;
import net.lanvilin.manager.client.competition.fxo.CompetitionParticipationFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Binds the toolbar button actions of {@link CompetitionParticipationCrudView}.
 */
public final class CompetitionParticipationCrudController
        extends AbstractController<CompetitionParticipationCrudModel, CompetitionParticipationCrudView> {

    public CompetitionParticipationCrudController(final CompetitionParticipationCrudView jxView) throws CoreException {
        super(jxView);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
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
     * Row for the participations table, filling the form from the clicked row.
     */
    TableRow<CompetitionParticipationFxo> buildCompetitionParticipationRow() {
        // Each row built here hands its item to fillFormFromTableRow, the same callback the shell
        // receives, so clicking a row loads that participation into the form draft.
        return ReferentialCrudTableInteraction.row(view().crudShell(), view()::fillFormFromTableRow);
    }

    /**
     * No selection → info dialog (avoids silent {@code openEdit(null)}).
     */
    private void onEditAction() {
        CompetitionParticipationFxo sel = view().selectedCompetitionParticipation();
        // With no selected row, the info dialog blocks until it is dismissed, and the form keeps
        // whatever draft it already had.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.", new ButtonType[0]).showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
