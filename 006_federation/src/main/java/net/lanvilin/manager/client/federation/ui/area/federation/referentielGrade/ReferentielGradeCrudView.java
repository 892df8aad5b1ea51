/*
 * Builds the reference-grade screen: a sortable table over the model's rows, eight toolbar
 * buttons, the status label and the form's node, all placed in a ModernCrudShell. The shell
 * switches between a table-only layout and a split table-and-form layout. The package-private
 * actions load drafts into the form controller and show the form, or pass saves and deletes to the
 * model. Saves and deletes are answered asynchronously in the model. bootView starts the first
 * list load.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.referentielGrade;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.grade.GradeBandeauTableCells;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.client.federation.fxo.ReferentielGradeFxo;
import net.lanvilin.manager.dto.ReferentielGradeDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ReferentielGradeCrudView extends AbstractView<ReferentielGradeCrudModel, BorderPane, ReferentielGradeCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(ReferentielGradeCrudView.class);

    private TableView<ReferentielGradeFxo> table;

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

    /**
     * Constructor.
     *
     * @param parModel the model
     *
     * @throws CoreException if the initialization of the view failed
     */
    public ReferentielGradeCrudView(final ReferentielGradeCrudModel parModel) throws CoreException {
        super(parModel);
    }

    @SuppressWarnings("unused")
    @Override
    protected void initView() {
        // The table shows a SortedList wrapper over the model's rows. Binding its comparator to
        // the table's comparator makes header clicks sort the wrapper, not the model's list, which
        // the model replaces wholesale.
        final SortedList<ReferentielGradeFxo> sortedRows = new SortedList<>(model().rows());
        table = new TableView<>(sortedRows);
        sortedRows.comparatorProperty().bind(table.comparatorProperty());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        final TableColumn<ReferentielGradeFxo, String> colCode = new TableColumn<>("Code");
        colCode.setCellValueFactory(new PropertyValueFactory<>("diplomeCode"));
        // Codes are compared through sortCode, case-insensitively, rather than as raw text.
        colCode.setComparator((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(GradeBandeauTableCells.sortCode(a), GradeBandeauTableCells.sortCode(b)));

        final TableColumn<ReferentielGradeFxo, String> colIcone = GradeBandeauTableCells.bandeauColumn("Icône",
                row -> GradeBandeauTableCells.fromReferentielGrade(toGradeDto(row)));
        // The icon cell value is the sortCode of the row's code. It is bound to
        // diplomeCodeProperty, so the value and its sorting follow code changes. An empty row gets
        // an empty string. The graphic itself comes from bandeauColumn using a DTO built by
        // toGradeDto.
        colIcone.setCellValueFactory(cell -> {
            final ReferentielGradeFxo row = cell.getValue();
            if (row == null) {
                return new SimpleStringProperty("");
            }
            return Bindings.createStringBinding(
                    () -> GradeBandeauTableCells.sortCode(row.diplomeCodeProperty().get()),
                    row.diplomeCodeProperty());
        });
        colIcone.setSortType(TableColumn.SortType.ASCENDING);

        final TableColumn<ReferentielGradeFxo, String> colName = new TableColumn<>("Nom");
        colName.setCellValueFactory(new PropertyValueFactory<>("name"));

        final TableColumn<ReferentielGradeFxo, String> colLibFed = new TableColumn<>("Libellé fédéral");
        colLibFed.setCellValueFactory(new PropertyValueFactory<>("libelleFederal"));

        final TableColumn<ReferentielGradeFxo, String> colLibLanviLin = new TableColumn<>("Libellé LanviLin");
        colLibLanviLin.setCellValueFactory(new PropertyValueFactory<>("libelleLanviLin"));

        table.getColumns().addAll(colCode, colIcone, colName, colLibFed, colLibLanviLin);
        // The screen opens sorted by code, ascending.
        table.getSortOrder().setAll(colCode);
        colCode.setSortType(TableColumn.SortType.ASCENDING);
        // Each row is built by the controller.
        table.setRowFactory(tv -> controller().buildReferentielGradeRow());

        // @formatter:off
        refreshButton = new Button(); MaterialToolbarIcons.applyRefresh(refreshButton);
        newButton = new Button(); MaterialToolbarIcons.applyNew(newButton);
        editButton = new Button(); MaterialToolbarIcons.applyEdit(editButton);
        duplicateButton = new Button(); MaterialToolbarIcons.applyDuplicate(duplicateButton);
        deleteButton = new Button(); MaterialToolbarIcons.applyDelete(deleteButton);
        saveButton = new Button(); MaterialToolbarIcons.applySave(saveButton);
        saveAndNewButton = new Button(); MaterialToolbarIcons.applySaveAndNew(saveAndNewButton);
        cancelButton = new Button(); MaterialToolbarIcons.applyCancel(cancelButton);
        // @formatter:on

        crudShell = ReferentialCrudViewSupport.buildShell(this, table, this::fillFormFromTableRow, "Grades référentiel",
                refGradeFormView().node(),
                refreshButton,
                newButton, editButton, duplicateButton, deleteButton,
                saveButton, saveAndNewButton, cancelButton,
                statusLabel);
        // The shell, built just above with fillFormFromTableRow as its row-to-form hook, starts in
        // table-only mode with a blank new draft already in the form.
        refGradeFormController().loadDraftNew();
        crudShell.showTableOnly();
    }

    private ReferentielGradeFormModel refGradeFormModel() {
        return model().refGradeFormModel();
    }

    private ReferentielGradeFormView refGradeFormView() {
        return refGradeFormModel().view();
    }

    private ReferentielGradeFormController refGradeFormController() {
        return refGradeFormView().controller();
    }

    ReferentielGradeFxo selectedReferentielGrade() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    void fillFormFromTableRow(final ReferentielGradeFxo row) {
        refGradeFormController().loadDraftForEdit(row);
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
        // Clearing the selection keeps any previously selected row from appearing tied to the new
        // draft.
        table.getSelectionModel().clearSelection();
        refGradeFormController().loadDraftNew();
        crudShell.showSplitForm();
    }

    void openEdit(final ReferentielGradeFxo row) {
        refGradeFormController().loadDraftForEdit(row);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    void duplicateSelected() {
        final ReferentielGradeFxo sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            // Without a selected row an information alert is shown and the form is not opened.
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        refGradeFormController().loadDraftDuplicateFromRow(sel);
        crudShell.showSplitForm();
    }

    void saveFromForm() {
        // A null callback leaves the form as it is after the save.
        persistDraft(null);
    }

    void saveFromFormAndNew() {
        // Runs only after the model confirms the save. It resets the form to a blank draft and
        // clears the table selection.
        persistDraft(() -> {
            refGradeFormController().loadDraftNew();
            table.getSelectionModel().clearSelection();
        });
    }

    private void persistDraft(final Runnable afterSuccessOnJat) {
        // Validation belongs to the form model. An invalid draft shows a warning and is never
        // sent.
        if (!refGradeFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Code, nom et libellé fédéral obligatoires.").showAndWait();
            return;
        }
        // The model sends an update keyed by this code when it is non-blank, and a create
        // otherwise.
        final String prev = refGradeFormController().originalCode();
        model().requestSaveFromForm(prev, afterSuccessOnJat);
    }

    private static ReferentielGradeDto toGradeDto(final ReferentielGradeFxo row) {
        // Copies the four text fields for the icon cell. The bandeau is copied only when
        // non-empty, so a null or empty array leaves the DTO's default.
        if (row == null) {
            return null;
        }
        final ReferentielGradeDto dto = new ReferentielGradeDto();
        dto.setDiplomeCode(row.diplomeCodeProperty().get());
        dto.setName(row.nameProperty().get());
        dto.setLibelleFederal(row.libelleFederalProperty().get());
        dto.setLibelleLanviLin(row.libelleLanviLinProperty().get());
        final byte[] bandeau = row.bandeauProperty().get();
        if (bandeau != null && bandeau.length > 0) {
            dto.setBandeau(bandeau);
        }
        return dto;
    }

    void deleteSelected() {
        // Confirms first, with a single-row or %d-rows message. Rows with a blank code are
        // skipped. Each remaining code gets its own delete request, and each success reloads the
        // list.
        ReferentialCrudBulkDelete.confirmAndDelete(table,
                (ReferentielGradeFxo row) -> row.diplomeCodeProperty().get(),
                code -> code != null && !code.isBlank(),
                code -> model().delete(code),
                "Sélectionnez une ligne.",
                "Supprimer ce grade référentiel ?",
                "Supprimer les %d grades référentiels sélectionnés ?");
    }

    @SuppressWarnings("unused")
    @Override
    protected void bootView() {
        LOG.debug("ReferentielGradeCrudView ready.");
        // First load of the list, once the view has booted.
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
