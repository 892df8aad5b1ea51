/*
 * Connects the family table's toolbar buttons and row clicks to actions. Refresh goes to the
 * model, which reloads over REST. Every other button calls the view, which opens, duplicates,
 * deletes or saves entries. Editing needs a selected row.
 */
package net.lanvilin.manager.client.common.ui.family;

import javafx.scene.control.Alert;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.common.fxo.FamilyFxo;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Actions de la barre d’outils et des lignes du tableau des familles.
 */
public final class FamilyCrudController extends AbstractController<FamilyCrudModel, FamilyCrudView> {

    public FamilyCrudController(final FamilyCrudView view) throws CoreException {
        super(view);
    }

    /**
     * Nothing to adapt here: every button gets a direct handler in initEventHandlers.
     */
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

    /** Clic sur une ligne : ouverture de la fiche. */
    TableRow<FamilyFxo> buildRow() {
        // The row factory hands clicks to the shared table interaction, which uses the CRUD shell
        // and fills the form from the clicked row.
        return ReferentialCrudTableInteraction.row(view().crudShell(), view()::fillFormFromTableRow);
    }

    private void onEditAction() {
        final FamilyFxo sel = view().selectedRow();
        // With no selection, a modal information alert blocks until closed, and the form is not
        // opened.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
