/*
 * Wires the clubs screen's toolbar and form buttons to actions. Refresh asks the model to reload,
 * while the other buttons call view methods to open, duplicate, delete, save or leave the form.
 * Table rows are built through ReferentialCrudTableInteraction with the view's fill-from-row
 * callback, and the edit action is guarded against a missing selection.
 */
package net.lanvilin.manager.client.club.ui.club;

import javafx.scene.control.Alert;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.club.fxo.ClubFxo;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Clubs list toolbar and editor-opening actions.
 *
 * <p>ClubCrudController class.</p>
 */
public final class ClubCrudController extends AbstractController<ClubCrudModel, ClubCrudView> {

    /**
     * <p>Constructor for ClubCrudController.</p>
     *
     * @param uiView a {@link net.lanvilin.manager.client.club.ui.club.ClubCrudView} object.
     * @throws org.jrebirth.af.api.exception.CoreException if any.
     */
    public ClubCrudController(final ClubCrudView uiView) throws CoreException {
        super(uiView);
    }

    /** {@inheritDoc} */
    @Override
    protected void initEventAdapters() throws CoreException {
    }

    /** {@inheritDoc} */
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
     * <p>buildClubRow.</p>
     *
     * @return a {@link javafx.scene.control.TableRow} object.
     */
    TableRow<ClubFxo> buildClubRow() {
        // Each row gets the view's crud shell and the view's fillFormFromTableRow method as its
        // callback.
        return ReferentialCrudTableInteraction.row(view().crudShell(), view()::fillFormFromTableRow);
    }

    /**
     * Edit needs a selected club: with none, an information alert blocks until it is closed and
     * the form is not opened.
     */
    private void onEditAction() {
        final ClubFxo sel = view().selectedClub();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Selectionnez une ligne.").showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
