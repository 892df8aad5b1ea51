/*
 * Controls the person CRUD screen by binding each toolbar button to the model or view and building
 * table rows whose context menu and double-click open a person. Rows come from buildPersonRow, and
 * each time a row shows a person its context menu is rebuilt from the shared list actions plus
 * cross-navigation items. A cross-navigation item is offered only when NavigationBridge finds an
 * activity for a model class given by name. Choosing one selects the row, passes the person id to
 * that model through a static setPendingPersonId reached by reflection, and then opens the
 * activity. Most toolbar actions delegate straight to the view.
 */
package net.lanvilin.manager.client.common.ui.person;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Alert;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableRow;
import javafx.scene.input.MouseEvent;

import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableContextMenu;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudToolbarActions;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.NavigationBridge;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class PersonCrudController extends AbstractController<PersonCrudModel, PersonCrudView> {

    /**
     * The target models are referenced only by these names, resolved at runtime through
     * Class.forName and NavigationBridge, so this class has no compile-time dependency on them.
     */
    private static final String LICENCE_CRUD_MODEL =
        "net.lanvilin.manager.client.club.ui.licence.LicenceCrudModel";

    private static final String ENROLLMENT_CRUD_MODEL =
        "net.lanvilin.manager.client.club.ui.membershipenrollment.MembershipEnrollmentCrudModel";

    private static final String GRADE_CRUD_MODEL =
        "net.lanvilin.manager.client.club.ui.gradeObtenu.GradeObtenuCrudModel";

    private static final String FUNCTIONS_CRUD_MODEL =
        "net.lanvilin.manager.client.club.ui.personorganizationassignment.PersonOrganizationAssignmentCrudModel";

    private static final String PERSON_EMAIL_MODEL =
        "net.lanvilin.manager.client.club.ui.personemail.PersonEmailModel";

    public PersonCrudController(final PersonCrudView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    /**
     * Each setOnAction replaces any earlier handler on the same button, and the view's buttons
     * must already exist when this runs.
     */
    @Override
    protected void initEventHandlers() throws CoreException {
        view().refreshButton().setOnAction(e -> model().refreshList());
        view().newButton().setOnAction(e -> view().openNew());
        view().editButton().setOnAction(e -> onEditAction());
        view().duplicateButton().setOnAction(e -> onDuplicateAction());
        view().deleteButton().setOnAction(e -> onDeleteAction());
        view().saveButton().setOnAction(e -> onSaveAction());
        view().saveAndNewButton().setOnAction(e -> onSaveAndNewAction());
        // Cancel returns to the list through the view and saves nothing.
        view().cancelButton().setOnAction(e -> view().backToList());
        view().resetPasswordButton().setOnAction(e -> view().promptResetPassword());
    }

    TableRow<PersonFxo> buildPersonRow() {
        // Fetched once when the row is created and captured by the anonymous row, so every menu
        // rebuild for this row reuses the same actions.
        ReferentialCrudToolbarActions actions = view().listToolbarActions();
        TableRow<PersonFxo> row = new TableRow<>() {
            @Override
            protected void updateItem(final PersonFxo item, final boolean empty) {
                super.updateItem(item, empty);
                // Rows are reused for other items as the table scrolls, so the menu is rebuilt for
                // each person shown; empty rows get no menu, so right-clicking blank space shows
                // nothing.
                if (!empty && item != null) {
                    setContextMenu(ReferentialCrudTableContextMenu.forRow(this, actions,
                        crossNavMenuItems(this, item)));
                } else {
                    setContextMenu(null);
                }
            }
        };
        // The click handler is attached once per row, and onPersonRowClicked reads the row's
        // current item at click time.
        row.setOnMouseClicked(event -> onPersonRowClicked(event, row));
        return row;
    }

    private List<MenuItem> crossNavMenuItems(final TableRow<PersonFxo> row, final PersonFxo item) {
        List<MenuItem> extras = new ArrayList<>();
        // Without an id every item below is still listed but disabled, and the open methods also
        // return early on a null id.
        Long personId = item != null ? item.getId() : null;
        // Each block follows the same pattern, and items appear only for registered activities, in
        // the fixed order licences, enrollments, grades, functions, e-mail.
        Activity licenceActivity = NavigationBridge.findActivityByModelClassName(LICENCE_CRUD_MODEL);
        if (licenceActivity != null) {
            MenuItem licences = new MenuItem("Voir les licences");
            licences.getStyleClass().add("crud-context-menu-item");
            licences.setDisable(personId == null);
            licences.setOnAction(e -> {
                // Selecting first moves the table selection to the right-clicked row before the
                // screen changes.
                selectRow(row);
                openLicenceForPerson(personId);
            });
            extras.add(licences);
        }
        Activity enrollmentActivity = NavigationBridge.findActivityByModelClassName(ENROLLMENT_CRUD_MODEL);
        if (enrollmentActivity != null) {
            MenuItem enrollments = new MenuItem("Valider les adhésions");
            enrollments.getStyleClass().add("crud-context-menu-item");
            enrollments.setDisable(personId == null);
            enrollments.setOnAction(e -> {
                selectRow(row);
                openEnrollmentsForPerson(personId);
            });
            extras.add(enrollments);
        }
        Activity gradesActivity = NavigationBridge.findActivityByModelClassName(GRADE_CRUD_MODEL);
        if (gradesActivity != null) {
            MenuItem grades = new MenuItem("Mes grades");
            grades.getStyleClass().add("crud-context-menu-item");
            grades.setDisable(personId == null);
            grades.setOnAction(e -> {
                selectRow(row);
                openGradesForPerson(personId);
            });
            extras.add(grades);
        }
        Activity functionsActivity = NavigationBridge.findActivityByModelClassName(FUNCTIONS_CRUD_MODEL);
        if (functionsActivity != null) {
            MenuItem functions = new MenuItem("Mes fonctions");
            functions.getStyleClass().add("crud-context-menu-item");
            functions.setDisable(personId == null);
            functions.setOnAction(e -> {
                selectRow(row);
                openFunctionsForPerson(personId);
            });
            extras.add(functions);
        }
        Activity personEmailActivity = NavigationBridge.findActivityByModelClassName(PERSON_EMAIL_MODEL);
        if (personEmailActivity != null) {
            MenuItem sendEmail = new MenuItem("Envoyer e-mail");
            sendEmail.getStyleClass().add("crud-context-menu-item");
            sendEmail.setDisable(personId == null);
            sendEmail.setOnAction(e -> {
                selectRow(row);
                openPersonEmailForPerson(personId);
            });
            extras.add(sendEmail);
        }
        return extras;
    }

    /**
     * Leaves the selection as it is when the row is already selected; the table view check covers
     * a row not attached to any table.
     */
    private static void selectRow(final TableRow<?> row) {
        if (!row.isSelected() && row.getTableView() != null) {
            row.getTableView().getSelectionModel().select(row.getIndex());
        }
    }

    /**
     * A null id stops here, matching the disabled menu item.
     */
    private static void openLicenceForPerson(final Long personId) {
        if (personId == null) {
            return;
        }
        try {
            Class<?> licenceModel = Class.forName(LICENCE_CRUD_MODEL);
            // With null as the target, setPendingPersonId has to be static on the model class; the
            // id is set before the activity is opened.
            licenceModel.getMethod("setPendingPersonId", Long.class).invoke(null, personId);
        } catch (ReflectiveOperationException ignored) {
            return;
        }
        // The activity is looked up again here because the menu's earlier lookup result is not
        // passed in.
        Activity activity = NavigationBridge.findActivityByModelClassName(LICENCE_CRUD_MODEL);
        if (activity != null) {
            NavigationBridge.openActivity(activity);
        }
    }

    /**
     * Same steps as openLicenceForPerson, applied to the enrollment model.
     */
    private static void openEnrollmentsForPerson(final Long personId) {
        if (personId == null) {
            return;
        }
        try {
            Class<?> enrollmentModel = Class.forName(ENROLLMENT_CRUD_MODEL);
            enrollmentModel.getMethod("setPendingPersonId", Long.class).invoke(null, personId);
        } catch (ReflectiveOperationException ignored) {
            return;
        }
        Activity activity = NavigationBridge.findActivityByModelClassName(ENROLLMENT_CRUD_MODEL);
        if (activity != null) {
            NavigationBridge.openActivity(activity);
        }
    }

    /**
     * Same steps as openLicenceForPerson, applied to the grade model.
     */
    private static void openGradesForPerson(final Long personId) {
        if (personId == null) {
            return;
        }
        try {
            Class<?> gradeModel = Class.forName(GRADE_CRUD_MODEL);
            gradeModel.getMethod("setPendingPersonId", Long.class).invoke(null, personId);
        } catch (ReflectiveOperationException ignored) {
            return;
        }
        Activity activity = NavigationBridge.findActivityByModelClassName(GRADE_CRUD_MODEL);
        if (activity != null) {
            NavigationBridge.openActivity(activity);
        }
    }

    /**
     * Same steps as openLicenceForPerson, applied to the assignment model.
     */
    private static void openFunctionsForPerson(final Long personId) {
        if (personId == null) {
            return;
        }
        try {
            Class<?> functionsModel = Class.forName(FUNCTIONS_CRUD_MODEL);
            functionsModel.getMethod("setPendingPersonId", Long.class).invoke(null, personId);
        } catch (ReflectiveOperationException ignored) {
            return;
        }
        Activity activity = NavigationBridge.findActivityByModelClassName(FUNCTIONS_CRUD_MODEL);
        if (activity != null) {
            NavigationBridge.openActivity(activity);
        }
    }

    /**
     * Same steps as openLicenceForPerson, applied to the e-mail model.
     */
    private static void openPersonEmailForPerson(final Long personId) {
        if (personId == null) {
            return;
        }
        try {
            Class<?> personEmailModel = Class.forName(PERSON_EMAIL_MODEL);
            personEmailModel.getMethod("setPendingPersonId", Long.class).invoke(null, personId);
        } catch (ReflectiveOperationException ignored) {
            return;
        }
        Activity activity = NavigationBridge.findActivityByModelClassName(PERSON_EMAIL_MODEL);
        if (activity != null) {
            NavigationBridge.openActivity(activity);
        }
    }

    void onPersonRowClicked(final MouseEvent event, final TableRow<PersonFxo> row) {
        // Only a click counted as exactly the second one acts: in a fast triple click, clicks 1
        // and 3 are ignored, and blank rows never react.
        if (event.getClickCount() != 2 || row.isEmpty()) {
            return;
        }
        PersonFxo item = row.getItem();
        if (item == null) {
            return;
        }
        // Aligns the table selection with the row about to be opened.
        row.getTableView().getSelectionModel().select(item);
        // The split-mode flag and the Alt key are passed to preferSplitLayoutOnRowOpen; a true
        // result opens the item with openEdit, a false one opens it full screen.
        if (ReferentialCrudTableInteraction
            .preferSplitLayoutOnRowOpen(view().isSplitFormMode(), event.isAltDown())) {
            view().openEdit(item);
        } else {
            view().openFullscreenFromTableRow(item);
        }
        // The event is consumed only after a person was opened, so other clicks keep propagating.
        event.consume();
    }

    private void onEditAction() {
        // With no selection, a modal information alert is shown, showAndWait blocks until it is
        // closed, and nothing is opened.
        PersonFxo sel = view().selectedPerson();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        view().openEdit(sel);
    }

    /**
     * Duplicate, delete, save and save-and-new delegate to the view with no checks made here.
     */
    private void onDuplicateAction() {
        view().duplicateSelected();
    }

    private void onDeleteAction() {
        view().deleteSelected();
    }

    private void onSaveAction() {
        view().saveFromForm();
    }

    private void onSaveAndNewAction() {
        view().saveFromFormAndNew();
    }
}
