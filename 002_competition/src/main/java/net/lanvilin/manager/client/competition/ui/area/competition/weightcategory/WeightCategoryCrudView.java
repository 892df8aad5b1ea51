/*
 * Builds the weight category screen: a table of categories, eight toolbar buttons and a status
 * label, put together with the inner form view into a crud shell. The shell switches between a
 * table-only layout and a split table-and-form layout. Getters expose the buttons so the
 * controller can attach handlers. Actions load drafts through the form controller and pass saves
 * and deletes to the model. bootView starts the first load.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.weightcategory;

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
import net.lanvilin.manager.client.competition.fxo.WeightCategoryFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * The graphic view.
 */
public final class WeightCategoryCrudView extends AbstractView<WeightCategoryCrudModel, BorderPane, WeightCategoryCrudController> {

    /**
     * Created in initView around the model's rows list, so when the model replaces the rows the
     * table updates without any copying.
     */
    private TableView<WeightCategoryFxo> table;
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
     * Created with the view rather than in initView, so it is already non-null whenever the model
     * binds its text.
     */
    private final Label statusLabel = new Label();

    /**
     * Default constructor.
     *
     * @param model the Model of the MVC
     *
     * @throws CoreException if something goes wrong
     */
    public WeightCategoryCrudView(final WeightCategoryCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        table = new TableView<>(model().rows());
        // Columns share the width and the last column takes the leftover space.
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        TableColumn<WeightCategoryFxo,String> colCategory = new TableColumn<>("Catégorie d'âge");
        // Null-safe cell: an empty row shows an empty string instead of failing on the category
        // name.
        colCategory.setCellValueFactory(c -> new ReadOnlyStringWrapper(
                c.getValue() != null ? c.getValue().categoryNameProperty().get() : ""));
        TableColumn<WeightCategoryFxo,String> colGender = new TableColumn<>("Sexe");
        // PropertyValueFactory looks up the "gender" and "name" properties by name through
        // reflection, so renaming them on the item type breaks these columns without a compile
        // error.
        colGender.setCellValueFactory(new PropertyValueFactory<>("gender"));
        TableColumn<WeightCategoryFxo,String> colName = new TableColumn<>("Libellé");
        colName.setCellValueFactory(new PropertyValueFactory<>("name"));
        TableColumn<WeightCategoryFxo,String> colSansPoids = new TableColumn<>("Sans poids");
        // Shows the boolean as "Oui" or "Non"; a null row shows "Non".
        colSansPoids.setCellValueFactory(c -> new ReadOnlyStringWrapper(
                c.getValue() != null && c.getValue().withoutWeightProperty().get() ? "Oui" : "Non"));
        table.getColumns().addAll(colCategory, colGender, colName, colSansPoids);
        // Row creation goes through the controller, which uses the shared helper that fills the
        // form from a row.
        table.setRowFactory(tv -> controller().buildRow());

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

        // The shell owns the layout of the table, form and toolbar. It also gets
        // fillFormFromTableRow so it can load a row into the form itself.
        crudShell = ReferentialCrudViewSupport.buildShell(this, table, this::fillFormFromTableRow, "Catégories de poids",
                weightCategoryFormView().node(), refreshButton, newButton, editButton, duplicateButton,
                deleteButton, saveButton, saveAndNewButton, cancelButton, statusLabel);
        // Starts with an empty draft so the form never shows stale data, then opens in table-only
        // mode.
        weightCategoryFormController().openDraft(null);
        crudShell.showTableOnly();
    }

    private WeightCategoryFormModel weightCategoryFormModel() {
        return model().weightCategoryFormModel();
    }

    private WeightCategoryFormView weightCategoryFormView() {
        return weightCategoryFormModel().view();
    }

    private WeightCategoryFormController weightCategoryFormController() {
        return weightCategoryFormView().controller();
    }

    /**
     * Returns null when nothing is selected; callers check for this before using it.
     */
    WeightCategoryFxo selectedRow() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    void fillFormFromTableRow(final WeightCategoryFxo fxo) {
        weightCategoryFormController().openDraft(fxo);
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
     * Clearing the selection first keeps the blank new draft from looking tied to the row that was
     * highlighted.
     */
    void openNew() {
        table.getSelectionModel().clearSelection();
        weightCategoryFormController().openDraft(null);
        crudShell.showSplitForm();
    }

    /**
     * Loads the given row into the form, then opens the split layout.
     */
    void openEdit(final WeightCategoryFxo fxo) {
        weightCategoryFormController().openDraft(fxo);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    /**
     * Unlike openNew, this needs a selection; the form controller loads the row and then marks the
     * draft as a copy.
     */
    void duplicateSelected() {
        WeightCategoryFxo sel = selectedRow();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        weightCategoryFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    void saveFromForm() {
        persistDraft(null);
    }

    /**
     * The callback runs only after a successful save. It clears the form and the selection so the
     * next entry can be typed while the split form stays open.
     */
    void saveFromFormAndNew() {
        persistDraft(() -> {
            weightCategoryFormController().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    /**
     * Checked before any request: an invalid form shows a warning and sends nothing, so the model
     * never receives incomplete data.
     */
    private void persistDraft(final Runnable afterSuccessOnJat) {
        if (!weightCategoryFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Catégorie d'âge, sexe et libellé obligatoires.").showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    /**
     * The helper gets the table, a way to read each row's id and a per-id delete. It also gets the
     * messages for no selection, one row and several rows, where %d is the number of selected
     * rows.
     */
    void deleteSelected() {
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(table, row -> row.formIdProperty().get(),
                id -> model().delete(id),
                "Sélectionnez une ligne.", "Supprimer cette catégorie de poids ?",
                "Supprimer les %d catégories de poids sélectionnées ?");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void bootView() {
        // First load when the view boots; it fills the table and the category choices.
        model().refreshList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start() {
        // No animation defined
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reload() {
        // No animation defined
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hide() {
        // No animation defined
    }

}
