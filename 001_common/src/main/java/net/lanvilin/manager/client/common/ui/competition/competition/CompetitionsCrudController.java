/*
 * Wires the competition CRUD buttons to the view and model. List actions refresh, create, edit,
 * duplicate or delete, and form actions save, save then start a new entry, or return to the list.
 * The controller also supplies table rows that link row interaction to the CRUD shell and to
 * filling the form.
 */
package net.lanvilin.manager.client.common.ui.competition.competition;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.common.fxo.CompetitionsFxo;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Contrôleur des boutons du CRUD des compétitions.
 */
public final class CompetitionsCrudController extends AbstractController<CompetitionsCrudModel, CompetitionsCrudView> {

    public CompetitionsCrudController(final CompetitionsCrudView view) throws CoreException {
        super(view);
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

    /** Ligne de table reliée au shell CRUD et au remplissage du formulaire. */
    TableRow<CompetitionsFxo> buildCompetitionRow() {
        // Hands the view's fillFormFromTableRow over as a method reference;
        // ReferentialCrudTableInteraction decides when it is called.
        return ReferentialCrudTableInteraction.row(view().crudShell(), view()::fillFormFromTableRow);
    }

    private void onEditAction() {
        final CompetitionsFxo sel = view().selectedCompetition();
        // With no selection, a modal information alert waits for OK, and no edit form opens.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une compétition.", ButtonType.OK).showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
