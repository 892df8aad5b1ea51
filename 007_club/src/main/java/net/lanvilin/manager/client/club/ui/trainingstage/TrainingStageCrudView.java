/*
 * Shows training stages in a table over the model's row list and lets the user create, edit,
 * duplicate, save and delete them through a form held in a shared CRUD shell. initView builds the
 * columns, a season filter field and the toolbar buttons, and hands them to
 * ReferentialCrudViewSupport.buildShell. It then loads a blank draft and starts in table-only
 * mode. Edit actions load a TrainingStageFxo into the form controller and switch the shell to its
 * split form. Saves check the form model before passing the request to the CRUD model.
 * Package-private accessors expose the buttons, status label, selection and shell to the rest of
 * the package.
 */
package net.lanvilin.manager.client.club.ui.trainingstage;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

import net.lanvilin.manager.client.club.fxo.TrainingStageFxo;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * CRUD table for stages.
 */
public final class TrainingStageCrudView extends AbstractView<TrainingStageCrudModel, BorderPane, TrainingStageCrudController> {

    private TableView<TrainingStageFxo> table;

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

    private final TextField seasonYearFilterField = new TextField();

    public TrainingStageCrudView(final TrainingStageCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The table shows model().rows() directly, so any change the model makes to that list
        // appears without copying.
        this.table = new TableView<>(model().rows());
        this.table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        final TableColumn<TrainingStageFxo, String> colName = new TableColumn<>("Nom");
        colName.setCellValueFactory(new PropertyValueFactory<>("name"));

        final TableColumn<TrainingStageFxo, String> colSeason = new TableColumn<>("Saison");
        // A null row or a null season year renders as an empty string rather than "null"; the year
        // 2024 renders as "2024".
        colSeason.setCellValueFactory(c -> {
            final TrainingStageFxo v = c.getValue();
            final Integer year = v != null ? v.seasonYearProperty().get() : null;
            return new ReadOnlyStringWrapper(year == null ? "" : year.toString());
        });

        final TableColumn<TrainingStageFxo, String> colOrganizer = new TableColumn<>("Organisateur");
        colOrganizer.setCellValueFactory(c -> {
            final TrainingStageFxo v = c.getValue();
            return new ReadOnlyStringWrapper(v != null ? v.organizerKindProperty().get() : "");
        });

        // The place column shows the raw numeric id, or nothing when the id is unset.
        final TableColumn<TrainingStageFxo, String> colPlace = new TableColumn<>("Lieu");
        colPlace.setCellValueFactory(c -> {
            final TrainingStageFxo v = c.getValue();
            final Long placeId = v != null ? v.placeIdProperty().get() : null;
            return new ReadOnlyStringWrapper(placeId == null ? "" : placeId.toString());
        });

        this.table.getColumns().addAll(colName, colSeason, colOrganizer, colPlace);
        // Rows come from controller().buildRow(), so per-row behaviour is defined by the
        // controller, not here.
        this.table.setRowFactory(tableView -> controller().buildRow());

        // The filter field starts from the season the model already holds, so the text and the
        // filter agree on first display.
        final Integer initialSeason = model().seasonYearFilterProperty().get();
        if (initialSeason != null) {
            this.seasonYearFilterField.setText(initialSeason.toString());
        }
        this.seasonYearFilterField.setPromptText("Saison");
        this.seasonYearFilterField.setOnAction(e -> applySeasonFilter());

        final HBox filterBar = new HBox(8, new Label("Saison :"), this.seasonYearFilterField);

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

        // The shell receives fillFormFromTableRow as its callback for loading a row into the form,
        // along with the form view's node, the filter bar and every toolbar control.
        this.crudShell = ReferentialCrudViewSupport.buildShell(this, this.table, this::fillFormFromTableRow, "Stages",
                trainingStageFormModel().view().node(), filterBar, this.refreshButton, this.newButton, this.editButton, this.duplicateButton,
                this.deleteButton, this.saveButton, this.saveAndNewButton, this.cancelButton, this.statusLabel);

        // A blank draft with workspace defaults is loaded before first display, so the form
        // already holds an object when the user opens it; the shell starts by showing only the
        // table.
        openNewDraft();
        this.crudShell.showTableOnly();
    }

