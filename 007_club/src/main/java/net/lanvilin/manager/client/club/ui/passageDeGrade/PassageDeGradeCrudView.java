/*
 * Builds the passage-de-grade screen: a sortable table of passages and an embedded form sub-view,
 * both placed in a CRUD shell with toolbar buttons and a status label. initView must run first: it
 * creates the table and buttons, pushes the model's choice lists and work-area scope into the form
 * controller, and opens an empty create draft. The controller then drives the screen through the
 * package-private accessors and the openNew, openDetailForSelection, saveFromForm and backToList
 * actions. Detail loading and saving go through the model, which calls back once done; bootView
 * starts the first list load.
 */
package net.lanvilin.manager.client.club.ui.passageDeGrade;

import javafx.beans.binding.Bindings;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.club.fxo.PassageDeGradeFxo;
import net.lanvilin.manager.client.common.context.AppContextService;
import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.grade.GradeBandeauTableCells;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.dto.ReferentielGradeDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passage de grade : {@link ModernCrudShell} — tableau ou tableau + {@link PassageDeGradeFormView} sous-vue.
 */
public final class PassageDeGradeCrudView extends AbstractView<PassageDeGradeCrudModel, BorderPane, PassageDeGradeCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(PassageDeGradeCrudView.class);

    private TableView<PassageDeGradeFxo> table;

    private ModernCrudShell crudShell;

    private Button refreshButton;
    private Button newButton;
    private Button viewButton;
    private Button saveButton;
    private Button cancelButton;

    private final Label statusLabel = new Label();

    public PassageDeGradeCrudView(final PassageDeGradeCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().getStylesheets().add(CommonStylesheets.GENERIC_PAGE.get().toExternalForm());

        // The SortedList wraps the model rows and takes the table's comparator, so clicking a
        // header reorders only this view and leaves the model list in its own order.
        SortedList<PassageDeGradeFxo> sortedRows = new SortedList<>(model().rows());
        table = new TableView<>(sortedRows);
        sortedRows.comparatorProperty().bind(table.comparatorProperty());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        TableColumn<PassageDeGradeFxo, java.time.LocalDate> colDate = new TableColumn<>("Date");
        colDate.setCellValueFactory(c -> c.getValue().obtainedOnProperty());
        // Sorting uses the LocalDate cell value, not the displayed text; with nullsLast, rows
        // without a date go after dated rows in ascending order.
        colDate.setComparator(java.util.Comparator.nullsLast(java.util.Comparator.naturalOrder()));
        colDate.setCellFactory(col -> new TableCell<>() {
            @Override
            protected void updateItem(final java.time.LocalDate item, final boolean empty) {
                super.updateItem(item, empty);
                // The cell ignores its item and formats from the whole row, so it stays blank for
                // empty cells and for cells not yet bound to a row.
                if (empty || getTableRow() == null || getTableRow().getItem() == null) {
                    setText(null);
                } else {
                    setText(PassageDeGradeRowLabels.dateLabel(getTableRow().getItem()));
                }
            }
        });
        TableColumn<PassageDeGradeFxo, String> colGrade = GradeBandeauTableCells.bandeauColumn("Grade",
            row -> GradeBandeauTableCells.fromReferentielGrade(row.gradeRefProperty().get()));
        // This replaces the bandeau column's cell value with a sort key built from the grade's
        // diploma code, so sorting follows sortCode while the bandeau rendering stays; a missing
        // grade passes a null code to sortCode.
        colGrade.setCellValueFactory(c -> {
            PassageDeGradeFxo row = c.getValue();
            if (row == null) {
                return new javafx.beans.property.SimpleStringProperty("");
            }
            return Bindings.createStringBinding(() -> {
                ReferentielGradeDto grade = row.gradeRefProperty().get();
                return GradeBandeauTableCells.sortCode(grade != null ? grade.getDiplomeCode() : null);
            }, row.gradeRefProperty());
        });
        TableColumn<PassageDeGradeFxo, String> colOrganizer = new TableColumn<>("Organisateur");
        colOrganizer.setCellValueFactory(c -> {
            PassageDeGradeFxo row = c.getValue();
            if (row == null) {
                return new javafx.beans.property.SimpleStringProperty("");
            }
            // The binding lists all five organizer properties, so the label is recomputed as soon
            // as any of the club, district, league, federation or free label changes.
            return Bindings.createStringBinding(
                () -> PassageDeGradeRowLabels.organizerLabel(row),
                row.clubProperty(),
                row.districtProperty(),
                row.leagueProperty(),
                row.federationProperty(),
                row.organizerLabelProperty());
        });
        TableColumn<PassageDeGradeFxo, Number> colCandidates = new TableColumn<>("Candidats");
        colCandidates.setCellValueFactory(c -> c.getValue().candidateCountProperty());

        table.getColumns().addAll(colDate, colGrade, colOrganizer, colCandidates);
        // The initial view sorts by date, newest first.
        table.getSortOrder().setAll(colDate);
        colDate.setSortType(TableColumn.SortType.DESCENDING);

        table.setRowFactory(tv -> controller().buildPassageDeGradeRow());

        // Les listes du modèle sont poussées dans la sous-vue formulaire.
        passageDeGradeFormController().setChoices(model().gradeRefChoices());
        passageDeGradeFormController().setOrgLists(model().federationChoices(), model().leagueChoices(),
            model().districtChoices(), model().clubChoices());
        passageDeGradeFormController().setWorkAreaScope(resolveWorkAreaScope());
        passageDeGradeFormController().setStyleChoices(model().styleChoices());

        refreshButton = new Button();
        MaterialToolbarIcons.applyRefresh(refreshButton);
        newButton = new Button();
        MaterialToolbarIcons.applyNew(newButton);
        viewButton = new Button();
        MaterialToolbarIcons.applyEdit(viewButton);
        saveButton = new Button();
        MaterialToolbarIcons.applySave(saveButton);
        cancelButton = new Button();
        MaterialToolbarIcons.applyCancel(cancelButton);
        Button editPlaceholder = new Button();
        editPlaceholder.setDisable(true);
        editPlaceholder.setVisible(false);
        editPlaceholder.setManaged(false);
        // These placeholders fill the duplicate, delete and save-and-new slots of the shell; being
        // disabled, invisible and unmanaged, they take no space and cannot be clicked.
        Button duplicatePlaceholder = new Button();
        duplicatePlaceholder.setDisable(true);
        duplicatePlaceholder.setVisible(false);
        duplicatePlaceholder.setManaged(false);
        Button deletePlaceholder = new Button();
        deletePlaceholder.setDisable(true);
        deletePlaceholder.setVisible(false);
        deletePlaceholder.setManaged(false);
        Button saveAndNewPlaceholder = new Button();
        saveAndNewPlaceholder.setDisable(true);
        saveAndNewPlaceholder.setVisible(false);
        saveAndNewPlaceholder.setManaged(false);

        crudShell = ReferentialCrudViewSupport.buildShell(this, table, this::onTableRowSelected,
            "Passage de grade", passageDeGradeFormView().node(),
            refreshButton, newButton, viewButton,
            duplicatePlaceholder, deletePlaceholder,
            saveButton, saveAndNewPlaceholder, cancelButton, statusLabel);

        // A create draft is ready before anything else happens, the shell starts on the table
        // alone, and Save is shown for create mode.
        passageDeGradeFormController().openCreateDraft();
        crudShell.showTableOnly();
        setCreateModeUi(true);
    }

    PassageDeGradeFxo selectedPassage() {
        // Returns null when no row is selected.
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    Button refreshButton() {
        return refreshButton;
    }

    Button newButton() {
        return newButton;
    }

    Button viewButton() {
        return viewButton;
    }

    Button saveButton() {
        return saveButton;
    }

    Button cancelButton() {
        return cancelButton;
    }

    Label statusLabel() {
        return statusLabel;
    }

    void openNew() {
        // The selection is cleared first, so the table no longer points at an existing passage
        // while a fresh draft is edited in the split view.
        table.getSelectionModel().clearSelection();
        passageDeGradeFormController().openCreateDraft();
        setCreateModeUi(true);
        crudShell.showSplitForm();
    }

    void openDetailForSelection() {
        PassageDeGradeFxo sel = selectedPassage();
        // A row without a form id counts as no selection and gets the same prompt.
        if (sel == null || sel.formIdProperty().get() == null) {
            new javafx.scene.control.Alert(javafx.scene.control.Alert.AlertType.INFORMATION,
                "Sélectionnez une ligne.",
                new javafx.scene.control.ButtonType[0]).showAndWait();
            return;
        }
        // Save is hidden because an existing passage opens read-only; the split form only shows
        // from the callback, after the model has loaded the detail.
        setCreateModeUi(false);
        model().requestDetail(sel.formIdProperty().get(), () -> crudShell.showSplitForm());
    }

    void onTableRowSelected(final PassageDeGradeFxo row) {
        // Unlike openDetailForSelection, a null row or a row without an id is ignored silently.
        // The detail is loaded with no callback, so the visible pane does not change.
        if (row == null || row.formIdProperty().get() == null) {
            return;
        }
        setCreateModeUi(false);
        model().requestDetail(row.formIdProperty().get(), null);
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    void saveFromForm() {
        // The form model's validity check gates the request; on success the callback returns to
        // the table-only layout.
        if (!passageDeGradeFormModel().isValid()) {
            new javafx.scene.control.Alert(javafx.scene.control.Alert.AlertType.WARNING,
                "Grade référentiel, date et au moins un candidat sont obligatoires.", new javafx.scene.control.ButtonType[0]).showAndWait();
            return;
        }
        model().requestSaveFromForm(this::backToList);
    }

    void setCreateModeUi(final boolean createMode) {
        // Visible and managed are set together so the hidden button frees its toolbar space. With
        // true, Save shows for a new passage; with false, it hides for viewing.
        saveButton.setVisible(createMode);
        saveButton.setManaged(createMode);
    }

    private PassageDeGradeFormModel passageDeGradeFormModel() {
        return model().passageDeGradeFormModel();
    }

    private PassageDeGradeFormView passageDeGradeFormView() {
        return passageDeGradeFormModel().view();
    }

    private PassageDeGradeFormController passageDeGradeFormController() {
        return passageDeGradeFormView().controller();
    }

    /** Périmètre auto-rattachement candidat : calculé depuis la zone de travail du contexte applicatif. */
    private ScopeLevel resolveWorkAreaScope() {
        AppContextService appContextService = model().getService(AppContextService.class);
        // Falls back to CLUB when the context service is missing or no area is set; the default
        // branch also maps any other area to CLUB. For example, a DISTRICT area gives
        // ScopeLevel.DISTRICT.
        if (appContextService == null || appContextService.getContext().getArea() == null) {
            return ScopeLevel.CLUB;
        }
        return switch (appContextService.getContext().getArea()) {
            case DISTRICT -> ScopeLevel.DISTRICT;
            case LEAGUE -> ScopeLevel.LEAGUE;
            case FEDERATION -> ScopeLevel.FEDERATION;
            default -> ScopeLevel.CLUB;
        };
    }

    @Override
    protected void bootView() {
        LOG.debug("PassageDeGradeCrudView ready.");
        // The first list load runs only after initView has built the table and form.
        model().refreshList();
    }

    /**
     * The remaining lifecycle hooks do nothing; data is loaded only from bootView and the user
     * actions.
     */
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
