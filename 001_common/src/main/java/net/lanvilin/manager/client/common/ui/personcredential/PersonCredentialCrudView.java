/*
 * Builds the credential screen: a table bound to the model's rows, a toolbar, and the embedded
 * form inside a shell that switches between a table-only and a split table/form layout. The
 * controller routes toolbar actions to the package-private methods here. These open drafts through
 * the form controller, check validity before saving and ask the model to save or delete. The form
 * is always reached through the chain model, form model, form view, form controller. Startup shows
 * the table alone with a blank draft, and bootView triggers the first load.
 */
package net.lanvilin.manager.client.common.ui.personcredential;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.common.fxo.PersonCredentialFxo;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.client.common.ui.person.PersonFxoLabels;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Credentials table with an embedded form panel.
 */
public final class PersonCredentialCrudView extends AbstractView<PersonCredentialCrudModel, BorderPane, PersonCredentialCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(PersonCredentialCrudView.class);

    /**
     * The zone is attached so values without their own zone are formatted in the machine's local
     * time, in the short localized style.
     */
    private static final DateTimeFormatter DT_FMT = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT)
            .withZone(ZoneId.systemDefault());

    private TableView<PersonCredentialFxo> table;
    private ModernCrudShell crudShell;
    private Button refreshButton;
    private Button newButton;
    private Button editButton;
    private Button duplicateButton;
    private Button deleteButton;
    private Button saveButton;
    private Button saveAndNewButton;
    private Button cancelButton;
    /**
     * Created with the field, so the model's bind step can reach it.
     */
    private final Label statusLabel = new Label();

    public PersonCredentialCrudView(final PersonCredentialCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The table uses the model's own rows list, so setAll and clear in the model update the
        // table directly.
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        final TableColumn<PersonCredentialFxo, Long> colId = new TableColumn<>("Id");
        colId.setCellValueFactory(c -> c.getValue().formIdProperty());

        // Person label: linked person, else parent holder name, else lookup by person id in the loaded choices.
        final TableColumn<PersonCredentialFxo, String> colPerson = new TableColumn<>("Personne");
        colPerson.setCellValueFactory(c -> {
            PersonCredentialFxo row = c.getValue();
            // Empty rows give an empty cell.
            if (row == null) {
                return new ReadOnlyStringWrapper("");
            }
            PersonFxo person = row.personProperty().get();
            if (person != null) {
                return new ReadOnlyStringWrapper(PersonFxoLabels.shortLabel(person));
            }
            String holderFirst = row.holderFirstNameProperty().get();
            String holderLast = row.holderLastNameProperty().get();
            // A holder name counts if either part is non-blank. For example, first " Jo " and last
            // "" trim to "Jo" and give "Jo (parent)".
            if ((holderFirst != null && !holderFirst.isBlank()) || (holderLast != null && !holderLast.isBlank())) {
                String first = holderFirst != null ? holderFirst.trim() : "";
                String last = holderLast != null ? holderLast.trim() : "";
                String label = (first + " " + last).trim();
                return new ReadOnlyStringWrapper(label + " (parent)");
            }
            Long personId = row.personIdProperty().get();
            if (personId == null) {
                return new ReadOnlyStringWrapper("");
            }
            // The id is looked up in the loaded choices; if id 42 is not among them, the cell
            // shows "#42".
            String label = model().personChoices().stream()
                    .filter(p -> personId.equals(p.getId()))
                    .findFirst()
                    .map(PersonFxoLabels::shortLabel)
                    .orElseGet(() -> "#" + personId);
            return new ReadOnlyStringWrapper(label);
        });

        final TableColumn<PersonCredentialFxo, String> colLogin = new TableColumn<>("Identifiant");
        // PropertyValueFactory finds loginProperty() on each row by the JavaFX naming convention;
        // the same applies to "enabled" below.
        colLogin.setCellValueFactory(new PropertyValueFactory<>("login"));

        final TableColumn<PersonCredentialFxo, Boolean> colEn = new TableColumn<>("Actif");
        colEn.setCellValueFactory(new PropertyValueFactory<>("enabled"));

        final TableColumn<PersonCredentialFxo, String> colUpd = new TableColumn<>("Maj.");
        colUpd.setCellValueFactory(c -> {
            PersonCredentialFxo row = c.getValue();
            if (row == null || row.updatedAtProperty().get() == null) {
                return new ReadOnlyStringWrapper("");
            }
            return new ReadOnlyStringWrapper(DT_FMT.format(row.updatedAtProperty().get()));
        });

        table.getColumns().addAll(colId, colPerson, colLogin, colEn, colUpd);
        // Every row comes from the controller, so a click on any row opens it in the form.
        table.setRowFactory(tv -> controller().buildRow());

        // The form receives the same observable person list, so persons loaded later reach its
        // choices without another call.
        personCredentialFormController().setPersonChoices(model().personChoices());

        refreshButton = new Button();
        MaterialToolbarIcons.applyRefresh(refreshButton);
        newButton = new Button();
        MaterialToolbarIcons.applyNew(newButton);
        editButton = new Button();
        MaterialToolbarIcons.applyEdit(editButton);
        duplicateButton = new Button();
        MaterialToolbarIcons.applyDuplicate(duplicateButton);
        deleteButton = new Button();
        MaterialToolbarIcons.applyDelete(deleteButton);
        saveButton = new Button();
        MaterialToolbarIcons.applySave(saveButton);
        saveAndNewButton = new Button();
        MaterialToolbarIcons.applySaveAndNew(saveAndNewButton);
        cancelButton = new Button();
        MaterialToolbarIcons.applyCancel(cancelButton);

        // The shell takes the table, the row-to-form callback, the form node, all toolbar buttons
        // and the status label; the controller later reads it back through crudShell().
        crudShell = ReferentialCrudViewSupport.buildShell(this, table, this::fillFormFromTableRow, "Identifiants",
                personCredentialFormView().node(),
                refreshButton, newButton, editButton, duplicateButton, deleteButton,
                saveButton, saveAndNewButton, cancelButton,
                statusLabel);

        // A blank draft is opened before the table-only layout is shown, so the hidden form starts
        // empty.
        personCredentialFormController().openDraft(null);
        crudShell.showTableOnly();
    }

    PersonCredentialFxo selectedRow() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    void fillFormFromTableRow(final PersonCredentialFxo row) {
        personCredentialFormController().openDraft(row);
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

    void openNew() {
        // Selection is cleared so the blank draft is not tied to a previously selected row.
        table.getSelectionModel().clearSelection();
        personCredentialFormController().openDraft(null);
        crudShell.showSplitForm();
    }

    void openEdit(final PersonCredentialFxo row) {
        personCredentialFormController().openDraft(row);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    void duplicateSelected() {
        var sel = table.getSelectionModel().getSelectedItem();
        // Duplicating needs a selected row; without one, a blocking alert is shown and nothing
        // opens.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        personCredentialFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    private PersonCredentialFormModel personCredentialFormModel() {
        return model().personCredentialFormModel();
    }

    private PersonCredentialFormView personCredentialFormView() {
        return personCredentialFormModel().view();
    }

    private PersonCredentialFormController personCredentialFormController() {
        return personCredentialFormView().controller();
    }

    void saveFromForm() {
        persistDraft(null);
    }

    void saveFromFormAndNew() {
        // Run by the model only after a successful save: a blank draft replaces the saved one and
        // the selection is cleared, while the split layout stays open.
        persistDraft(() -> {
            personCredentialFormController().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    private void persistDraft(final Runnable afterSuccessOnJat) {
        // An invalid form is never sent. The warning depends on whether the draft has an id: the
        // message for a new credential names person or parent holder, password and login, while an
        // existing one names only the login.
        if (!personCredentialFormModel().isValid()) {
            String msg = personCredentialFormModel().object().formIdProperty().get() == null
                    ? "Personne (ou titulaire parent), mot de passe et identifiant obligatoires (l'identifiant peut être déduit de l'e-mail de la personne)."
                    : "Identifiant obligatoire.";
            new Alert(Alert.AlertType.WARNING, msg).showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    void deleteSelected() {
        // The helper gets a way to read each row's id and a per-id delete call; the last prompt's
        // %d receives the number of selected rows.
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(table,
                row -> row.formIdProperty().get(),
                id -> model().delete(id),
                "Sélectionnez une ligne.",
                "Supprimer cet identifiant ?",
                "Supprimer les %d identifiants sélectionnés ?");
    }

    @Override
    protected void bootView() {
        LOG.debug("PersonCredentialCrudView ready.");
        // The first backend load happens here, so the table is empty until the replies arrive.
        model().refreshList();
    }

    @Override
    public void start() {
        // Intentionally empty: bootView launches the backend refresh.
    }

    @Override
    public void reload() {
       // Intentionally empty.
    }

    @Override
    public void hide() {
        // Intentionally empty.
    }
}
