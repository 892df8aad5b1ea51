/*
 * Builds the league admin screen: a table over the model's rows list, eight toolbar buttons and
 * the nested league form, all placed in a crud shell. The shell switches between table-only and
 * split table-plus-form modes. The controller reaches the buttons through the package-private
 * getters and calls the action methods here. Those methods load drafts through the form
 * controller, change the shell mode, or pass saves and deletes to the model. bootView then
 * triggers the first list load.
 */
package net.lanvilin.manager.client.league.ui.area.league;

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
import net.lanvilin.manager.client.league.fxo.LeagueFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * League admin layout: table, toolbar buttons and the nested league form inside a {@link ModernCrudShell}.
 */
public final class LeagueCrudView extends AbstractView<LeagueCrudModel, BorderPane, LeagueCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(LeagueCrudView.class);

    private TableView<LeagueFxo> table;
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

    public LeagueCrudView(final LeagueCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {

        // The table shares the model's observable list, so each setAll in the model shows in the
        // table without copying.
        table = new TableView<>(model().rows());
        // Columns share the table width, and any space left over goes to the last column.
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        TableColumn<LeagueFxo, String> colCode = new TableColumn<>("Code");
        // PropertyValueFactory finds codeProperty() or getCode() on LeagueFxo by reflection, so
        // renaming that accessor empties the column silently.
        colCode.setCellValueFactory(new PropertyValueFactory<>("code"));
        TableColumn<LeagueFxo, String> colName = new TableColumn<>("Nom");
        colName.setCellValueFactory(new PropertyValueFactory<>("name"));

        table.getColumns().addAll(colCode, colName);

        // Each row is built by the controller, which attaches the shared row interaction.
        table.setRowFactory(tv -> controller().buildLeagueRow());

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

        // All eight buttons and the form node must exist before this call, because they are handed
        // to the shell, which owns the layout.
        crudShell = ReferentialCrudViewSupport.buildShell(this, table,
                this::fillFormFromTableRow, "Ligues", leagueFormView().node(),
                refreshButton, newButton, editButton, duplicateButton, deleteButton, saveButton, saveAndNewButton, cancelButton,
                statusLabel);

        // openDraft(null) gives the form a new LeagueFxo with bound fields at startup, and the
        // shell then starts on the list alone.
        leagueFormController().openDraft(null);
        crudShell.showTableOnly();
    }

    private LeagueFormModel leagueFormModel() {
        return model().leagueFormModel();
    }

    private LeagueFormView leagueFormView() {
        return leagueFormModel().view();
    }

    private LeagueFormController leagueFormController() {
        return leagueFormView().controller();
    }

    LeagueFxo selectedLeague() {
        // Returns null when no row is selected, and each caller checks for that.
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    void fillFormFromTableRow(final LeagueFxo fxo) {
        leagueFormController().openDraft(fxo);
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
        // The selection is cleared so that no table row appears tied to the blank form.
        table.getSelectionModel().clearSelection();
        leagueFormController().openDraft(null);
        crudShell.showSplitForm();
    }

    void openEdit(final LeagueFxo fxo) {
        leagueFormController().openDraft(fxo);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    void duplicateSelected() {
        LeagueFxo sel = table.getSelectionModel().getSelectedItem();
        // Duplicating needs a selected row, and the same information alert as for edit is shown.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        // The form shows the selected row after the model's duplicate suffix is applied, and then
        // the split form opens.
        leagueFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    void saveFromForm() {
        persistDraft(null);
    }

    void saveFromFormAndNew() {
        // This runs only after a successful save reply; it resets to a blank draft and clears the
        // selection, so the next entry starts fresh.
        persistDraft(() -> {
            leagueFormController().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    private void persistDraft(final Runnable afterSuccessOnJat) {
        // Validity comes from LeagueFxo.isValid through the form model. On failure a warning
        // blocks until dismissed and no request is sent.
        if (!leagueFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Code et nom obligatoires.").showAndWait();
            return;
        }
        // A null callback from saveFromForm means the form stays on the saved league.
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    void deleteSelected() {
        // The helper reads each selected row's id, confirms, then passes the ids to model.delete.
        // The last two texts are the prompts for one row and for several, with %d as the count.
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(table, row -> row.formIdProperty().get(),
                id -> model().delete(id),
                "Sélectionnez une ligne.",
                "Supprimer cette league ?",
                "Supprimer les %d leagues sélectionnées ?");
    }

    @Override
    protected void bootView() {
        LOG.debug("LeagueCrudView ready.");
        // The first load happens here; later loads come from the refresh button, saves, deletes
        // and organisation changes.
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
