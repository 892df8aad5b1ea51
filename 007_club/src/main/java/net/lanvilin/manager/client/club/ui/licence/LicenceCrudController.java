/*
 * Connects the licence CRUD screen's buttons to view and model actions, and builds table rows that
 * each carry a context menu and click handling. Toolbar buttons call straight into the view or
 * model, except edit, which first checks that a row is selected. Each non-empty row's menu
 * combines the shell's toolbar actions with cross-navigation items. Those items store the
 * licence's person id in the target model's static pending slot before opening that activity.
 * Editing the linked person opens a dialog owned by the view's window and reports the save back to
 * this model.
 */
package net.lanvilin.manager.client.club.ui.licence;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Alert;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableRow;
import javafx.stage.Window;

import net.lanvilin.manager.client.club.fxo.LicenceFxo;
import net.lanvilin.manager.client.club.ui.ClubActivityGroups;
import net.lanvilin.manager.client.club.ui.gradeObtenu.GradeObtenuCrudModel;
import net.lanvilin.manager.client.club.ui.membershipenrollment.MembershipEnrollmentCrudModel;
import net.lanvilin.manager.client.club.ui.personemail.PersonEmailNavigation;
import net.lanvilin.manager.client.club.ui.personorganizationassignment.PersonOrganizationAssignmentCrudModel;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableContextMenu;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;
import net.lanvilin.manager.client.common.ui.home.NavigationBridge;
import net.lanvilin.manager.client.common.ui.person.PersonCrudModel;
import net.lanvilin.manager.client.common.ui.person.PersonFormDialog;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Wires CRUD toolbar and form actions for {@link LicenceFxo}.
 */
public final class LicenceCrudController extends AbstractController<LicenceCrudModel, LicenceCrudView> {

    /**
     * {@inheritDoc}
     *
     * @param view the view to attach the controller to
     * @throws CoreException if the controller fails to initialize
     */
    public LicenceCrudController(final LicenceCrudView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // No observableEventAdapters
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        view().refreshButton().setOnAction(e -> model().refreshList());
        view().newButton().setOnAction(e -> view().openNew());
        // Edit goes through onEditAction so that an empty selection shows a message instead of
        // passing null to openEdit.
        view().editButton().setOnAction(e -> onEditAction());
        view().duplicateButton().setOnAction(e -> view().duplicateSelected());
        view().deleteButton().setOnAction(e -> view().deleteSelected());
        view().saveButton().setOnAction(e -> view().saveFromForm());
        view().saveAndNewButton().setOnAction(e -> view().saveFromFormAndNew());
        view().cancelButton().setOnAction(e -> view().backToList());
    }

    /**
     * The context menu is rebuilt in updateItem each time the row is reused for another item,
     * because its menu items capture that item's person.
     */
    TableRow<LicenceFxo> buildLicenceRow() {
        TableRow<LicenceFxo> row = new TableRow<>() {
            @Override
            protected void updateItem(final LicenceFxo item, final boolean empty) {
                super.updateItem(item, empty);
                // Empty rows, null items and a shell with no toolbar actions yet get no menu, so
                // right-clicking a blank row shows nothing.
                if (empty || item == null || view().crudShell().toolbarActions() == null) {
                    setContextMenu(null);
                } else {
                    setContextMenu(ReferentialCrudTableContextMenu.forRow(this,
                            view().crudShell().toolbarActions(),
                            crossNavMenuItems(this, item)));
                }
            }
        };
        // Clicks go to the shared interaction helper, which gets fillFormFromTableRow as the
        // callback that fills the form; that helper decides which clicks trigger it.
        row.setOnMouseClicked(event -> ReferentialCrudTableInteraction.onRowMouseClicked(event, row,
                view().crudShell(), view()::fillFormFromTableRow));
        return row;
    }

