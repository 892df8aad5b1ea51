/*
 * Shows licences in a read-only table with season and text filters, plus a consult form that
 * displays one licence without allowing edits. initView builds the columns, toolbar buttons and
 * CRUD shell, hides every write action, adds the filter bar and starts on the table alone.
 * bootView then asks the model to load the list. The season combo box and the model's
 * season-filter property are kept in step in both directions, with a guard flag that stops changes
 * made in code from being written back. Package-private accessors and methods let classes in the
 * same package reach the buttons, the selection and the table/form switching.
 */
package net.lanvilin.manager.client.member.ui.licence;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

import net.lanvilin.manager.client.club.fxo.LicenceFxo;
import net.lanvilin.manager.client.club.ui.licence.LicenceFormController;
import net.lanvilin.manager.client.club.ui.licence.LicenceFormModel;
import net.lanvilin.manager.client.club.ui.licence.LicenceFormView;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudDateColumn;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.dto.LicenceDto;
import net.lanvilin.manager.util.LicenceEditionStateSupport;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MemberLicenceCrudView
        extends AbstractView<MemberLicenceCrudModel, BorderPane, MemberLicenceCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(MemberLicenceCrudView.class);

    private TableView<LicenceDto> table;
    private ModernCrudShell crudShell;
    private Button refreshButton;
    private Button newButton;
    private Button editButton;
    private Button duplicateButton;
    private Button deleteButton;
    private Button saveButton;
    private Button saveAndNewButton;
    private Button cancelButton;
    private ComboBox<SeasonYearFilterOption> seasonYearCombo;
    private TextField listTextFilterField;
    /**
     * True only while code rewrites the season combo's items or selection; the combo's action
     * handler checks it so those changes are not pushed back into the model's filter.
     */
    private boolean syncingSeasonFilter;
    private final Label statusLabel = new Label();

    public MemberLicenceCrudView(final MemberLicenceCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The table is built on the model's rows list itself, so adding or removing rows there
        // changes the table directly.
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        final TableColumn<LicenceDto, String> colNo = new TableColumn<>("N° licence");
        // A null row or a null licence number becomes an empty string, so the cell shows nothing
        // rather than the text "null".
        colNo.setCellValueFactory(c -> new SimpleStringProperty(
                c.getValue() != null && c.getValue().getNoLicence() != null
                        ? c.getValue().getNoLicence() : ""));

        final TableColumn<LicenceDto, String> colPerson = new TableColumn<>("Personne");
        // The person is looked up in the model's id map; if the person can't be resolved, the
        // label helper returns an empty string.
        colPerson.setCellValueFactory(c -> new SimpleStringProperty(
                MemberLicenceLabels.personName(c.getValue(), model().personsById())));

        final TableColumn<LicenceDto, LocalDate> colBirth = new TableColumn<>("Date de naissance");
        colBirth.setCellValueFactory(c -> new SimpleObjectProperty<>(
                MemberLicenceLabels.birthDate(c.getValue(), model().personsById())));
        ReferentialCrudDateColumn.formatLocalDate(colBirth);

        final TableColumn<LicenceDto, String> colStyle = new TableColumn<>("Style");
        colStyle.setCellValueFactory(c -> new SimpleStringProperty(
                c.getValue() != null && c.getValue().getStyle() != null
                        ? c.getValue().getStyle() : ""));

        final TableColumn<LicenceDto, String> colCat = new TableColumn<>("Catégorie");
        colCat.setCellValueFactory(c -> new SimpleStringProperty(
                MemberLicenceLabels.categoryLabel(c.getValue(), model().personsById())));
        // Shows the category text and, when the stored category disagrees with the one derived
        // from birth date and season, colours it amber and adds a tooltip.
        colCat.setCellFactory(col -> new TableCell<>() {
            @Override
            protected void updateItem(final String item, final boolean empty) {
                super.updateItem(item, empty);
                // Cells are reused across rows, so an empty or row-less cell must clear its text,
                // tooltip and style; otherwise a highlight from an earlier row would stay.
                if (empty || getTableRow() == null || getTableRow().getItem() == null) {
                    setText(null);
                    setTooltip(null);
                    setStyle("");
                    return;
                }
                setText(item);
                LicenceDto row = getTableRow().getItem();
                if (MemberLicenceLabels.categoryMismatch(row, model().personsById())) {
                    // The tooltip text comes from the stored category; if that is blank the helper
                    // returns null, so the cell stays amber but has no tooltip.
                    setStyle("-fx-text-fill: #b45309;");
                    setTooltip(new Tooltip(MemberLicenceLabels.categoryMismatchTooltip(row)));
                } else {
                    setStyle("");
                    setTooltip(null);
                }
            }
        });

        final TableColumn<LicenceDto, String> colEdition = new TableColumn<>("État édition");
        colEdition.setCellValueFactory(c -> new SimpleStringProperty(
                LicenceEditionStateSupport.displayLabel(c.getValue() != null ? c.getValue().getEditionState() : null)));

        final TableColumn<LicenceDto, String> colSeason = new TableColumn<>("Saison");
        colSeason.setCellValueFactory(c -> new SimpleStringProperty(
                c.getValue() != null && c.getValue().getSeasonYear() != null
                        ? String.valueOf(c.getValue().getSeasonYear()) : ""));

        table.getColumns().addAll(colNo, colPerson, colBirth, colStyle, colCat, colEdition, colSeason);
        // Row creation is handed to the controller, which builds each table row.
        table.setRowFactory(tv -> controller().buildLicenceRow());

        // The person, club and style choices are given to the licence form before its node is
        // placed in the shell; syncFormChoices repeats this later when the lists change.
        licenceFormController().setChoices(model().personChoices(), model().clubChoices());
        licenceFormController().setStyleChoices(model().styleChoices());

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
        MaterialToolbarIcons.applyClose(cancelButton);

        // The shell gets fillFormFromTableRow as its row callback, so any row it reports fills the
        // form through loadDraft.
        crudShell = ReferentialCrudViewSupport.buildShell(this, table, this::fillFormFromTableRow,
                "Consulter une licence",
                licenceFormView().node(),
                refreshButton, newButton, editButton, duplicateButton, deleteButton,
                saveButton, saveAndNewButton, cancelButton, statusLabel);
        // After this call, refresh, edit and cancel are the only toolbar buttons this view leaves
        // visible.
        ModernCrudShell.hideActions(newButton, duplicateButton, deleteButton, saveButton, saveAndNewButton);
        // The form is made read-only here and again in every loadDraft, because each draft that is
        // opened must stay non-editable.
        licenceFormView().setReadOnly(true);
        configureFilters();
        licenceFormController().openDraft(null);
        crudShell.showTableOnly();
    }

    /**
     * Must run after crudShell is built, because the filter bar is inserted into the shell's list
     * root.
     */
    private void configureFilters() {
        seasonYearCombo = new ComboBox<>();
        seasonYearCombo.setPromptText("Saison");
        refreshSeasonYearFilterChoices();
        // The combo's items are rebuilt each time the model's list of season years changes.
        model().seasonYearChoices().addListener((InvalidationListener) obs -> refreshSeasonYearFilterChoices());
        seasonYearCombo.setOnAction(e -> {
            // Ignore selection changes made programmatically while syncing with the model
            if (syncingSeasonFilter) {
                return;
            }
            SeasonYearFilterOption selected = seasonYearCombo.getSelectionModel().getSelectedItem();
            // The "Toutes" option carries a null year, so picking it clears the season filter to
            // null.
            model().seasonYearFilterProperty().set(selected == null ? null : selected.year());
        });
        // This is the reverse direction: a filter changed in the model moves the combo's selection
        // to match.
        model().seasonYearFilterProperty()
                .addListener((obs, oldValue, newValue) -> syncSeasonYearFilterSelection(newValue));

        listTextFilterField = new TextField();
        listTextFilterField.setPromptText("Filtrer (n° licence, personne)…");
        listTextFilterField.setPrefColumnCount(22);
        // With a two-way binding, typing updates the model's text filter, and a value set in the
        // model shows in the field.
        listTextFilterField.textProperty().bindBidirectional(model().listTextFilterProperty());

        HBox filterBar = new HBox(12, new Label("Saison"), seasonYearCombo, listTextFilterField);
        filterBar.setPadding(new Insets(0, 0, 8, 0));
        filterBar.setAlignment(Pos.CENTER_LEFT);
        var listChildren = crudShell.listRoot().getChildren();
        // Puts the filter bar just after the shell's first list child. With no children, the index
        // is min(1, 0) = 0, so the bar goes first.
        int insertAt = Math.min(1, listChildren.size());
        listChildren.add(insertAt, filterBar);
        // Makes the first selection match the filter's starting value, such as the default season
        // year.
        syncSeasonYearFilterSelection(model().seasonYearFilterProperty().get());
    }

    /**
     * Rebuilds the combo as "Toutes" followed by the model's years. A current filter year that is
     * missing from those years is added at the end. For example, filter 2024 with years [2025,
     * 2023] gives Toutes, 2025, 2023, 2024.
     */
    private void refreshSeasonYearFilterChoices() {
        List<SeasonYearFilterOption> options = new ArrayList<>();
        options.add(SeasonYearFilterOption.ALL);
        model().seasonYearChoices().forEach(year -> options.add(SeasonYearFilterOption.forYear(year)));
        Integer current = model().seasonYearFilterProperty().get();
        if (current != null && options.stream().noneMatch(o -> current.equals(o.year()))) {
            options.add(SeasonYearFilterOption.forYear(current));
        }
        // Replacing the items can clear the selection and fire the action handler, which would
        // otherwise reset the model's filter to null.
        syncingSeasonFilter = true;
        try {
            seasonYearCombo.getItems().setAll(options);
            syncSeasonYearFilterSelection(current);
        } finally {
            syncingSeasonFilter = false;
        }
    }

    /**
     * Selects the option for the given year: "Toutes" for null, otherwise that year's option,
     * which is appended first if the combo lacks it.
     */
    private void syncSeasonYearFilterSelection(final Integer seasonYear) {
        // Returns early if the combo has not been created yet.
        if (seasonYearCombo == null) {
            return;
        }
        syncingSeasonFilter = true;
        try {
            if (seasonYear == null) {
                seasonYearCombo.getSelectionModel().select(SeasonYearFilterOption.ALL);
                return;
            }
            SeasonYearFilterOption wanted = SeasonYearFilterOption.forYear(seasonYear);
            // contains works with a newly built option because options compare by year only.
            if (!seasonYearCombo.getItems().contains(wanted)) {
                seasonYearCombo.getItems().add(wanted);
            }
            seasonYearCombo.getSelectionModel().select(wanted);
        } finally {
            syncingSeasonFilter = false;
        }
    }

    /**
     * Sends the model's current person, club and style lists to the form, then asks the form
     * controller to match its open draft against those new lists.
     */
    void syncFormChoices() {
        licenceFormController().setChoices(model().personChoices(), model().clubChoices());
        licenceFormController().setStyleChoices(model().styleChoices());
        licenceFormController().rematchCurrentDraft(model().personChoices(), model().clubChoices(),
                model().styleChoices());
    }

    void refreshTable() {
        // Guards against a call made before initView has created the table.
        if (table != null) {
            table.refresh();
        }
    }

    /**
     * Returns null when no row is selected.
     */
    LicenceDto selectedLicence() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    void fillFormFromTableRow(final LicenceDto row) {
        loadDraft(row);
    }

    Button refreshButton() {
        return refreshButton;
    }

    Button editButton() {
        return editButton;
    }

    Button cancelButton() {
        return cancelButton;
    }

    Label statusLabel() {
        return statusLabel;
    }

    /**
     * Without a row it shows an information alert and stays on the list; with a row it loads that
     * row read-only and switches to the split table-and-form layout.
     */
    void openConsult(final LicenceDto row) {
        if (row == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        loadDraft(row);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    private void loadDraft(final LicenceDto dto) {
        // The DTO is turned into a form object by the model, opened as the form's draft, and then
        // locked read-only again.
        LicenceFxo fxo = model().toFormFxo(dto);
        licenceFormController().openDraft(fxo);
        licenceFormView().setReadOnly(true);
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
     * Loading the list is started here, after the view has been built, so the filters and the
     * table already exist when rows arrive.
     */
    @Override
    protected void bootView() {
        LOG.debug("MemberLicenceCrudView ready.");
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

    /**
     * A combo entry for the season filter: a year and its label. Equality and hash use only the
     * year, so ALL (null year) matches any other option whose year is null.
     */
    private static final class SeasonYearFilterOption {
        static final SeasonYearFilterOption ALL = new SeasonYearFilterOption(null, "Toutes");

        private final Integer year;
        private final String label;

        private SeasonYearFilterOption(final Integer year, final String label) {
            this.year = year;
            this.label = label;
        }

        static SeasonYearFilterOption forYear(final int year) {
            return new SeasonYearFilterOption(year, String.valueOf(year));
        }

        Integer year() {
            return year;
        }

        @Override
        public String toString() {
            return label;
        }

        @Override
        public boolean equals(final Object other) {
            if (other instanceof SeasonYearFilterOption option) {
                return Objects.equals(year, option.year);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(year);
        }
    }
}
