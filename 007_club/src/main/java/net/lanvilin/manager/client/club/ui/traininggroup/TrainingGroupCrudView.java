/*
 * Builds the training group panel. It contains a table over the model's row list, a season filter
 * combo bound both ways to the model's filter, eight toolbar buttons, and a shell that switches
 * between the table alone and the table beside the embedded form. The action methods that the
 * controller calls open the form on a new, edited or duplicated draft, save through the model
 * (optionally starting a fresh draft after success), and delete the selected rows after
 * confirmation. The list first loads in bootView and reloads whenever a non-null season is chosen.
 */
package net.lanvilin.manager.client.club.ui.traininggroup;

import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

import net.lanvilin.manager.client.club.fxo.TrainingGroupFxo;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.client.common.ui.season.SeasonYearFilterCombo;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Training group CRUD panel: table with season filter, toolbar and edit form.
 */
public final class TrainingGroupCrudView
        extends AbstractView<TrainingGroupCrudModel, BorderPane, TrainingGroupCrudController> {

    private TableView<TrainingGroupFxo> table;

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

    private final SeasonYearFilterCombo seasonYearFilterCombo = new SeasonYearFilterCombo();

    public TrainingGroupCrudView(final TrainingGroupCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {

        // The table is built on the model's own ObservableList, so the model's setAll and clear
        // calls update it without any copying.
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        final TableColumn<TrainingGroupFxo, String> colName = new TableColumn<>("Nom");
        // PropertyValueFactory finds the "name" property on TrainingGroupFxo by reflection.
        colName.setCellValueFactory(new PropertyValueFactory<>("name"));
        final TableColumn<TrainingGroupFxo, String> colSeason = new TableColumn<>("Saison");
        // A missing row or a null year shows an empty cell. Any other year is displayed as a
        // formatted season range.
        colSeason.setCellValueFactory(cell -> {
            final TrainingGroupFxo v = cell.getValue();
            final Integer year = v != null ? v.seasonYearProperty().get() : null;
            return new javafx.beans.property.ReadOnlyStringWrapper(
                    year != null ? SportSeasonYears.formatSeasonRange(year) : "");
        });
        final TableColumn<TrainingGroupFxo, String> colOrganizer = new TableColumn<>("Organisateur");
        colOrganizer.setCellValueFactory(cell -> {
            final TrainingGroupFxo v = cell.getValue();
            return new javafx.beans.property.ReadOnlyStringWrapper(v != null ? v.organizerKindProperty().get() : "");
        });
        final TableColumn<TrainingGroupFxo, String> colMembers = new TableColumn<>("Membres");
        // The count is a fixed wrapper value computed when the cell is filled. It is not bound to
        // the member list, so it does not follow later changes to that list on its own.
        colMembers.setCellValueFactory(cell -> {
            final TrainingGroupFxo v = cell.getValue();
            final int count = v != null ? v.memberPersonIds().size() : 0;
            return new javafx.beans.property.ReadOnlyStringWrapper(Integer.toString(count));
        });
        table.getColumns().addAll(colName, colSeason, colOrganizer, colMembers);
        // Rows come from the controller so that each one is wired to the shell and to filling the
        // form.
        table.setRowFactory(tv -> controller().buildRow());

        // The year choices are built from the model's current filter, or from the default teaching
        // season year when no filter is set.
        final Integer initialSeason = model().seasonYearFilterProperty().get();
        seasonYearFilterCombo.setYearChoices(
                SportSeasonYears.seasonChoices(
                        initialSeason != null ? initialSeason : SportSeasonYears.defaultTeachingSeasonYear()));
        seasonYearFilterCombo.setPromptText("Saison");
        // The two-way binding lets a combo selection write the model's filter, which refreshList
        // then reads.
        seasonYearFilterCombo.selectedYearProperty().bindBidirectional(model().seasonYearFilterProperty());
        seasonYearFilterCombo.selectedYearProperty().addListener((obs, oldValue, newValue) -> {
            // Clearing the combo to null does not trigger a reload, so the table keeps its
            // previous rows.
            if (newValue != null) {
                model().refreshList();
            }
        });
        final HBox filterBar = new HBox(8, new Label("Saison :"), seasonYearFilterCombo);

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

        // The shell embeds the form model's view node, so the linked form component must already
        // exist at this point.
        crudShell = ReferentialCrudViewSupport.buildShell(
                this,
                table,
                this::fillFormFromTableRow,
                "Groupes d'entraînement",
                trainingGroupFormModel().view().node(),
                filterBar,
                refreshButton,
                newButton,
                editButton,
                duplicateButton,
                deleteButton,
                saveButton,
                saveAndNewButton,
                cancelButton,
                statusLabel);

        // A new draft with workspace defaults is prepared at startup, but the shell opens showing
        // only the table.
        openNewDraft();
        crudShell.showTableOnly();
    }

    private TrainingGroupFormModel trainingGroupFormModel() {
        return model().trainingGroupFormModel();
    }

    private TrainingGroupFormController trainingGroupFormController() {
        return trainingGroupFormModel().view().controller();
    }

    TrainingGroupFxo selectedRow() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    void fillFormFromTableRow(final TrainingGroupFxo fxo) {
        trainingGroupFormController().openDraft(fxo);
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
     * The selection is cleared first, so the new draft is not tied to a previously selected row.
     */
    void openNew() {
        table.getSelectionModel().clearSelection();
        openNewDraft();
        crudShell.showSplitForm();
    }

    private void openNewDraft() {
        trainingGroupFormController().openDraft(null);
        model().applyWorkspaceDefaults(trainingGroupFormModel().object());
    }

    /**
     * Editing opens the row as it is, with no workspace defaults applied over its values.
     */
    void openEdit(final TrainingGroupFxo fxo) {
        trainingGroupFormController().openDraft(fxo);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    void duplicateSelected() {
        // Only the single selected item returned by the selection model is duplicated.
        final TrainingGroupFxo sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        trainingGroupFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    void saveFromForm() {
        persistDraft(null);
    }

    /**
     * After a successful save, a fresh defaulted draft replaces the form and the table selection
     * is cleared. The shell stays in split-form mode because the callback does not change it.
     */
    void saveFromFormAndNew() {
        persistDraft(() -> {
            openNewDraft();
            table.getSelectionModel().clearSelection();
        });
    }

    private void persistDraft(final Runnable afterSuccessOnJat) {
        // An invalid form shows a warning and sends no request, so the status message and any
        // stored callback stay unchanged.
        if (!trainingGroupFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Nom, saison et organisateur obligatoires.").showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    void deleteSelected() {
        // The helper receives how to read each row's id and how to delete one id, plus prompts for
        // a single row and for several rows, where %d is the count.
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(
                table,
                row -> row.formIdProperty().get(),
                id -> model().delete(id),
                "Sélectionnez une ligne.",
                "Supprimer ce groupe ?",
                "Supprimer les %d groupes sélectionnés ?");
    }

    /** {@inheritDoc} */
    @Override
    protected void bootView() {
        // The first list load happens here, using the current season filter and workspace
        // organization.
        model().refreshList();
    }

    /** {@inheritDoc} */
    @Override
    public void start() {
    }

    /** {@inheritDoc} */
    @Override
    public void reload() {
    }

    /** {@inheritDoc} */
    @Override
    public void hide() {
    }
}