    private List<MenuItem> crossNavMenuItems(final TableRow<LicenceFxo> row, final LicenceFxo item) {
        List<MenuItem> extras = new ArrayList<>();
        extras.add(linkedPersonMenuItem(row, item));

        // The id is read once, when the menu is built, and every navigation item below keeps that
        // value until the row is updated again.
        Long personId = item.personProperty().get() != null ? item.personProperty().get().getId() : null;
        MenuItem showPerson = new MenuItem("Afficher la personne liée");
        showPerson.getStyleClass().add("crud-context-menu-item");
        showPerson.setDisable(personId == null);
        showPerson.setOnAction(e -> {
            // A right-click can land on a row that is not selected, so the row is selected first
            // to keep the table's selection matching the row acted on.
            if (!row.isSelected()) {
                row.getTableView().getSelectionModel().select(row.getIndex());
            }
            // The disabled state already blocks this when there is no person; this check also
            // keeps a null id out of the pending slot.
            if (personId == null) {
                return;
            }
            // The id is stored before the activity opens, the same order the enrollment, grade and
            // function items follow.
            PersonCrudModel.setPendingPersonId(personId);
            NavigationBridge.openActivity(ClubActivityGroups.personActivity());
        });
        extras.add(showPerson);

        MenuItem enrollments = new MenuItem("Valider les adhésions");
        enrollments.getStyleClass().add("crud-context-menu-item");
        enrollments.setDisable(personId == null);
        enrollments.setOnAction(e -> {
            if (!row.isSelected()) {
                row.getTableView().getSelectionModel().select(row.getIndex());
            }
            if (personId == null) {
                return;
            }
            MembershipEnrollmentCrudModel.setPendingPersonId(personId);
            NavigationBridge.openActivity(ClubActivityGroups.membershipEnrollmentActivity());
        });
        extras.add(enrollments);

        // These items take the same personId, so all of them are enabled or disabled together;
        // only the edit item adds a permission check.
        extras.add(gradesMenuItem(row, personId));
        extras.add(functionsMenuItem(row, personId));
        extras.add(sendEmailMenuItem(row, personId));
        return extras;
    }

    private MenuItem gradesMenuItem(final TableRow<LicenceFxo> row, final Long personId) {
        MenuItem grades = new MenuItem("Mes grades");
        grades.getStyleClass().add("crud-context-menu-item");
        grades.setDisable(personId == null);
        grades.setOnAction(e -> {
            if (!row.isSelected()) {
                row.getTableView().getSelectionModel().select(row.getIndex());
            }
            if (personId == null) {
                return;
            }
            GradeObtenuCrudModel.setPendingPersonId(personId);
            NavigationBridge.openActivity(ClubActivityGroups.gradeObtenuActivity());
        });
        return grades;
    }

    private MenuItem functionsMenuItem(final TableRow<LicenceFxo> row, final Long personId) {
        MenuItem functions = new MenuItem("Mes fonctions");
        functions.getStyleClass().add("crud-context-menu-item");
        functions.setDisable(personId == null);
        functions.setOnAction(e -> {
            if (!row.isSelected()) {
                row.getTableView().getSelectionModel().select(row.getIndex());
            }
            if (personId == null) {
                return;
            }
            PersonOrganizationAssignmentCrudModel.setPendingPersonId(personId);
            NavigationBridge.openActivity(ClubActivityGroups.personOrganizationAssignmentActivity());
        });
        return functions;
    }

    private MenuItem sendEmailMenuItem(final TableRow<LicenceFxo> row, final Long personId) {
        MenuItem sendEmail = new MenuItem("Envoyer e-mail");
        sendEmail.getStyleClass().add("crud-context-menu-item");
        sendEmail.setDisable(personId == null);
        sendEmail.setOnAction(e -> {
            if (!row.isSelected()) {
                row.getTableView().getSelectionModel().select(row.getIndex());
            }
            // Unlike the other items, personId is passed here without a null check; the item is
            // disabled when that id is null.
            PersonEmailNavigation.openForPerson(personId);
        });
        return sendEmail;
    }

    private MenuItem linkedPersonMenuItem(final TableRow<LicenceFxo> row, final LicenceFxo item) {
        MenuItem editPerson = new MenuItem("Modifier la personne liée");
        editPerson.getStyleClass().add("crud-context-menu-item");

        PersonDto person = item.personProperty().get();
        // Example: a user without edit rights, or a licence whose person has no id yet, sees this
        // item greyed out.
        boolean canOpen = PersonFormDialog.canEditPerson() && person != null && person.getId() != null;
        editPerson.setDisable(!canOpen);
        editPerson.setOnAction(e -> {
            if (!row.isSelected()) {
                row.getTableView().getSelectionModel().select(row.getIndex());
            }
            // The person was captured when the menu was built; onLinkedPersonSaved is the callback
            // run after a save in the dialog.
            PersonFormDialog.openEdit(model(), ownerWindow(), person.getId(),
                    model()::onLinkedPersonSaved);
        });
        return editPerson;
    }

    private Window ownerWindow() {
        // Gives null while the view's node is not yet in a scene, and that null is passed to the
        // dialog as its owner.
        return view().node().getScene() != null ? view().node().getScene().getWindow() : null;
    }

    private void onEditAction() {
        LicenceFxo sel = view().selectedLicence();
        // showAndWait blocks until the user closes the alert, and edit mode is then skipped.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        view().openEdit(sel);
    }
}
