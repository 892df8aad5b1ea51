/*
 * Builds the participation screen from three parts: a table bound directly to the model's rows, a
 * shell that switches between the table alone and a split table-plus-form layout, and toolbar
 * buttons that the controller wires. The linked form is reached through the model, and its
 * competition combo shares the model's choice list, so competitions that load later show up there.
 * Opening a new, edited or duplicated draft goes through the form controller and then shows the
 * split form. Saving validates the form first and then hands off to the model. The first list load
 * is triggered once the view boots.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.competitionParticipation;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.client.competition.fxo.CompetitionParticipationFxo;
import net.lanvilin.manager.dto.CompetitionDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CompetitionParticipationCrudView extends
        AbstractView<CompetitionParticipationCrudModel, BorderPane, CompetitionParticipationCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(CompetitionParticipationCrudView.class);

    private TableView<CompetitionParticipationFxo> table;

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

    public CompetitionParticipationCrudView(final CompetitionParticipationCrudModel jxModel)
            throws CoreException {
        super(jxModel);
    }

    @Override
    protected void initView() {
        // The table shows the model's list itself, so every setAll in the model updates it without
        // any copying.
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        TableColumn<CompetitionParticipationFxo, String> colComp = new TableColumn<>("Comp.");
        // Shows the competition id as text. The cell is empty when the row has no competition or
        // the competition has no id; for example, a competition with id 7 shows 7.
        colComp.setCellValueFactory(c -> {
            CompetitionDto x = c.getValue().competitionProperty().get();
            return new SimpleStringProperty(x != null && x.getId() != null ? String.valueOf(x.getId()) : "");
        });

        TableColumn<CompetitionParticipationFxo, String> colAdh = new TableColumn<>("Adh.");
        // These columns read properties by name through reflection, so renaming codeAdherent or
        // status on the row type empties the column without a compile error.
        colAdh.setCellValueFactory(new PropertyValueFactory<>("codeAdherent"));
        TableColumn<CompetitionParticipationFxo, String> colSt = new TableColumn<>("Statut");
        colSt.setCellValueFactory(new PropertyValueFactory<>("status"));
        table.getColumns().addAll(colComp, colAdh, colSt);

        // Rows come from the controller, so clicking a row fills the form.
        table.setRowFactory(tv -> controller().buildCompetitionParticipationRow());
        // The combo gets the same observable list, so competitions loaded later appear in it
        // without another call.
        competitionParticipationFormController().setCompetitionChoices(model().competitionChoices());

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

        // The shell receives the table, the form node, every button and the status label, plus
        // fillFormFromTableRow.
        crudShell = ReferentialCrudViewSupport.buildShell(this,
                table,
                this::fillFormFromTableRow,
                "Participations",
                competitionParticipationFormView().node(),
                refreshButton,
                newButton,
                editButton,
                duplicateButton,
                deleteButton,
                saveButton,
                saveAndNewButton,
                cancelButton,
                statusLabel);

        // Starts with a blank draft and only the table visible, so the form already holds an empty
        // participation before any button is used.
        competitionParticipationFormController().openDraft(null);
        crudShell.showTableOnly();
    }

    /**
     * Returns null when nothing is selected, and callers check for that.
     */
    CompetitionParticipationFxo selectedCompetitionParticipation() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    void fillFormFromTableRow(final CompetitionParticipationFxo row) {
        competitionParticipationFormController().openDraft(row);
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
        // Clearing the selection first keeps the table from pointing at a row that the blank draft
        // does not belong to.
        table.getSelectionModel().clearSelection();
        competitionParticipationFormController().openDraft(null);
        crudShell.showSplitForm();
    }

    void openEdit(final CompetitionParticipationFxo c) {
        // Unlike openNew, this keeps the current table selection.
        competitionParticipationFormController().openDraft(c);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    void duplicateSelected() {
        // Uses the same empty-selection guard as the controller's edit action. When a row is
        // selected, the form opens that row and the form model then applies its duplicate suffix.
        CompetitionParticipationFxo sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.", new ButtonType[0]).showAndWait();
            return;
        }
        competitionParticipationFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    private CompetitionParticipationFormModel competitionParticipationFormModel() {
        return model().competitionParticipationFormModel();
    }

    private CompetitionParticipationFormView competitionParticipationFormView() {
        return competitionParticipationFormModel().view();
    }

    private CompetitionParticipationFormController competitionParticipationFormController() {
        return competitionParticipationFormView().controller();
    }

    void saveFromForm() {
        // No follow-up action is passed, so the form stays on the saved draft.
        persistDraft(null);
    }

    void saveFromFormAndNew() {
        // Runs only after a successful save: it opens a blank draft and clears the selection,
        // leaving the split form visible for the next entry.
        persistDraft(() -> {
            competitionParticipationFormController().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    private void persistDraft(final Runnable afterSuccessOnJat) {
        // An invalid draft stops here with a warning and sends nothing, so the model's pending
        // callback is not replaced.
        if (!competitionParticipationFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Compétition et code adhérent obligatoires.", new ButtonType[0]).showAndWait();
            return;
        }

        model().requestSaveFromForm(afterSuccessOnJat);
    }

    void deleteSelected() {
        // The helper gets the table, a way to read each row's id and a delete action for one id.
        // It also gets messages for no selection, for one row and for several rows; the %d
        // placeholder takes the count, as in Supprimer les 3 participations sélectionnées ?
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(
                table,
                m -> m.formIdProperty().get(),
                id -> model().delete(id),
                "Sélectionnez une ligne.",
                "Supprimer cette participation ?",
                "Supprimer les %d participations sélectionnées ?");
    }

    @Override
    protected void bootView() {
        LOG.debug("CompetitionParticipationCrudView ready.");
        // The participations and competition choices are first requested here, once the view has
        // booted.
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
