/*
 * Builds the discipline CRUD panel: a two-column table over the model's rows, eight toolbar
 * buttons and the inner form view, all assembled into a ModernCrudShell that switches between a
 * table-only layout and a split table-plus-form layout. The controller uses the package-private
 * button getters and action methods. Actions load a draft into the inner form through its
 * controller and then show the split form, while save validates the draft and hands it to the
 * model. The first list load starts in bootView, once the panel is built.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.discipline;

import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.common.fxo.DisciplineFxo;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CRUD for {@link net.lanvilin.manager.client.common.service.DisciplineRestService}:
 * composition of inner {@link DisciplineFormModel} + table + {@link ModernCrudShell}.
 */
public final class DisciplineCrudView
        extends AbstractView<DisciplineCrudModel, BorderPane, DisciplineCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(DisciplineCrudView.class);

    private TableView<DisciplineFxo> table;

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

    public DisciplineCrudView(final DisciplineCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The table's items are the model's rows list itself, so list replies appear without any
        // copying.
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        TableColumn<DisciplineFxo, String> colCode = new TableColumn<>("Code");
        // PropertyValueFactory looks up the property by name on each DisciplineFxo (codeProperty,
        // else getCode); if the name no longer matches, the cells stay empty.
        colCode.setCellValueFactory(new PropertyValueFactory<>("code"));
        TableColumn<DisciplineFxo, String> colLabel = new TableColumn<>("Libellé");
        colLabel.setCellValueFactory(new PropertyValueFactory<>("label"));
        table.getColumns().addAll(colCode, colLabel);
        // Each row comes from the controller, which attaches the shell behaviour and the
        // fillFormFromTableRow callback.
        table.setRowFactory(tableView -> controller().buildRow());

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

        // The shell receives this table, the inner form's node and all buttons; the status label
        // passed here is the one the model binds to its status property.
        crudShell = ReferentialCrudViewSupport.buildShell(
                this,
                table,
                this::fillFormFromTableRow,
                "Disciplines d'activités",
                disciplineFormView().node(),
                refreshButton,
                newButton,
                editButton,
                duplicateButton,
                deleteButton,
                saveButton,
                saveAndNewButton,
                cancelButton,
                statusLabel);

        // Gives the form a fresh draft object before any button is used, then starts with the
        // table alone.
        disciplineFormController().openDraft(null);
        crudShell.showTableOnly();
    }

    private DisciplineFormModel disciplineFormModel() {
        return model().disciplineFormModel();
    }

    private DisciplineFormView disciplineFormView() {
        return disciplineFormModel().view();
    }

    private DisciplineFormController disciplineFormController() {
        return disciplineFormView().controller();
    }

    /**
     * Returns null when nothing is selected; the edit and duplicate actions check for that case.
     */
    DisciplineFxo selectedDiscipline() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    void fillFormFromTableRow(final DisciplineFxo fxo) {
        disciplineFormController().openDraft(fxo);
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
     * Clears the selection before loading the blank draft, so no row stays highlighted while a new
     * discipline is typed.
     */
    void openNew() {
        table.getSelectionModel().clearSelection();
        disciplineFormController().openDraft(null);
        crudShell.showSplitForm();
    }

    void openEdit(final DisciplineFxo fxo) {
        disciplineFormController().openDraft(fxo);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    /**
     * With nothing selected, an information alert appears and the layout is unchanged; otherwise
     * the form controller loads the row, applies the duplicate suffix, and then the split form is
     * shown.
     */
    void duplicateSelected() {
        final DisciplineFxo sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        disciplineFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    void saveFromForm() {
        persistDraft(null);
    }

    /**
     * The reset runs only after a successful save reply: it loads a blank draft and clears the
     * selection, leaving the split form open for the next entry.
     */
    void saveFromFormAndNew() {
        persistDraft(() -> {
            disciplineFormController().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    /**
     * An invalid draft shows the warning and sends no REST request, so the model's pending
     * callback is not replaced.
     */
    private void persistDraft(final Runnable afterSuccessOnJat) {
        if (!disciplineFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Code et libellé obligatoires.").showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    /**
     * The bulk helper gets the table, an extractor reading each row's form id, and model().delete
     * as the per-id action; each successful delete reply reloads the list.
     */
    void deleteSelected() {
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(
                table,
                row -> row.formIdProperty().get(),
                id -> model().delete(id),
                "Sélectionnez une ligne.",
                "Supprimer ce Discipline d'activités ?",
                "Supprimer les %d Disciplines d'activités sélectionnés ?");
    }

    @Override
    protected void bootView() {
        LOG.debug("DisciplineCrudView ready.");
        // The first list request is sent here, so the table stays empty until that reply arrives.
        model().refreshList();
    }

    @Override
    public void start() {
        // no start logic
    }

    @Override
    public void reload() {
        // no reload logic
    }

    @Override
    public void hide() {
        // no hide logic
    }
}
