/*
 * Builds the category screen: a table backed by the model's rows, toolbar buttons and the inner
 * category form, all assembled by ReferentialCrudViewSupport into a ModernCrudShell. The shell
 * switches between a table-only layout and a split layout with the form. Methods called by the
 * controller choose a draft for the form (empty, the selected row, or a duplicate), switch the
 * layout, and hand saves and deletes to the model. The list is first loaded when the view boots.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.category;

import javafx.beans.property.ReadOnlyStringWrapper;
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
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.client.competition.fxo.CategoryFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Vue du CRUD Catégories.
 */
public final class CategoryCrudView extends AbstractView<CategoryCrudModel, BorderPane, CategoryCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(CategoryCrudView.class);

    /**
     * The table, the shell and the buttons are created in initView, so their getters return null
     * before it runs.
     */
    private TableView<CategoryFxo> table;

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
     * Its text is bound to the model's status message, so it must not be set directly.
     */
    private final Label statusLabel = new Label();

    public CategoryCrudView(final CategoryCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The table shows the model's list itself, so rows().setAll in the model updates it
        // directly.
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        // PropertyValueFactory looks up the named property on CategoryFxo by reflection; for
        // example, "code" reads codeProperty(). Renaming that property leaves the column empty.
        final TableColumn<CategoryFxo, String> colCode = new TableColumn<>("Code");
        colCode.setCellValueFactory(new PropertyValueFactory<>("code"));

        final TableColumn<CategoryFxo, String> colName = new TableColumn<>("Nom");
        colName.setCellValueFactory(new PropertyValueFactory<>("name"));

        final TableColumn<CategoryFxo, String> colType = new TableColumn<>("Type");
        colType.setCellValueFactory(new PropertyValueFactory<>("categoryType"));

        final TableColumn<CategoryFxo, String> colMinAge = new TableColumn<>("Âge min");
        // Ages may be null, and a null item or age shows as an empty cell; an age of 8 shows as
        // "8".
        colMinAge.setCellValueFactory(cellData -> {
            final CategoryFxo v = cellData.getValue();
            final String s = v == null || v.minAgeProperty().get() == null ? "" : v.minAgeProperty().get().toString();
            return new ReadOnlyStringWrapper(s);
        });

        final TableColumn<CategoryFxo, String> colMaxAge = new TableColumn<>("Âge max");
        colMaxAge.setCellValueFactory(cellData -> {
            final CategoryFxo v = cellData.getValue();
            final String s = v == null || v.maxAgeProperty().get() == null ? "" : v.maxAgeProperty().get().toString();
            return new ReadOnlyStringWrapper(s);
        });

        table.getColumns().addAll(colCode, colName, colType, colMinAge, colMaxAge);
        // Each row the table creates comes from the controller, which builds it with the shell and
        // fillFormFromTableRow.
        table.setRowFactory(tableView -> controller().buildCategoryRow());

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

        // The form node is fetched through the model's inner form, which must therefore already
        // exist at this point.
        crudShell = ReferentialCrudViewSupport.buildShell(
                this,
                table,
                this::fillFormFromTableRow,
                "Catégories",
                categoryFormView().node(),
                refreshButton,
                newButton,
                editButton,
                duplicateButton,
                deleteButton,
                saveButton,
                saveAndNewButton,
                cancelButton,
                statusLabel);

        // Loads an empty draft so the form is bound to an object before it is first opened, then
        // starts with the table only.
        categoryFormController().openDraft(null);
        crudShell.showTableOnly();
    }

    private CategoryFormModel categoryFormModel() {
        return model().categoryFormModel();
    }

    private CategoryFormView categoryFormView() {
        return categoryFormModel().view();
    }

    private CategoryFormController categoryFormController() {
        return categoryFormView().controller();
    }

    CategoryFxo selectedCategory() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    /**
     * Loads the row's category into the form without changing the layout.
     */
    void fillFormFromTableRow(final CategoryFxo fxo) {
        categoryFormController().openDraft(fxo);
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
     * Clears the table selection and loads an empty draft, which the model later creates rather
     * than updates.
     */
    void openNew() {
        table.getSelectionModel().clearSelection();
        categoryFormController().openDraft(null);
        crudShell.showSplitForm();
    }

    void openEdit(final CategoryFxo fxo) {
        categoryFormController().openDraft(fxo);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    /**
     * Uses the same selection check as the controller's edit action; the form controller builds
     * the duplicate draft from the selected row.
     */
    void duplicateSelected() {
        final CategoryFxo sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        categoryFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    void saveFromForm() {
        persistDraft(null);
    }

    void saveFromFormAndNew() {
        // Runs only after the server confirms the save: the form gets a fresh empty draft and the
        // selection is cleared, ready for the next entry.
        persistDraft(() -> {
            categoryFormController().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    /**
     * Validates on the client before any request, so an invalid draft shows a warning and sends
     * nothing. The callback passes through to the model, which runs it after a successful save.
     */
    private void persistDraft(final Runnable afterSuccessOnJat) {
        if (!categoryFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Code et nom obligatoires.").showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    /**
     * Confirmation and deletion are handled by ReferentialCrudBulkDelete. Ids come from each row's
     * formId and go one at a time to model().delete. The three texts are for no selection, one row
     * and several rows, with %d as the count placeholder.
     */
    void deleteSelected() {
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(
                table,
                row -> row.formIdProperty().get(),
                id -> model().delete(id),
                "Sélectionnez une ligne.",
                "Supprimer cette catégorie ?",
                "Supprimer les %d catégories sélectionnées ?");
    }

    @Override
    protected void bootView() {
        // Starts the first list load once the view is ready.
        LOG.debug("CategoryCrudView ready.");
        model().refreshList();
    }

    @Override
    public void start() {
        // required by JRebirth view contract
    }

    @Override
    public void reload() {
        // nothing to reload manually for this view
    }

    @Override
    public void hide() {
        // JRebirth lifecycle hook, nothing to hide programmatically here
    }
}