    /**
     * Parses the filter text and reloads the list. Blank text returns early and keeps the previous
     * filter. " 2024 " is trimmed and sets 2024. Text such as "24a" throws NumberFormatException,
     * which shows a warning and leaves the filter unchanged.
     */
    private void applySeasonFilter() {
        try {
            final String text = this.seasonYearFilterField.getText();
            if (text == null || text.isBlank()) {
                return;
            }
            model().seasonYearFilterProperty().set(Integer.parseInt(text.trim()));
            model().refreshList();
        } catch (final NumberFormatException ex) {
            new Alert(Alert.AlertType.WARNING, "Saison invalide.").showAndWait();
        }
    }

    private TrainingStageFormModel trainingStageFormModel() {
        return model().trainingStageFormModel();
    }

    private TrainingStageFormController trainingStageFormController() {
        return trainingStageFormModel().view().controller();
    }

    TrainingStageFxo selectedRow() {
        return this.table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return this.crudShell;
    }

    /**
     * Passing null here loads a fresh empty object instead of a row.
     */
    void fillFormFromTableRow(final TrainingStageFxo fxo) {
        trainingStageFormController().openDraft(fxo);
    }

    Button refreshButton() {
        return this.refreshButton;
    }

    Button newButton() {
        return this.newButton;
    }

    Button editButton() {
        return this.editButton;
    }

    Button duplicateButton() {
        return this.duplicateButton;
    }

    Button deleteButton() {
        return this.deleteButton;
    }

    Button saveButton() {
        return this.saveButton;
    }

    Button saveAndNewButton() {
        return this.saveAndNewButton;
    }

    Button cancelButton() {
        return this.cancelButton;
    }

    Label statusLabel() {
        return this.statusLabel;
    }

    /**
     * The selection is cleared first so no row stays highlighted while a new stage is drafted.
     */
    void openNew() {
        this.table.getSelectionModel().clearSelection();
        openNewDraft();
        this.crudShell.showSplitForm();
    }

    /**
     * Defaults are applied after openDraft(null) because that call replaces the form's object;
     * defaults applied before it would sit on the discarded instance.
     */
    private void openNewDraft() {
        trainingStageFormController().openDraft(null);
        model().applyWorkspaceDefaults(trainingStageFormModel().object());
    }

    void openEdit(final TrainingStageFxo fxo) {
        trainingStageFormController().openDraft(fxo);
        this.crudShell.showSplitForm();
    }

    void backToList() {
        this.crudShell.showTableOnly();
    }

    /**
     * Without a selection the user gets an information alert and the form stays closed.
     */
    void duplicateSelected() {
        final TrainingStageFxo sel = this.table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        trainingStageFormController().openDraftDuplicate(sel);
        this.crudShell.showSplitForm();
    }

    void saveFromForm() {
        persistDraft(null);
    }

    /**
     * The Runnable handed to requestSaveFromForm opens a new draft and clears the selection;
     * saveFromForm passes null instead.
     */
    void saveFromFormAndNew() {
        persistDraft(() -> {
            openNewDraft();
            this.table.getSelectionModel().clearSelection();
        });
    }

    /**
     * The check runs before any save request. If the form model reports invalid, a warning lists
     * the required fields and nothing is sent to the model.
     */
    private void persistDraft(final Runnable afterSuccessOnJat) {
        if (!trainingStageFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Nom, saison et organisateur obligatoires.").showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    /**
     * Gives the shared bulk-delete helper the table and a function from row to formIdProperty
     * value. It also passes a deleter calling model().delete(id) and the texts for no selection,
     * one row and several rows; the last text carries a %d placeholder.
     */
    void deleteSelected() {
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(this.table, row -> row.formIdProperty().get(), id -> model().delete(id), "Sélectionnez une ligne.",
                "Supprimer ce stage ?", "Supprimer les %d stages sélectionnés ?");
    }

    /**
     * Loads the list at boot through model().refreshList(), the same call the season filter makes.
     */
    @Override
    protected void bootView() {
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
