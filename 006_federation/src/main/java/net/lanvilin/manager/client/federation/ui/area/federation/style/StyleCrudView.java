/*
 * Builds the Style referential screen: a table of StyleFxo rows taken straight from the model, a
 * toolbar of icon buttons, and the embedded StyleFormView. ReferentialCrudViewSupport.buildShell
 * assembles these into a ModernCrudShell that switches between a table-only layout and a
 * table-plus-form layout. The controller reaches the buttons, the selection and the shell through
 * package-private accessors, then calls the workflow methods here. openNew, openEdit and
 * duplicateSelected load a draft into the form controller before they show the split form.
 * bootView asks the model to load the list, which needs initView to have built the table first.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.style;

import java.util.Optional;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.dto.DisciplineDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Référentiel Style.
 *
 * <p>Alternance {@link ModernCrudShell} : liste seule ↔ split {@code TableView} / formulaire.
 */
public final class StyleCrudView extends AbstractView<StyleCrudModel, BorderPane, StyleCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(StyleCrudView.class);

    /**
     * Its items are the model's own rows list, so changes the model makes to that list show up in
     * the table without copying.
     */
    private TableView<StyleFxo> table;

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
     * Created at construction rather than in initView, so it already exists when it is handed to
     * the shell.
     */
    private final Label statusLabel = new Label();

    public StyleCrudView(final StyleCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        final TableColumn<StyleFxo, String> colCode = new TableColumn<>("Code");
        colCode.setCellValueFactory(new PropertyValueFactory<>("code"));
        final TableColumn<StyleFxo, String> colLabel = new TableColumn<>("Libellé");
        colLabel.setCellValueFactory(new PropertyValueFactory<>("label"));
        final TableColumn<StyleFxo, String> colDiscipline = new TableColumn<>("Discipline");
        // The discipline is looked up by id in the model's discipline choices and shown as "code -
        // label", or as "code - " when the label is null (for example a code JUD with no label
        // gives "JUD - "). An id with no match shows the bare id, such as "7". A row with no
        // discipline or no id shows an empty string.
        colDiscipline.setCellValueFactory(cell -> {
            final StyleFxo fxo = cell.getValue();
            if (fxo == null || fxo.getDiscipline() == null || fxo.getDiscipline().getId() == null) {
                return new ReadOnlyStringWrapper("");
            }
            final Long disciplineId = fxo.getDiscipline().getId();
            // Linear search: if two choices share an id, the first one in the list wins.
            final DisciplineDto found = model().disciplineChoices().stream()
                    .filter(g -> disciplineId.equals(g.getId()))
                    .findFirst()
                    .orElse(null);
            return new ReadOnlyStringWrapper(
                    found != null ? found.getCode() + " - " + Optional.ofNullable(found.getLabel()).orElse("")
                            : disciplineId.toString());
        });
        table.getColumns().addAll(colCode, colLabel, colDiscipline);
        // Rows come from the controller, which keeps row-level behaviour out of this view.
        table.setRowFactory(tv -> controller().buildRow());
        // The form combo gets the same discipline list, so choices loaded later reach both the
        // table column and the form.
        styleFormController().setDisciplineChoices(model().disciplineChoices());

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

        // Hands the shell the table, the "Activités" title, the form node, every toolbar button
        // and the status label, plus fillFormFromTableRow as the row callback.
        crudShell = ReferentialCrudViewSupport.buildShell(this, table, this::fillFormFromTableRow, "Activités",
                styleFormView().node(),
                refreshButton, newButton, editButton, duplicateButton, deleteButton, saveButton, saveAndNewButton,
                cancelButton, statusLabel);
        // A blank draft is loaded before anything is shown, so the form bindings exist before any
        // row is selected.
        styleFormController().openDraft(null);
        crudShell.showTableOnly();
    }

    private StyleFormModel styleFormModel() {
        return model().styleFormModel();
    }

    private StyleFormView styleFormView() {
        return styleFormModel().view();
    }

    private StyleFormController styleFormController() {
        return styleFormView().controller();
    }

    // --- Exposé pour le Controller ---

    StyleFxo selectedStyle() {
        // Null when no row is selected.
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    void fillFormFromTableRow(final StyleFxo fxo) {
        styleFormController().openDraft(fxo);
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

    // --- Actions workflow (fiche centrale) ---

    void openNew() {
        // Clearing the selection first keeps the table from pointing at a row while the form holds
        // a new blank draft.
        table.getSelectionModel().clearSelection();
        styleFormController().openDraft(null);
        crudShell.showSplitForm();
    }

    void openEdit(final StyleFxo fxo) {
        styleFormController().openDraft(fxo);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    void duplicateSelected() {
        final StyleFxo sel = table.getSelectionModel().getSelectedItem();
        // With no selection an information alert is shown and the form and layout stay as they
        // are.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        // Loads the selected row into the form, then the form model applies duplicateSuffix to
        // that draft.
        styleFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    void saveFromForm() {
        persistDraft(null);
    }

    void saveFromFormAndNew() {
        // The model receives this as afterSuccessOnJat: after a successful save, the form reopens
        // on a blank draft and the selection is cleared, ready for the next entry.
        persistDraft(() -> {
            styleFormController().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    private void persistDraft(final Runnable afterSuccessOnJat) {
        // Invalid drafts stop here with a warning, and no save request reaches the model.
        if (!styleFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Code, libellé et Discipline obligatoires.").showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    void deleteSelected() {
        // Ids are read from each selected row's formIdProperty and deleted one by one through the
        // model. The three messages cover no selection, one row, and several rows, where %d
        // becomes the selected count.
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(table,
                row -> row.formIdProperty().get(),
                id -> model().delete(id),
                "Sélectionnez une ligne.",
                "Supprimer cette activité ?",
                "Supprimer les %d activités sélectionnées ?");
    }

    @Override
    protected void bootView() {
        LOG.debug("StyleCrudView ready.");
        // The first list load happens here, after initView has built the table bound to the rows.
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
