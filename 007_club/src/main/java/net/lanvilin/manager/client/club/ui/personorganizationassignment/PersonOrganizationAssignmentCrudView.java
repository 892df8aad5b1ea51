/*
 * Builds the screen for assignments of persons to organizational functions. It puts a six-column
 * table over the model's rows and eight toolbar buttons into a shell made by
 * ReferentialCrudViewSupport, with the embedded form's node as the editing area. Package-private
 * accessors expose the buttons, status label, shell and selected row, and the action methods
 * (openNew, openEdit, duplicateSelected, saveFromForm, saveFromFormAndNew, deleteSelected) load a
 * draft into the form controller and switch the shell between table-only and split-form layouts.
 * Saving checks the form model's validity before handing off to the crud model, and bootView
 * starts the first list load.
 */
package net.lanvilin.manager.client.club.ui.personorganizationassignment;

import java.util.Optional;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.club.fxo.PersonOrganizationAssignmentFxo;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.client.common.ui.person.PersonFxoLabels;
import net.lanvilin.manager.client.common.ui.personscopemandate.ScopeLevelLabels;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class PersonOrganizationAssignmentCrudView extends AbstractView<PersonOrganizationAssignmentCrudModel, BorderPane, PersonOrganizationAssignmentCrudController> {

    private TableView<PersonOrganizationAssignmentFxo> table;

    private ModernCrudShell crudShell;

    private Button refreshButton;

    private Button newButton;

    private Button editButton;

    private Button duplicateButton;

    private Button deleteButton;

    private Button saveButton;

    private Button saveAndNewButton;

    private Button cancelButton;

    private final Label statusLabel = new Label();

    public PersonOrganizationAssignmentCrudView(final PersonOrganizationAssignmentCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The table uses the model's observable rows list directly, so any change to that list
        // shows up without setting the items again.
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        final TableColumn<PersonOrganizationAssignmentFxo, String> colPerson = new TableColumn<>("Personne");
        // Each call returns a new read-only wrapper; a missing row or person gives an empty cell
        // instead of calling the label helper with null.
        colPerson.setCellValueFactory(c -> {
            final var row = c.getValue();
            if (row == null || row.personProperty().get() == null) {
                return new ReadOnlyStringWrapper("");
            }
            return new ReadOnlyStringWrapper(PersonFxoLabels.shortLabel(row.personProperty().get()));
        });

        final TableColumn<PersonOrganizationAssignmentFxo, String> colFunction = new TableColumn<>("Fonction");
        colFunction.setCellValueFactory(c -> {
            final var row = c.getValue();
            final var fn = row == null ? null : row.organizationalFunctionProperty().get();
            if (fn == null) {
                return new ReadOnlyStringWrapper("");
            }
            // Null code or label is treated as an empty string. A blank code shows only the label,
            // and otherwise both are joined: code "A1" with label "Trésorier" gives "A1 —
            // Trésorier".
            final var code = Optional.ofNullable(fn.getCode()).orElse("");
            final var label = Optional.ofNullable(fn.getLabel()).orElse("");
            return new ReadOnlyStringWrapper(code.isBlank() ? label : code + " — " + label);
        });

        final TableColumn<PersonOrganizationAssignmentFxo, String> colScope = new TableColumn<>("Périmètre");
        colScope.setCellValueFactory(c -> {
            final var row = c.getValue();
            return new ReadOnlyStringWrapper(
                    row == null || row.scopeLevelProperty().get() == null ? "" : ScopeLevelLabels.label(row.scopeLevelProperty().get()));
        });

        final TableColumn<PersonOrganizationAssignmentFxo, String> colTarget = new TableColumn<>("Cible");
        // The target text depends on the scope level, so the lookup is delegated to
        // scopeTargetLabel.
        colTarget.setCellValueFactory(c -> {
            final var row = c.getValue();
            return new ReadOnlyStringWrapper(scopeTargetLabel(row));
        });

        final TableColumn<PersonOrganizationAssignmentFxo, String> colStart = new TableColumn<>("Début");
        colStart.setCellValueFactory(c -> {
            final var row = c.getValue();
            // Dates are shown by their toString, and an absent row or date leaves the cell empty.
            final var d = row == null ? null : row.startDateProperty().get();
            return new ReadOnlyStringWrapper(d == null ? "" : d.toString());
        });

        final TableColumn<PersonOrganizationAssignmentFxo, String> colEnd = new TableColumn<>("Fin");
        colEnd.setCellValueFactory(c -> {
            final var row = c.getValue();
            final var d = row == null ? null : row.endDateProperty().get();
            return new ReadOnlyStringWrapper(d == null ? "" : d.toString());
        });

        table.getColumns().addAll(colPerson, colFunction, colScope, colTarget, colStart, colEnd);
        // Each table row is created by the controller's buildRow, so row behaviour is defined
        // there and not in this view.
        table.setRowFactory(tv -> controller().buildRow());

        // The form's combos are given the crud model's own choice lists, so whatever fills those
        // lists also fills the form's choices.
        this.assignmentFormController().setLists(model().personChoices(), model().organizationalFunctionChoices(), model().federationChoices(),
                model().leagueChoices(), model().comiteChoices(), model().clubChoices());

        this.refreshButton = new Button();
        MaterialToolbarIcons.applyRefresh(refreshButton);
        this.newButton = new Button();
        MaterialToolbarIcons.applyNew(newButton);
        this.editButton = new Button();
        MaterialToolbarIcons.applyEdit(editButton);
        this.duplicateButton = new Button();
        MaterialToolbarIcons.applyDuplicate(duplicateButton);
        this.deleteButton = new Button();
        MaterialToolbarIcons.applyDelete(deleteButton);
        this.saveButton = new Button();
        MaterialToolbarIcons.applySave(saveButton);
        this.saveAndNewButton = new Button();
        MaterialToolbarIcons.applySaveAndNew(saveAndNewButton);
        this.cancelButton = new Button();
        MaterialToolbarIcons.applyCancel(cancelButton);

        // The shared builder gets the table, the form's root node, all eight buttons and the
        // status label, plus fillFormFromTableRow as a callback that takes a row.
        this.crudShell = ReferentialCrudViewSupport.buildShell(this, table, this::fillFormFromTableRow, "Fonctions du bureau",
                assignmentFormModel().view().node(), refreshButton, newButton, editButton, duplicateButton, deleteButton, saveButton,
                saveAndNewButton, cancelButton, statusLabel);

        // An empty draft is opened so the form is bound to a fresh object before the user first
        // sees it, and the screen starts on the table alone.
        assignmentFormController().openDraft(null);
        this.crudShell.showTableOnly();
    }

    /**
     * Returns the target structure's code followed by a space and its name, choosing federation,
     * league, district (comite property) or club by the scope level. A null scope or a null target
     * gives "". As a switch expression over the enum with no default, these four cases must cover
     * every ScopeLevel constant. Example: LEAGUE with code "L1" and null name yields "L1 " with a
     * trailing space.
     */
    private String scopeTargetLabel(final PersonOrganizationAssignmentFxo row) {
        if (row == null || row.scopeLevelProperty().get() == null) {
            return "";
        }
        return switch (row.scopeLevelProperty().get()) {
        case FEDERATION -> {
            final var f = row.federationProperty().get();
            yield f == null ? "" : f.getCode() + " " + Optional.ofNullable(f.getName()).orElse("");
        }
        case LEAGUE -> {
            final var l = row.leagueProperty().get();
            yield l == null ? "" : l.getCode() + " " + Optional.ofNullable(l.getName()).orElse("");
        }
        case DISTRICT -> {
            final var d = row.comiteProperty().get();
            yield d == null ? "" : d.getCode() + " " + Optional.ofNullable(d.getName()).orElse("");
        }
        case CLUB -> {
            final var c = row.clubProperty().get();
            // Clubs use getCodeStructure where the other levels use getCode.
            yield c == null ? "" : c.getCodeStructure() + " " + Optional.ofNullable(c.getName()).orElse("");
        }
        };
    }

    private PersonOrganizationAssignmentFormModel assignmentFormModel() {
        return model().assignmentFormModel();
    }

    /**
     * The form controller is not stored here; it is reached each time through the form model's
     * view.
     */
    private PersonOrganizationAssignmentFormController assignmentFormController() {
        return this.assignmentFormModel().view().controller();
    }

    PersonOrganizationAssignmentFxo selectedRow() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    void fillFormFromTableRow(final PersonOrganizationAssignmentFxo fxo) {
        this.assignmentFormController().openDraft(fxo);
    }

    Button refreshButton() {
        return refreshButton;
    }

    Button newButton() {
        return newButton;
    }

    Button editButton() {
        return editButton;
    }

    Button duplicateButton() {
        return duplicateButton;
    }

    Button deleteButton() {
        return deleteButton;
    }

    Button saveButton() {
        return saveButton;
    }

    Button saveAndNewButton() {
        return saveAndNewButton;
    }

    Button cancelButton() {
        return cancelButton;
    }

    Label statusLabel() {
        return statusLabel;
    }

    /**
     * The selection is cleared first so no row stays highlighted while a blank draft fills the
     * form.
     */
    void openNew() {
        table.getSelectionModel().clearSelection();
        assignmentFormController().openDraft(null);
        crudShell.showSplitForm();
    }

    /**
     * Unlike openNew, this leaves the table selection unchanged.
     */
    void openEdit(final PersonOrganizationAssignmentFxo fxo) {
        assignmentFormController().openDraft(fxo);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    /**
     * With no selected row, an information alert blocks until dismissed and the layout stays as it
     * is.
     */
    void duplicateSelected() {
        final PersonOrganizationAssignmentFxo sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        assignmentFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    void saveFromForm() {
        // No follow-up action runs after the save.
        persistDraft(null);
    }

    void saveFromFormAndNew() {
        // Runs as the callback handed to requestSaveFromForm: it resets the form to a blank draft
        // and clears the selection, so the next entry starts empty.
        persistDraft(() -> {
            assignmentFormController().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    private void persistDraft(final Runnable afterSuccessOnJat) {
        // Validation happens here, before the model is asked to save; an invalid form only shows a
        // blocking warning and nothing is sent.
        if (!assignmentFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Personne, fonction et périmètre territorial obligatoires.").showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    void deleteSelected() {
        // The bulk-delete helper reads each row's form id as the key and calls model().delete per
        // id. The last message takes the count of selected rows through %d.
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(table, row -> row.formIdProperty().get(), id -> model().delete(id),
                "Sélectionnez une ligne.", "Supprimer cette affectation ?", "Supprimer les %d affectations sélectionnées ?");
    }

    @Override
    protected void bootView() {
        // Only the list load is triggered at boot; start, reload and hide do nothing.
        model().refreshList();
    }

    @Override
    public void start() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void hide() {
    }
}
