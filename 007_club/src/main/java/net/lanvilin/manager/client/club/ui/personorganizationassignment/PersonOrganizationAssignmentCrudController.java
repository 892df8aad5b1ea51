/*
 * Wires the assignment CRUD screen's buttons to the model and view, and builds table rows that
 * carry a context menu and click handling. Refresh goes to the model. Edit first checks that a row
 * is selected, and every other button goes straight to a view method. Each filled row gets the
 * shared referential context menu plus one extra entry that opens e-mail for the row's person.
 */
package net.lanvilin.manager.client.club.ui.personorganizationassignment;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.MenuItem;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.club.fxo.PersonOrganizationAssignmentFxo;
import net.lanvilin.manager.client.club.ui.personemail.PersonEmailNavigation;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableContextMenu;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller for PersonOrganizationAssignmentCrudView.
 */
public final class PersonOrganizationAssignmentCrudController
        extends AbstractController<PersonOrganizationAssignmentCrudModel, PersonOrganizationAssignmentCrudView> {

    public PersonOrganizationAssignmentCrudController(final PersonOrganizationAssignmentCrudView view) throws CoreException {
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

    /**
     * Row factory for the assignment table. Rows are reused for different items, so the context
     * menu is rebuilt on each updateItem rather than once at creation.
     */
    TableRow<PersonOrganizationAssignmentFxo> buildRow() {
        TableRow<PersonOrganizationAssignmentFxo> row = new TableRow<>() {
            @Override
            protected void updateItem(final PersonOrganizationAssignmentFxo item, final boolean empty) {
                super.updateItem(item, empty);
                // An empty row, a null item or missing toolbar actions gets no menu, which stops a
                // reused row from keeping a menu built for its previous item.
                if (empty || item == null || view().crudShell().toolbarActions() == null) {
                    setContextMenu(null);
                } else {
                    setContextMenu(ReferentialCrudTableContextMenu.forRow(this, view().crudShell().toolbarActions(),
                            sendEmailMenuItems(this, item)));
                }
            }
        };
        // Click handling is delegated to the shared helper, with fillFormFromTableRow passed as
        // the callback that loads the clicked row into the form.
        row.setOnMouseClicked(e -> ReferentialCrudTableInteraction.onRowMouseClicked(e, row, view().crudShell(),
                view()::fillFormFromTableRow));
        return row;
    }

    /**
     * Builds the extra menu entries for one row. The person id is captured when the menu is built,
     * not when the entry is clicked.
     */
    private List<MenuItem> sendEmailMenuItems(final TableRow<PersonOrganizationAssignmentFxo> row,
            final PersonOrganizationAssignmentFxo item) {
        List<MenuItem> extras = new ArrayList<>();
        PersonFxo person = item.personProperty().get();
        Long personId = person != null ? person.getId() : null;

        MenuItem sendEmail = new MenuItem("Envoyer e-mail");
        sendEmail.getStyleClass().add("crud-context-menu-item");
        sendEmail.setDisable(personId == null);
        sendEmail.setOnAction(e -> {
            // Selects the row the menu was opened on before navigating, so the table selection
            // matches the person being e-mailed.
            if (!row.isSelected()) {
                row.getTableView().getSelectionModel().select(row.getIndex());
            }
            PersonEmailNavigation.openForPerson(personId);
        });
        extras.add(sendEmail);
        return extras;
    }

    private void onEditAction() {
        PersonOrganizationAssignmentFxo sel = view().selectedRow();
        // With no selection, only an information alert is shown and no form opens.
        if (sel == null) {
            new javafx.scene.control.Alert(javafx.scene.control.Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
