/*
 * Builds and drives a competitions screen that puts a table of competitions beside an edit form,
 * switching between a table-only layout and a split layout through a shell. The table shows the
 * model's competition list directly. Toolbar buttons are created here and exposed through
 * package-private getters, next to the actions they serve: new, edit, duplicate, save,
 * save-and-new, delete and back to list. Every form action reaches the form controller through the
 * chain model, form model, form view, controller, and passes the model and its weight category
 * catalog. Saving checks the form's validity before handing the selected weight category ids to
 * the model, and the first list load happens when the view boots.
 */
package net.lanvilin.manager.client.common.ui.competition.competition;

import java.time.LocalDate;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.common.fxo.CompetitionsFxo;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Vue CRUD des compétitions : table + formulaire (split).
 */
public final class CompetitionsCrudView extends AbstractView<CompetitionsCrudModel, BorderPane, CompetitionsCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(CompetitionsCrudView.class);

    /**
     * Created in initView with the model's competitions list as its items, so changes made to that
     * list appear in the table.
     */
    private TableView<CompetitionsFxo> table;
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
     * Built when the object is constructed, so statusLabel() never returns null, while the table,
     * shell and buttons stay null until initView has run.
     */
    private final Label statusLabel = new Label();

    public CompetitionsCrudView(final CompetitionsCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        table = new TableView<>(model().competitions());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        final TableColumn<CompetitionsFxo, String> colName = new TableColumn<>("Nom");
        colName.setCellValueFactory(new PropertyValueFactory<>("name"));
        final TableColumn<CompetitionsFxo, String> colStart = new TableColumn<>("Début");
        // The start column is computed rather than bound to a property: it is blank when the row
        // or its start date is null, and otherwise it shows the start date's toString() text.
        colStart.setCellValueFactory(c -> {
            final CompetitionsFxo v = c.getValue();
            final String s = v != null && v.startDateProperty().get() != null ? v.startDateProperty().get().toString() : "";
            return new ReadOnlyStringWrapper(s);
        });
        final TableColumn<CompetitionsFxo, String> colLoc = new TableColumn<>("Lieu");
        colLoc.setCellValueFactory(new PropertyValueFactory<>("location"));
        table.getColumns().addAll(colName, colStart, colLoc);
        // Each row comes from the controller, so per-row behaviour is defined there and not in
        // this view.
        table.setRowFactory(tv -> controller().buildCompetitionRow());

        refreshButton = new Button();
        MaterialToolbarIcons.applyRefresh(refreshButton);
        newButton = new Button();
        MaterialToolbarIcons.applyNew(newButton, "Nouvelle");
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

        // The table, the form node, every button and the status label must exist before this call;
        // fillFormFromTableRow is passed as the row callback.
        crudShell = ReferentialCrudViewSupport.buildShell(
            this,
            table,
            this::fillFormFromTableRow,
            "Compétitions",
            competitionsFormView().node(),
            refreshButton,
            newButton,
            editButton,
            duplicateButton,
            deleteButton,
            saveButton,
            saveAndNewButton,
            cancelButton,
            statusLabel);
        // A blank draft (null competition) is loaded at init, so the form already holds a valid
        // empty state before the user picks any action.
        competitionsFormController().openDraft(model(), null, model().weightCategoryCatalog());
        crudShell.showTableOnly();
    }

    /**
     * Clears the selection first so the new blank draft is not shown alongside a highlighted row.
     */
    void openNew() {
        table.getSelectionModel().clearSelection();
        competitionsFormController().openDraft(model(), null, model().weightCategoryCatalog());
        crudShell.showSplitForm();
    }

    /**
     * Loads the given competition like fillFormFromTableRow does, but also switches the layout to
     * show the form.
     */
    void openEdit(final CompetitionsFxo c) {
        competitionsFormController().openDraft(model(), c, model().weightCategoryCatalog());
        crudShell.showSplitForm();
    }

    CompetitionsFxo selectedCompetition() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    /**
     * Only reloads the form content and leaves the layout as it is.
     */
    void fillFormFromTableRow(final CompetitionsFxo c) {
        competitionsFormController().openDraft(model(), c, model().weightCategoryCatalog());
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

    void backToList() {
        crudShell.showTableOnly();
    }

    /**
     * With no selected row it shows an information alert and returns without touching the form or
     * the layout.
     */
    void duplicateSelected() {
        final CompetitionsFxo sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une compétition.", ButtonType.OK).showAndWait();
            return;
        }
        competitionsFormController().openDraftDuplicate(model(), sel, model().weightCategoryCatalog());
        crudShell.showSplitForm();
    }

    /**
     * The form model, view and controller are not cached and are looked up from the model on each
     * call.
     */
    private CompetitionsFormModel competitionsFormModel() {
        return model().competitionsFormModel();
    }

    private CompetitionsFormView competitionsFormView() {
        return competitionsFormModel().view();
    }

    private CompetitionsFormController competitionsFormController() {
        return competitionsFormView().controller();
    }

    /**
     * A null callback means nothing extra runs after a successful save.
     */
    void saveFromForm() {
        persistDraft(null);
    }

    /**
     * After a successful save, the callback resets the form to a blank draft and clears the table
     * selection, ready for the next entry.
     */
    void saveFromFormAndNew() {
        persistDraft(() -> {
            competitionsFormController().openDraft(model(), null, model().weightCategoryCatalog());
            table.getSelectionModel().clearSelection();
        });
    }

    /**
     * An invalid form stops here with a warning that the name is required, so the model is never
     * asked to save. Otherwise the selected category ids and the optional callback go to the
     * model, which decides when the callback runs.
     */
    private void persistDraft(final Runnable afterSuccessOnJat) {
        if (!competitionsFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Le nom est obligatoire.", ButtonType.OK).showAndWait();
            return;
        }
        model().requestSaveFromForm(competitionsFormController().selectedWeightCategoryIds(), afterSuccessOnJat);
    }

    /**
     * Ids are read from each row's form competition id. The three messages cover no selection, one
     * selected row, and several rows, where %d receives the count.
     */
    void deleteSelected() {
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(
            table,
            row -> row.formCompetitionIdProperty().get(),
            id -> model().deleteCompetition(id),
            "Sélectionnez une compétition à supprimer.",
            "Supprimer cette compétition ?",
            "Supprimer les %d compétitions sélectionnées ?");
    }

    @Override
    protected void bootView() {
        LOG.debug("CompetitionsCrudView ready.");
        // The list is loaded at boot rather than in initView, once the view is built.
        model().refreshList();
    }

    @Override
    public void start() {
        // Rien.
    }

    @Override
    public void reload() {
        // Rien.
    }

    @Override
    public void hide() {
        // Rien.
    }
}
