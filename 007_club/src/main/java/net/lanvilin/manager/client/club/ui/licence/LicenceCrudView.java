/*
 * Builds the licence list screen: a table bound to the model's rows, a toolbar of icon buttons and
 * an embedded licence form assembled by a shared CRUD shell, and a filter bar for season, free
 * text and club. The season, text and club filters only write model properties, so the filtering
 * itself happens in the model. initView must run first because it creates the table, buttons and
 * shell that every other method uses. It builds the shell before adding the filter bar, which is
 * inserted into the shell's list area. Package-private methods expose the buttons and the open,
 * duplicate, save and delete actions to the rest of the package. bootView triggers the first list
 * load.
 */
package net.lanvilin.manager.client.club.ui.licence;

import java.time.LocalDate;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.util.StringConverter;

import net.lanvilin.manager.client.club.fxo.LicenceFxo;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudDateColumn;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.grade.GradeBandeauTableCells;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.client.common.ui.season.SeasonYearFilterCombo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.util.LicenceEditionStateSupport;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Licences — list + inline form (JRebirth View/Controller/Model).
 *
 * <p>Table is the full panel; form appears on the right when new/edit is active.</p>
 */
public final class LicenceCrudView extends AbstractView<LicenceCrudModel, BorderPane, LicenceCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(LicenceCrudView.class);

    /**
     * Null until initView runs, which is why refreshTable checks it.
     */
    private TableView<LicenceFxo> table;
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
     * Created with the view but only given choices and bound to the model in configureFilters.
     */
    private final SeasonYearFilterCombo seasonYearCombo = new SeasonYearFilterCombo();
    private ComboBox<ClubDto> clubFilterCombo;
    private Label clubFilterLabel;
    /**
     * When true, refreshClubFilterUi hides both the club label and the combo whatever the number
     * of club choices.
     */
    private boolean localClubFilterHidden;

    private TextField listTextFilterField;
    /** Message de statut passé au shell CRUD. */
    private final Label statusLabel = new Label();

    public LicenceCrudView(final LicenceCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The table shares the model's rows list, so rows the model adds or removes appear without
        // copying.
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        final TableColumn<LicenceFxo, String> colNo = new TableColumn<>("N° licence");
        // PropertyValueFactory finds the property reflectively by name, so renaming the property
        // on LicenceFxo silently empties this column.
        colNo.setCellValueFactory(new PropertyValueFactory<>("noLicence"));
        final TableColumn<LicenceFxo, String> colP = new TableColumn<>("Personne");
        // Returns a binding on personProperty so the name recomputes when the person changes; a
        // null row gets a constant empty string.
        colP.setCellValueFactory(cellData -> {
            final LicenceFxo row = cellData.getValue();
            if (row == null) {
                return new SimpleStringProperty("");
            }
            return Bindings.createStringBinding(
                    () -> LicencePersonLabels.personName(row.personProperty().get()),
                    row.personProperty());
        });

        final TableColumn<LicenceFxo, LocalDate> colBirth = new TableColumn<>("Date de naissance");
        // Birth date is derived from the person only, so personProperty is the sole dependency.
        colBirth.setCellValueFactory(cellData -> {
            final LicenceFxo row = cellData.getValue();
            if (row == null) {
                return new SimpleObjectProperty<>(null);
            }
            return Bindings.createObjectBinding(
                    () -> LicenceRowLabels.birthDate(row),
                    row.personProperty());
        });
        // Applies the shared date rendering to the birth-date column.
        ReferentialCrudDateColumn.formatLocalDate(colBirth);

        final TableColumn<LicenceFxo, String> colStyle = new TableColumn<>("Style");
        colStyle.setCellValueFactory(new PropertyValueFactory<>("style"));

        final TableColumn<LicenceFxo, String> colCat = new TableColumn<>("Catégorie");
        // The category label depends on person, category age and season year, so any of the three
        // changing recomputes it.
        colCat.setCellValueFactory(cellData -> {
            final LicenceFxo row = cellData.getValue();
            if (row == null) {
                return new SimpleStringProperty("");
            }
            return Bindings.createStringBinding(
                    () -> LicenceRowLabels.categoryLabel(row),
                    row.personProperty(), row.categoryAgeProperty(), row.seasonYearProperty());
        });
        // Cells are reused across rows, so every branch sets or clears text, style and tooltip; a
        // mismatched category is shown in amber with an explanatory tooltip.
        colCat.setCellFactory(col -> new TableCell<>() {
            @Override
            protected void updateItem(final String item, final boolean empty) {
                super.updateItem(item, empty);
                // Empty cells or cells not attached to a row item are fully cleared, so no earlier
                // row's amber style or tooltip remains.
                if (empty || getTableRow() == null || getTableRow().getItem() == null) {
                    setText(null);
                    setTooltip(null);
                    setStyle("");
                    return;
                }
                setText(item);
                final LicenceFxo row = getTableRow().getItem();
                if (LicenceRowLabels.categoryMismatch(row)) {
                    setStyle("-fx-text-fill: #b45309;");
                    setTooltip(new Tooltip(LicenceRowLabels.categoryMismatchTooltip(row)));
                } else {
                    setStyle("");
                    setTooltip(null);
                }
            }
        });

        final TableColumn<LicenceFxo, String> colEdition = new TableColumn<>("État édition");
        colEdition.setCellValueFactory(new PropertyValueFactory<>("editionState"));
        // The raw edition state is shown through its display label, and pending states are
        // coloured amber like category mismatches.
        colEdition.setCellFactory(col -> new TableCell<>() {
            @Override
            protected void updateItem(final String item, final boolean empty) {
                super.updateItem(item, empty);
                if (empty || getTableRow() == null || getTableRow().getItem() == null) {
                    setText(null);
                    setStyle("");
                    return;
                }
                setText(LicenceEditionStateSupport.displayLabel(item));
                if (LicenceEditionStateSupport.isPending(item)) {
                    setStyle("-fx-text-fill: #b45309;");
                } else {
                    setStyle("");
                }
            }
        });

        final TableColumn<LicenceFxo, String> colSeason = new TableColumn<>("Saison");
        // The stored season year is parsed first; if parsing returns null the cell is empty,
        // otherwise the year is shown as a season range.
        colSeason.setCellValueFactory(cellData -> {
            final LicenceFxo row = cellData.getValue();
            if (row == null) {
                return new SimpleStringProperty("");
            }
            return Bindings.createStringBinding(() -> {
                final Integer y = SportSeasonYears.parseSeasonYearInput(row.seasonYearProperty().get());
                return y != null ? SportSeasonYears.formatSeasonRange(y.intValue()) : "";
            }, row.seasonYearProperty());
        });

        // The grade column is built by the shared bandeau helper from each row's latest grade.
        table.getColumns().addAll(
                colNo,
                GradeBandeauTableCells.bandeauColumn("Grade", row -> row.latestGradeProperty().get()),
                colP,
                colBirth,
                colStyle,
                colCat,
                colEdition,
                colSeason);
        // Each table row is created by the controller.
        table.setRowFactory(tv -> controller().buildLicenceRow());

        // The embedded form shares the model's person, club and style lists, and the model is
        // notified through onLinkedPersonSaved when a linked person is saved from the form.
        licenceFormController().setChoices(model().personChoices(), model().clubChoices());
        licenceFormController().setStyleChoices(model().styleChoices());
        licenceFormController().setLinkedPersonEditSupport(
                model(),
                model()::onLinkedPersonSaved);

        // Only icons are applied here; no button gets a handler in this class.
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

        // fillFormFromTableRow is handed to the shell as the row callback.
        crudShell = ReferentialCrudViewSupport.buildShell(this, table, this::fillFormFromTableRow, "Licences", licenceFormView().node(),
                refreshButton, newButton, editButton, duplicateButton, deleteButton, saveButton, saveAndNewButton, cancelButton, statusLabel);

        // Write access is applied once the buttons exist. configureFilters comes after buildShell
        // because it inserts into the shell's list root.
        configureWriteAccess();
        configureFilters();

        // An empty draft is loaded so the form has state before it is ever shown; the screen then
        // starts with the table only.
        licenceFormController().openDraft(null);
        crudShell.showTableOnly();
    }

    private void configureFilters() {
        seasonYearCombo.setPromptText("Saison");
        seasonYearCombo.setYearChoices(model().seasonYearChoices());
        // Choices are pushed again on every invalidation of the model's year list, since
        // setYearChoices is only called explicitly.
        model().seasonYearChoices().addListener((InvalidationListener)
                obs -> seasonYearCombo.setYearChoices(model().seasonYearChoices()));

        // Bidirectional, so a season chosen in the combo and one set by the model stay in step.
        seasonYearCombo.selectedYearProperty().bindBidirectional(model().seasonYearFilterProperty());

        listTextFilterField = new TextField();
        listTextFilterField.setPromptText("Filtrer (n° licence, personne)…");
        listTextFilterField.setPrefColumnCount(22);
        listTextFilterField.textProperty().bindBidirectional(model().listTextFilterProperty());

        clubFilterLabel = new Label();
        clubFilterCombo = new ComboBox<>();
        clubFilterCombo.setConverter(clubLabelConverter());
        clubFilterCombo.setItems(model().filterClubChoices());
        // Picking a club writes its id, or null when nothing is selected, into the model's club
        // filter.
        clubFilterCombo.setOnAction(e -> {
            final ClubDto selected = clubFilterCombo.getValue();
            model().clubFilterIdProperty().set(selected != null ? selected.getId() : null);
        });
        // Any change to the club list re-evaluates the label and combo layout, and any change to
        // the filter id re-selects the matching club.
        model().filterClubChoices().addListener((ListChangeListener<ClubDto>) c -> refreshClubFilterUi());
        model().clubFilterIdProperty().addListener((obs, oldV, newV) -> syncClubFilterSelection(newV));
        refreshClubFilterUi();

        final HBox filterBar = new HBox(12, new Label("Saison"), seasonYearCombo, listTextFilterField, clubFilterLabel, clubFilterCombo);
        filterBar.setPadding(new Insets(0, 0, 8, 0));
        filterBar.setAlignment(Pos.CENTER_LEFT);
        final ObservableList<Node> listChildren = crudShell.listRoot().getChildren();
        // Places the filter bar second in the list area, or first if the area is empty: with 3
        // children it goes at index 1, with 0 at index 0.
        final int insertAt = Math.min(1, listChildren.size());
        listChildren.add(insertAt, filterBar);
    }

    /**
     * Called from elsewhere in the package; the layout is refreshed immediately so the flag takes
     * effect at once.
     */
    void hideLocalClubFilter(final boolean hide) {
        localClubFilterHidden = hide;
        refreshClubFilterUi();
    }

    /**
     * Three layouts: exactly one club shows a fixed label with its name and forces the filter to
     * its id when that id is non-null; no clubs shows a dash; two or more show the combo and sync
     * its selection with the current filter id.
     */
    private void refreshClubFilterUi() {
        if (localClubFilterHidden) {
            clubFilterLabel.setVisible(false);
            clubFilterLabel.setManaged(false);
            clubFilterCombo.setVisible(false);
            clubFilterCombo.setManaged(false);
            return;
        }
        final ObservableList<ClubDto> clubs = model().filterClubChoices();
        clubFilterCombo.setItems(clubs);
        if (clubs.size() == 1) {
            clubFilterLabel.setText("Club :");
            clubFilterLabel.setVisible(true);
            clubFilterLabel.setManaged(true);
            clubFilterCombo.setVisible(false);
            clubFilterCombo.setManaged(false);
            final ClubDto only = clubs.getFirst();
            clubFilterLabel.setText("Club : " + labelClub(only));
            if (only.getId() != null) {
                model().clubFilterIdProperty().set(only.getId());
            }
        } else if (clubs.isEmpty()) {
            clubFilterLabel.setText("Club : —");
            clubFilterLabel.setVisible(true);
            clubFilterLabel.setManaged(true);
            clubFilterCombo.setVisible(false);
            clubFilterCombo.setManaged(false);
        } else {
            clubFilterLabel.setText("Club");
            clubFilterLabel.setVisible(true);
            clubFilterLabel.setManaged(true);
            clubFilterCombo.setVisible(true);
            clubFilterCombo.setManaged(true);
            syncClubFilterSelection(model().clubFilterIdProperty().get());
        }
    }

    private void syncClubFilterSelection(final Long clubId) {
        // Nothing to select before the combo exists or when at most one club is available, since
        // the combo is hidden then.
        if (clubFilterCombo == null || model().filterClubChoices().size() <= 1) {
            return;
        }
        if (clubId == null) {
            clubFilterCombo.getSelectionModel().clearSelection();
            return;
        }
        // Matches by id, not by object identity; when no club has that id the selection is left as
        // it was.
        for (ClubDto club : model().filterClubChoices()) {
            if (clubId.equals(club.getId())) {
                clubFilterCombo.getSelectionModel().select(club);
                return;
            }
        }
    }

    /**
     * Shows clubs by their choice label and null as empty text; fromString always returns null.
     */
    private static StringConverter<ClubDto> clubLabelConverter() {
        return new StringConverter<>() {
            @Override
            public String toString(final ClubDto club) {
                return club == null ? "" : labelClub(club);
            }

            @Override
            public ClubDto fromString(final String string) {
                return null;
            }
        };
    }

    private static String labelClub(final ClubDto club) {
        return LicencePersonLabels.clubChoice(club);
    }

    /**
     * Redraws all cells, for example after a change that the cell bindings do not observe.
     */
    void refreshTable() {
        if (table != null) {
            table.refresh();
        }
    }

    /**
     * The permissions are read once here. Missing create, write or delete rights hide the matching
     * buttons. When the user cannot write, the cancel button gets a close icon and the form
     * becomes read-only.
     */
    private void configureWriteAccess() {
        final boolean writable = model().canWriteLicences();
        final boolean canCreate = model().canCreateLicences();
        final boolean canDelete = model().canDeleteLicences();
        if (!canCreate) {
            ModernCrudShell.hideActions(newButton, duplicateButton, saveAndNewButton);
        }
        if (!writable) {
            ModernCrudShell.hideActions(saveButton);
        }
        if (!canDelete) {
            ModernCrudShell.hideActions(deleteButton);
        }
        if (writable) {
            MaterialToolbarIcons.applyCancel(cancelButton);
        } else {
            MaterialToolbarIcons.applyClose(cancelButton);
        }
        licenceFormView().setReadOnly(!writable);
    }

    private LicenceFormModel licenceFormModel() {
        return model().licenceFormModel();
    }

    private LicenceFormView licenceFormView() {
        return licenceFormModel().view();
    }

    private LicenceFormController licenceFormController() {
        return licenceFormView().controller();
    }

    /**
     * Null when no row is selected.
     */
    LicenceFxo selectedLicence() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    /**
     * Loads the row into the form without changing the shell layout.
     */
    void fillFormFromTableRow(final LicenceFxo row) {
        loadDraft(row);
    }

    // --- Package accessors ---

    Button refreshButton() { return refreshButton; }

    Button newButton() { return newButton; }

    Button editButton() { return editButton; }

    Button duplicateButton() { return duplicateButton; }

    Button deleteButton() { return deleteButton; }

    Button saveButton() { return saveButton; }

    Button saveAndNewButton() { return saveAndNewButton; }

    Button cancelButton() { return cancelButton; }

    Label statusLabel() { return statusLabel; }

    /**
     * Clears the selection first so no row looks as if it were being edited, then opens an empty
     * draft beside the table.
     */
    void openNew() {
        table.getSelectionModel().clearSelection();
        loadDraft(null);
        licenceFormView().setReadOnly(!model().canWriteLicences());
        crudShell.showSplitForm();
    }

    void openEdit(final LicenceFxo c) {
        loadDraft(c);
        licenceFormView().setReadOnly(!model().canWriteLicences());
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    /**
     * Shows an information alert and stops when nothing is selected; otherwise the form opens a
     * duplicate draft of the selected row.
     */
    void duplicateSelected() {
        final LicenceFxo sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.", ButtonType.OK).showAndWait();
            return;
        }
        licenceFormController().openDraftDuplicate(sel);
        licenceFormView().setReadOnly(!model().canWriteLicences());
        crudShell.showSplitForm();
    }

    /**
     * Re-applies the read-only state after each draft load so every opened draft follows the
     * current write permission.
     */
    private void loadDraft(final LicenceFxo fxo) {
        licenceFormController().openDraft(fxo);
        licenceFormView().setReadOnly(!model().canWriteLicences());
    }

    void saveFromForm() {
        persistDraft(null);
    }

    /**
     * After a successful save the form is reset to an empty draft and the selection cleared, ready
     * for the next entry.
     */
    void saveFromFormAndNew() {
        persistDraft(() -> {
            loadDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    /**
     * An invalid form only shows a warning and nothing is sent to the model; otherwise the model
     * saves and runs the callback, which may be null.
     */
    private void persistDraft(final Runnable afterSuccessOnJat) {
        if (!licenceFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "N° de licence, Person et club sont obligatoires.", ButtonType.OK).showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    /**
     * Supports multi-row deletion: ids come from formIdProperty, each id is deleted through the
     * model, and the plural message receives the selected count through %d.
     */
    void deleteSelected() {
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(table,
                row -> row.formIdProperty().get(),
                id -> model().delete(id),
                "Sélectionnez une ligne.",
                "Supprimer cette licence ?",
                "Supprimer les %d licences sélectionnées ?");
    }

    @Override
    protected void bootView() {
        LOG.debug("LicenceCrudView ready.");
        // Starts the first load of the list once the view is booted.
        model().refreshList();
    }

    /**
     * Left empty: no work is done when the view starts, reloads or hides.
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
