package net.lanvilin.manager.client.common.ui.clubcoachhabilitation;

import javafx.scene.control.Alert;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;
import net.lanvilin.manager.dto.ClubCoachHabilitationDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Handles CRUD actions for club coach habilitations.
 */
public final class ClubCoachHabilitationCrudController
        extends AbstractController<ClubCoachHabilitationCrudModel, ClubCoachHabilitationCrudView> {

    /**
     * Creates the controller for the given view.
     *
     * @param view created view instance
     *
     * @throws CoreException if controller cannot be created
     */
    public ClubCoachHabilitationCrudController(final ClubCoachHabilitationCrudView view) throws CoreException {
        // Passes the view to the JRebirth base controller, which gives access to it through view()
        // and to the model through model().
        super(view);
    }

    /** {@inheritDoc} */
    @Override
    protected void initEventAdapters() throws CoreException {
        // unused on this screen
    }

    /** {@inheritDoc} */
    @Override
    protected void initEventHandlers() throws CoreException {
        // Refresh asks the model to reload everything; every other button works on the view's list
        // or form.
        view().refreshButton().setOnAction(event -> model().refreshList());
        view().newButton().setOnAction(event -> view().openNew());
        view().editButton().setOnAction(event -> onEditAction());
        view().duplicateButton().setOnAction(event -> view().duplicateSelected());
        view().deleteButton().setOnAction(event -> view().deleteSelected());
        view().saveButton().setOnAction(event -> view().saveFromForm());
        view().saveAndNewButton().setOnAction(event -> view().saveFromFormAndNew());
        view().cancelButton().setOnAction(event -> view().backToList());
        // Both validate buttons run the same form validation, one on the list screen and one on
        // the form.
        view().validateFormButton().setOnAction(event -> view().validateFromForm());
        view().formValidateButton().setOnAction(event -> view().validateFromForm());
    }

    /**
     * Builds one table row wired to fill the form from the row.
     *
     * @return configured row
     */
    TableRow<ClubCoachHabilitationDto> buildRow() {
        // Each row built here fills the form from its item, through the shared CRUD shell
        // interaction.
        return ReferentialCrudTableInteraction.row(view().crudShell(), view()::fillFormFromTableRow);
    }

    /**
     * Opens the form for the selected row.
     */
    private void onEditAction() {
        // A null selection stops the edit with a blocking info dialog, and the form stays closed.
        final ClubCoachHabilitationDto sel = view().selectedRow();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
