/*
 * Wires the buttons of the course list-and-form screen to their actions. Refresh goes to the
 * model, and all other buttons go to view methods. Edit first checks that a table row is selected,
 * and otherwise shows an information alert and stops.
 */
package net.lanvilin.manager.client.club.ui.course;

import javafx.scene.control.Alert;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.club.fxo.CourseFxo;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class CourseCrudController extends AbstractController<CourseCrudModel, CourseCrudView> {

    public CourseCrudController(final CourseCrudView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {

    }

    /**
     * Wire a control's UI event to a method (this one or in the Model!)
     * 
     * @throws CoreException may happen during the call of method defined in the interface
     */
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
     * Builds each course table row through the shared referential CRUD helper, which is given the
     * view's crud shell and the view's method for loading a row into the form.
     */
    TableRow<CourseFxo> buildRow() {
        return ReferentialCrudTableInteraction.row(view().crudShell(), view()::fillFormFromTableRow);
    }

    /**
     * Edit needs a selected row: with none, it shows the view's select-row message in a blocking
     * dialog and returns without opening the form.
     */
    private void onEditAction() {
        final CourseFxo sel = view().selectedRow();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, view().selectRowMessage()).showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
