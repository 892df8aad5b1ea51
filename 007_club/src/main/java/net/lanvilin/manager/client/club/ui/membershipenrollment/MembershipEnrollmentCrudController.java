/*
 * Wires the enrollment list-and-detail screen. Toolbar buttons are connected to model and view
 * actions. A custom table row rebuilds its context menu for each item and forwards clicks to the
 * shared CRUD interaction helper. Cross-navigation menu items store the row's person id in another
 * module's static pending slot, then open that module's activity. Save sends the detail form's
 * collected content update for the loaded enrollment id. View and save both show the same "select
 * a row" alert when there is nothing to act on.
 */
package net.lanvilin.manager.client.club.ui.membershipenrollment;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Alert;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableRow;
import javafx.stage.Window;

import net.lanvilin.manager.client.club.fxo.MembershipEnrollmentFxo;
import net.lanvilin.manager.client.club.i18n.ClubI18n;
import net.lanvilin.manager.client.club.ui.ClubActivityGroups;
import net.lanvilin.manager.client.club.ui.gradeObtenu.GradeObtenuCrudModel;
import net.lanvilin.manager.client.club.ui.licence.LicenceCrudModel;
import net.lanvilin.manager.client.club.ui.personemail.PersonEmailNavigation;
import net.lanvilin.manager.client.club.ui.personorganizationassignment.PersonOrganizationAssignmentCrudModel;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableContextMenu;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;
import net.lanvilin.manager.client.common.ui.home.NavigationBridge;
import net.lanvilin.manager.client.common.ui.person.PersonCrudModel;
import net.lanvilin.manager.client.common.ui.person.PersonFormDialog;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller for membership enrollment CRUD.
 */
public final class MembershipEnrollmentCrudController extends AbstractController<MembershipEnrollmentCrudModel, MembershipEnrollmentCrudView> {

	/**
	 * Bundle prefix passed to ClubI18n.text for this screen's alert messages.
	 */
	private static final String I18N = "membership";

	public MembershipEnrollmentCrudController(final MembershipEnrollmentCrudView view) throws CoreException {
		super(view);
	}

	@Override
	protected void initEventAdapters() throws CoreException {
	}

	@Override
	protected void initEventHandlers() throws CoreException {
		view().refreshButton().setOnAction(e -> model().refreshList());
		// The edit button opens the read-only detail through onViewAction rather than editing in
		// place.
		view().editButton().setOnAction(e -> onViewAction());
		view().deleteButton().setOnAction(e -> view().deleteSelected());
		view().saveButton().setOnAction(e -> onSaveAction());
		view().cancelButton().setOnAction(e -> view().backToList());
		view().filtersToggleButton().setOnAction(e -> view().toggleFiltersPanel());
	}

	/**
	 * Table rows are recycled, so updateItem rebuilds the context menu for each new item. Empty
	 * rows, or a shell with no toolbar actions, get a null menu so a stale menu cannot act on a
	 * previous item.
	 */
	TableRow<MembershipEnrollmentFxo> buildRow() {
		final TableRow<MembershipEnrollmentFxo> row = new TableRow<>() {
			@Override
			protected void updateItem(final MembershipEnrollmentFxo item, final boolean empty) {
				super.updateItem(item, empty);
				if (empty || item == null || view().crudShell().toolbarActions() == null) {
					setContextMenu(null);
				} else {
					setContextMenu(ReferentialCrudTableContextMenu.forRow(this, view().crudShell().toolbarActions(),
							crossNavMenuItems(this, item)));
				}
			}
		};
		row.setOnMouseClicked(e -> ReferentialCrudTableInteraction.onRowMouseClicked(e, row, view().crudShell(),
				view()::fillFormFromTableRow));
		return row;
	}

