/*
 * Builds the federations screen: a table over the model's rows, eight toolbar buttons and a status
 * label. A ModernCrudShell joins these with the embedded form view. Init leaves a blank draft in
 * the form and only the table visible, and bootView starts the first REST load. Toolbar actions
 * open drafts through FederationFormController and switch between the table-only and split-form
 * layouts. Saves pass through persistDraft, which checks the draft before asking the model to POST
 * or PUT. The model may run a callback after a successful save.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.federation;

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
import net.lanvilin.manager.client.federation.fxo.FederationFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Federations CRUD: {@link ModernCrudShell} table vs form split (shared chrome).
 */
public final class FederationCrudView extends AbstractView<FederationCrudModel, BorderPane, FederationCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(FederationCrudView.class);

    /**
     * Table of federations loaded from REST.
     */
    private TableView<FederationFxo> table;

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
     * Its text is bound to the model's status message in FederationCrudModel.bind, so it must not
     * be set directly.
     */
    private final Label statusLabel = new Label();

    public FederationCrudView(final FederationCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The table shares the model's ObservableList, so rows().setAll in
        // doListAllFederationsDone redraws the table with no extra copy.
        this.table = new TableView<>(model().rows());
        this.table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        final TableColumn<FederationFxo, String> colCode = new TableColumn<>("Code");
        // PropertyValueFactory finds the "code" property on FederationFxo by reflection. A renamed
        // bean property shows empty cells and gives no compile error. The "name" column below
        // works the same way.
        colCode.setCellValueFactory(new PropertyValueFactory<>("code"));
        final TableColumn<FederationFxo, String> colName = new TableColumn<>("Nom");
        colName.setCellValueFactory(new PropertyValueFactory<>("name"));
        this.table.getColumns().addAll(colCode, colName);
        // Rows come from the controller, so each row carries the click behaviour that fills the
        // form.
        this.table.setRowFactory(tv -> controller().buildFederationRow());

        this.refreshButton = new Button();
        MaterialToolbarIcons.applyRefresh(this.refreshButton);
        this.newButton = new Button();
        MaterialToolbarIcons.applyNew(this.newButton);
        this.editButton = new Button();
        MaterialToolbarIcons.applyEdit(this.editButton);
        this.duplicateButton = new Button();
        MaterialToolbarIcons.applyDuplicate(this.duplicateButton);
        this.deleteButton = new Button();
        MaterialToolbarIcons.applyDelete(this.deleteButton);
        this.saveButton = new Button();
        MaterialToolbarIcons.applySave(this.saveButton);
        this.saveAndNewButton = new Button();
        MaterialToolbarIcons.applySaveAndNew(this.saveAndNewButton);
        this.cancelButton = new Button();
        MaterialToolbarIcons.applyCancel(this.cancelButton);

        // All buttons and the table must exist before this call, since the shell receives them as
        // built. The form node comes from the model's inner form component, so the inner component
        // must already be available here.
        this.crudShell = ReferentialCrudViewSupport.buildShell(
                this,
                this.table,
                this::fillFormFromTableRow,
                "Fédérations",
                federationFormView().node(),
                this.refreshButton,
                this.newButton,
                this.editButton,
                this.duplicateButton,
                this.deleteButton,
                this.saveButton,
                this.saveAndNewButton,
                this.cancelButton,
                this.statusLabel);
        // Loads a blank draft, because openDraft(null) makes the form model create a new
        // FederationFxo, so the form holds an object before any row is chosen. The shell then
        // starts with the table only.
        this.federationFormController().openDraft(null);
        this.crudShell.showTableOnly();
    }

    private FederationFormModel federationFormModel() {
        return model().federationFormModel();
    }

    private FederationFormView federationFormView() {
        return federationFormModel().view();
    }

    private FederationFormController federationFormController() {
        return federationFormView().controller();
    }

    /**
     * @return selected table row or {@code null}
     */
    FederationFxo selectedFederation() {
        return table.getSelectionModel().getSelectedItem();
    }

    /**
     * @return CRUD shell
     */
    ModernCrudShell crudShell() {
        return crudShell;
    }

    /**
     * Fill split form from clicked table row.
     *
     * @param fxo table row
     */
    void fillFormFromTableRow(final FederationFxo fxo) {
        federationFormController().openDraft(fxo);
    }

    /**
     * @return refresh toolbar button
     */
    Button refreshButton() {
        return refreshButton;
    }

    /**
     * @return new toolbar button
     */
    Button newButton() {
        return newButton;
    }

    /**
     * @return edit toolbar button
     */
    Button editButton() {
        return editButton;
    }

    /**
     * @return duplicate toolbar button
     */
    Button duplicateButton() {
        return duplicateButton;
    }

    /**
     * @return delete toolbar button
     */
    Button deleteButton() {
        return deleteButton;
    }

    /**
     * @return save toolbar button
     */
    Button saveButton() {
        return saveButton;
    }

    /**
     * @return save-and-new toolbar button
     */
    Button saveAndNewButton() {
        return saveAndNewButton;
    }

    /**
     * @return cancel toolbar button
     */
    Button cancelButton() {
        return cancelButton;
    }

    /**
     * @return status label
     */
    Label statusLabel() {
        return statusLabel;
    }

    /**
     * Open blank split form for creation.
     */
    void openNew() {
        // Clears the selection so no highlighted row looks tied to the new blank draft.
        table.getSelectionModel().clearSelection();
        federationFormController().openDraft(null);
        crudShell.showSplitForm();
    }

    /**
     * Edit selected row.
     *
     * @param fxo row
     */
    void openEdit(final FederationFxo fxo) {
        federationFormController().openDraft(fxo);
        crudShell.showSplitForm();
    }

    /**
     * Back to full-width table.
     */
    void backToList() {
        crudShell.showTableOnly();
    }

    /**
     * Duplicate selected row into the form.
     */
    void duplicateSelected() {
        final FederationFxo sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        // Loads the row, then applies the duplicate suffix to the draft. formId is left as loaded,
        // and that value decides whether the save creates or updates.
        federationFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    /**
     * Save current form draft (POST or PUT).
     */
    void saveFromForm() {
        // With no callback, a successful save only sets the saved-id status and reloads the list.
        persistDraft(null);
    }

    /**
     * Save current draft then open a blank form.
     */
    void saveFromFormAndNew() {
        // The model runs this after a successful save, right after calling refreshList. It opens a
        // fresh blank draft and clears the table selection.
        persistDraft(() -> {
            federationFormController().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    private void persistDraft(final Runnable afterSuccessOnJat) {
        // Validity comes from FederationFxo.isValid through the form model. On failure a warning
        // alert is shown and nothing is sent, so no callback is stored.
        if (!federationFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Code et nom obligatoires.").showAndWait();
            return;
        }
        // The model keeps the callback in pendingAfterSave. It sends a create request when formId
        // is null and an update carrying that id otherwise.
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    /**
     * Bulk delete with confirmation.
     */
    void deleteSelected() {
        // The helper asks for confirmation, reads each selected row's id and passes it to
        // model().delete. The "%d" in the plural message is filled with the number of selected
        // rows, and the single-row message covers one. Each successful delete sets the status and
        // reloads the list.
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(table, row -> row.formIdProperty().get(),
                id -> model().delete(id),
                "Sélectionnez une ligne.", "Supprimer cette fédération ?",
                "Supprimer les %d fédérations sélectionnées ?");
    }

    @Override
    protected void bootView() {
        LOG.debug("FederationCrudView ready.");
        // The first list load happens here, so the table is empty until the REST answer arrives.
        model().refreshList();
    }

    @Override
    public void start() {
        // No extra listeners needed
    }

    @Override
    public void reload() {
        // Not used
    }

    @Override
    public void hide() {
        // Not used
    }
}