	/**
	 * Menu order is: edit person, show person, licences, grades, functions, email. personId is
	 * read once when the menu is built, and each item is disabled when it is null. Every action
	 * first selects the clicked row, so the table selection matches the row the menu came from.
	 */
	private List<MenuItem> crossNavMenuItems(final TableRow<MembershipEnrollmentFxo> row, final MembershipEnrollmentFxo item) {
		final List<MenuItem> extras = new ArrayList<>();
		extras.add(linkedPersonMenuItem(row, item));
		final Long personId = item.personIdProperty().get();

		final MenuItem showPerson = new MenuItem("Afficher la personne liée");
		showPerson.getStyleClass().add("crud-context-menu-item");
		showPerson.setDisable(personId == null);
		showPerson.setOnAction(e -> {
			if (!row.isSelected()) {
				row.getTableView().getSelectionModel().select(row.getIndex());
			}
			if (personId == null) {
				return;
			}
			// The pending id is stored before openActivity, so it is already set when the person
			// activity opens.
			PersonCrudModel.setPendingPersonId(personId);
			NavigationBridge.openActivity(ClubActivityGroups.personActivity());
		});
		extras.add(showPerson);

		final MenuItem licences = new MenuItem("Voir les licences");
		licences.getStyleClass().add("crud-context-menu-item");
		licences.setDisable(personId == null);
		licences.setOnAction(e -> {
			if (!row.isSelected()) {
				row.getTableView().getSelectionModel().select(row.getIndex());
			}
			if (personId == null) {
				return;
			}
			// The same stash-then-open order is used for the licence activity.
			LicenceCrudModel.setPendingPersonId(personId);
			NavigationBridge.openActivity(ClubActivityGroups.licenceActivity());
		});
		extras.add(licences);

		extras.add(gradesMenuItem(row, personId));
		extras.add(functionsMenuItem(row, personId));
		extras.add(sendEmailMenuItem(row, personId));
		return extras;
	}

	/**
	 * Follows the same pattern for grades: select the row, skip if personId is null, store the
	 * pending id, then open the activity.
	 */
	private MenuItem gradesMenuItem(final TableRow<MembershipEnrollmentFxo> row, final Long personId) {
		final MenuItem grades = new MenuItem("Mes grades");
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

	/**
	 * Follows the same pattern, targeting the person-organisation assignment activity.
	 */
	private MenuItem functionsMenuItem(final TableRow<MembershipEnrollmentFxo> row, final Long personId) {
		final MenuItem functions = new MenuItem("Mes fonctions");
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

	/**
	 * This handler hands personId to PersonEmailNavigation without its own null check. The item is
	 * disabled when personId is null.
	 */
	private MenuItem sendEmailMenuItem(final TableRow<MembershipEnrollmentFxo> row, final Long personId) {
		final MenuItem sendEmail = new MenuItem("Envoyer e-mail");
		sendEmail.getStyleClass().add("crud-context-menu-item");
		sendEmail.setDisable(personId == null);
		sendEmail.setOnAction(e -> {
			if (!row.isSelected()) {
				row.getTableView().getSelectionModel().select(row.getIndex());
			}
			PersonEmailNavigation.openForPerson(personId);
		});
		return sendEmail;
	}

	/**
	 * Enabled only when PersonFormDialog.canEditPerson() is true and the row has a person. After a
	 * save, the dialog calls model().onLinkedPersonSaved.
	 */
	private MenuItem linkedPersonMenuItem(final TableRow<MembershipEnrollmentFxo> row,
			final MembershipEnrollmentFxo item) {
		final MenuItem editPerson = new MenuItem("Modifier la personne liée");
		editPerson.getStyleClass().add("crud-context-menu-item");
		final Long personId = item.personIdProperty().get();
		editPerson.setDisable(!PersonFormDialog.canEditPerson() || personId == null);
		editPerson.setOnAction(e -> {
			if (!row.isSelected()) {
				row.getTableView().getSelectionModel().select(row.getIndex());
			}
			PersonFormDialog.openEdit(model(), ownerWindow(), personId, model()::onLinkedPersonSaved);
		});
		return editPerson;
	}

	/**
	 * Returns null when the view is not attached to a scene, so the dialog opens without an owner
	 * window.
	 */
	private Window ownerWindow() {
		return view().node().getScene() != null ? view().node().getScene().getWindow() : null;
	}

	/**
	 * Opens the detail for the table's selected row. With no selection, it shows an information
	 * alert and returns.
	 */
	private void onViewAction() {
		final MembershipEnrollmentFxo sel = view().selectedRow();
		if (sel == null) {
			new Alert(Alert.AlertType.INFORMATION, ClubI18n.text(I18N, "alert.selectRow")).showAndWait();
			return;
		}
		view().openDetail(sel);
	}

	/**
	 * The id comes from the detail form's object, not from the table selection. A null id means no
	 * enrollment is loaded, so the same alert is shown and nothing is saved.
	 */
	private void onSaveAction() {
		final MembershipEnrollmentFxo fxo = model().membershipEnrollmentFormModel().object();
		final Long id = fxo.formIdProperty().get();
		if (id == null) {
			new Alert(Alert.AlertType.INFORMATION, ClubI18n.text(I18N, "alert.selectRow")).showAndWait();
			return;
		}
		// The update payload is collected by the form view's own controller.
		model().saveContent(id, model().membershipEnrollmentFormModel().view().controller()
				.collectContentUpdate());
	}
}
