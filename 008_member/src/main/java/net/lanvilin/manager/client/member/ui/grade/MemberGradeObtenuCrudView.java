/*
 * A read-only JavaFX screen for consulting obtained grades. It shows a sortable table over the
 * model's rows, an embedded grade-obtained form that is forced into read-only mode, and a
 * collapsible filters panel above the list. Filter controls write into the model's filter
 * properties and call applyFilters, while listeners on those model properties push values back
 * into the controls. The syncingFilterControls flag stops that push-back from being treated as a
 * user edit. initView builds everything, bootView then asks the model to refresh the list, and
 * package-private accessors expose buttons, selection and layout actions to the rest of the
 * package.
 */
package net.lanvilin.manager.client.member.ui.grade;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.transformation.SortedList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.club.fxmapper.GradeObtenuFxMapper;
import net.lanvilin.manager.client.club.fxo.GradeObtenuFxo;
import net.lanvilin.manager.client.club.ui.gradeObtenu.GradeObtenuFormController;
import net.lanvilin.manager.client.club.ui.gradeObtenu.GradeObtenuFormModel;
import net.lanvilin.manager.client.club.ui.gradeObtenu.GradeObtenuFormView;
import net.lanvilin.manager.client.club.ui.gradeObtenu.GradeObtenuRowLabels;
import net.lanvilin.manager.client.common.context.AppContextService;
import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.grade.GradeBandeauTableCells;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.dto.GradeObtenuDto;
import net.lanvilin.manager.dto.ReferentielGradeDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Obtained grades : read-only consultation through a {@link ModernCrudShell}.
 */
public final class MemberGradeObtenuCrudView
        extends AbstractView<MemberGradeObtenuCrudModel, BorderPane, MemberGradeObtenuCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(MemberGradeObtenuCrudView.class);

    /**
     * Used only in loadDraft, to turn the form model's current object into a DTO for the jury
     * configuration.
     */
    private static final GradeObtenuFxMapper MAPPER = GradeObtenuFxMapper.INSTANCE;

    /**
     * Backed by a SortedList view of model().rows(), so the selection and the row order come from
     * that view and not from the model list.
     */
    private TableView<GradeObtenuFxo> table;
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
     * Created with the view and handed to the CRUD shell, so it exists before initView runs.
     */
    private final Label statusLabel = new Label();

    private VBox filtersBlock;
    private Button filtersToggleButton;
    /**
     * Starts true, so the filters block is visible the first time syncFiltersExpandedUi runs.
     */
    private boolean filtersExpanded = true;
    private ToggleButton dernierGradeToggle;
    private ToggleButton allGradesToggle;
    private ComboBox<SeasonYearFilterOption> seasonYearCombo;
    private ComboBox<GradeFilterOption> gradeCombo;
    private ToggleButton atLeastGradeToggle;
    private ToggleButton exactGradeToggle;
    /**
     * True while code sets filter controls from model values. Change handlers check it so that
     * programmatic selections neither write back into the model nor trigger applyFilters. Every
     * setter resets it in a finally block.
     */
    private boolean syncingFilterControls;

    /**
     * Instantiates a new view.
     *
     * @param model model in charge of this view
     *
     * @throws CoreException if any parent constructor throws an {@link CoreException}
     */
    public MemberGradeObtenuCrudView(final MemberGradeObtenuCrudModel model) throws CoreException {
        super(model);
    }

    /** Builds the table, form, toolbar and filters panel. */
    @Override
    protected void initView() {
        node().getStylesheets().add(CommonStylesheets.GENERIC_PAGE.get().toExternalForm());

        // Binding the SortedList comparator to the table's comparator makes column-header sorting
        // reorder only this view and leaves the order of model().rows() untouched.
        final SortedList<GradeObtenuFxo> sortedRows = new SortedList<>(model().rows());
        this.table = new TableView<>(sortedRows);
        sortedRows.comparatorProperty().bind(this.table.comparatorProperty());
        this.table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        final TableColumn<GradeObtenuFxo, String> colPerson = new TableColumn<>("Personne");
        // A null row yields an empty string. Otherwise the binding recomputes the person name
        // whenever the row's personProperty changes.
        colPerson.setCellValueFactory(c -> {
            final GradeObtenuFxo row = c.getValue();
            if (row == null) {
                return new SimpleStringProperty("");
            }
            return Bindings.createStringBinding(
                    () -> GradeObtenuRowLabels.personName(row),
                    row.personProperty());
        });

        // The column draws the grade's bandeau from gradeRefProperty. The value set below is the
        // sort code derived from the grade's diplome code, which is what header sorting compares.
        // It is recomputed when gradeRefProperty changes, and a missing grade passes null to
        // sortCode.
        final TableColumn<GradeObtenuFxo, String> colGrade = GradeBandeauTableCells.bandeauColumn(
                "Grade",
                row -> GradeBandeauTableCells.fromReferentielGrade(row.gradeRefProperty().get()));
        colGrade.setCellValueFactory(c -> {
            final GradeObtenuFxo row = c.getValue();
            if (row == null) {
                return new SimpleStringProperty("");
            }
            return Bindings.createStringBinding(() -> {
                final ReferentielGradeDto grade = row.gradeRefProperty().get();
                return GradeBandeauTableCells.sortCode(grade != null ? grade.getDiplomeCode() : null);
            }, row.gradeRefProperty());
        });

        final TableColumn<GradeObtenuFxo, String> colStyle = new TableColumn<>("Style");
        // Every cell value is the same empty string, so sorting on this column cannot reorder
        // rows. The visible text is computed in the cell from the row item and the current style
        // choices.
        colStyle.setCellValueFactory(c -> new SimpleStringProperty(""));
        colStyle.setCellFactory(col -> new TableCell<>() {
            @Override
            protected void updateItem(final String item, final boolean empty) {
                super.updateItem(item, empty);
                // Empty cells and cells whose row has no item are cleared, because recycled cells
                // would otherwise keep the text of a previous row.
                if (empty || getTableRow() == null || getTableRow().getItem() == null) {
                    setText(null);
                    return;
                }
                // The label is resolved at render time against model().styleChoices() and is not
                // bound. That is why a change to those choices must refresh the table, as done
                // further down.
                setText(GradeObtenuRowLabels.styleLabel(
                        getTableRow().getItem(),
                        model().styleChoices()));
            }
        });

        final TableColumn<GradeObtenuFxo, String> colDeliveredBy = new TableColumn<>("Délivré par");
        colDeliveredBy.setCellValueFactory(c -> {
            final GradeObtenuFxo row = c.getValue();
            if (row == null) {
                return new SimpleStringProperty("");
            }
            // The binding depends on all four organisation properties, so the label updates when
            // any of club, comite, league or federation changes on the row.
            return Bindings.createStringBinding(
                    () -> GradeObtenuRowLabels.deliveredByLabel(row),
                    row.clubProperty(), row.comiteProperty(), row.leagueProperty(), row.federationProperty());
        });

        final TableColumn<GradeObtenuFxo, LocalDate> colDate = new TableColumn<>("Date");
        // The raw LocalDate is the cell value, so sorting is chronological rather than by
        // formatted text.
        colDate.setCellValueFactory(c -> c.getValue().obtainedOnProperty());
        // nullsLast lets rows without a date be compared without failing; in ascending order they
        // come after every dated row.
        colDate.setComparator(Comparator.nullsLast(Comparator.naturalOrder()));
        colDate.setCellFactory(col -> new TableCell<>() {
            @Override
            protected void updateItem(final LocalDate item, final boolean empty) {
                super.updateItem(item, empty);
                if (empty || getTableRow() == null || getTableRow().getItem() == null) {
                    setText(null);
                    return;
                }
                // The displayed text comes from dateLabel on the whole row, not from the cell's
                // LocalDate, so formatting is decided by GradeObtenuRowLabels.
                setText(GradeObtenuRowLabels.dateLabel(getTableRow().getItem()));
            }
        });

        this.table.getColumns().addAll(colPerson, colGrade, colStyle, colDeliveredBy, colDate);
        // The default sort is on the date column alone, and the descending sort type puts the most
        // recent grades first.
        this.table.getSortOrder().setAll(colDate);
        colDate.setSortType(TableColumn.SortType.DESCENDING);

        // Style text is not bound to any property, so each change to the style choices forces all
        // visible cells to recompute their labels.
        model().styleChoices().addListener((ListChangeListener<Object>) change -> this.table.refresh());

        // Row creation is delegated to the controller, which builds each table row.
        this.table.setRowFactory(tv -> controller().buildGradeObtenuRow());

        // The embedded form receives the model's choice lists before the shell is built.
        // syncFormChoices repeats the same calls later when those lists change.
        gradeObtenuFormController().setChoices(model().personChoices(), model().gradeRefChoices());
        gradeObtenuFormController().setOrgLists(
                model().federationChoices(),
                model().leagueChoices(),
                model().comiteChoices(),
                model().clubChoices());
        gradeObtenuFormController().setWorkAreaScope(resolveWorkAreaScope());
        gradeObtenuFormController().setStyleChoices(model().styleChoices());

        // All eight toolbar buttons are created and passed to the shell, even though five of them
        // are hidden right after. Only the refresh, edit and cancel buttons stay visible and are
        // exposed through accessors.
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
        MaterialToolbarIcons.applyClose(this.cancelButton);

        // The shell wires together the table, the form node, the buttons and the status label.
        // fillFormFromTableRow is passed as the callback that loads a table row into the form.
        this.crudShell = ReferentialCrudViewSupport.buildShell(
                this,
                this.table,
                this::fillFormFromTableRow,
                "Consulter un grade obtenu",
                gradeObtenuFormView().node(),
                this.refreshButton,
                this.newButton,
                this.editButton,
                this.duplicateButton,
                this.deleteButton,
                this.saveButton,
                this.saveAndNewButton,
                this.cancelButton,
                this.statusLabel);
        // New, duplicate, delete, save and save-and-new are hidden because this screen only
        // consults records.
        ModernCrudShell.hideActions(
                this.newButton,
                this.duplicateButton,
                this.deleteButton,
                this.saveButton,
                this.saveAndNewButton);
        gradeObtenuFormView().setReadOnly(true);

        // The filters panel must be installed after the shell exists, because it is inserted into
        // crudShell.listRoot(). The screen then opens in the table-only layout.
        installFiltersPanel();
        this.crudShell.showTableOnly();
    }

    private void installFiltersPanel() {
        // Both toggles share one ToggleGroup, so they are mutually exclusive. Selecting "Dernier
        // Grade" stores true in filterDernier, and selecting "Tous les grades" stores false.
        this.dernierGradeToggle = new ToggleButton("Dernier Grade");
        this.allGradesToggle = new ToggleButton("Tous les grades");
        final ToggleGroup dernierGroup = new ToggleGroup();
        this.dernierGradeToggle.setToggleGroup(dernierGroup);
        this.allGradesToggle.setToggleGroup(dernierGroup);
        this.dernierGradeToggle.getStyleClass().addAll("app-toggle__option", "app-toggle__option--primary");
        this.allGradesToggle.getStyleClass().addAll("app-toggle__option", "app-toggle__option--primary");
        final HBox dernierToggle = new HBox(this.dernierGradeToggle, this.allGradesToggle);
        dernierToggle.getStyleClass().add("app-toggle");
        // A user selection writes the boolean and reapplies the filters. When the selection
        // becomes null, because the selected toggle was clicked again, the toggle matching the
        // model value is re-selected so that one option always stays active.
        dernierGroup.selectedToggleProperty().addListener((obs, o, n) -> {
            if (!this.syncingFilterControls && n != null) {
                model().filterDernierProperty().set(n == this.dernierGradeToggle);
                model().applyFilters();
            } else if (n == null) {
                syncBooleanToggle(model().filterDernierProperty().get(), this.dernierGradeToggle, this.allGradesToggle);
            }
        });

        this.seasonYearCombo = new ComboBox<>();
        this.seasonYearCombo.setPromptText("Saison");
        this.seasonYearCombo.setMaxWidth(Double.MAX_VALUE);
        // The combo is filled before its action handler and the model listener are attached, so
        // this first population cannot change any filter.
        refreshSeasonYearFilterChoices();
        model().seasonYearChoices().addListener((InvalidationListener) obs -> refreshSeasonYearFilterChoices());
        // Choosing the "Toutes" option, which has a null year, clears the season filter. Any other
        // option stores its year, and the filters are applied after each user choice.
        this.seasonYearCombo.setOnAction(e -> {
            if (this.syncingFilterControls) {
                return;
            }
            final SeasonYearFilterOption selected = this.seasonYearCombo.getSelectionModel().getSelectedItem();
            model().filterSeasonYearProperty().set(selected == null ? null : selected.year());
            model().applyFilters();
        });
        // Changes made to the filter in the model are mirrored into the combo. The sync method
        // raises the guard flag, so the action handler above ignores them.
        model().filterSeasonYearProperty().addListener((obs, o, n) -> syncSeasonYearFilterSelection(n));

        this.gradeCombo = new ComboBox<>();
        this.gradeCombo.setMaxWidth(Double.MAX_VALUE);
        // The same cell type is used for the drop-down list and for the closed button, so both
        // show the label and the bandeau icon.
        this.gradeCombo.setCellFactory(lv -> new GradeFilterCell());
        this.gradeCombo.setButtonCell(new GradeFilterCell());
        refreshGradeFilterChoices();
        model().gradeRefChoices().addListener((InvalidationListener) obs -> refreshGradeFilterChoices());
        this.gradeCombo.setOnAction(e -> {
            if (this.syncingFilterControls) {
                return;
            }
            final GradeFilterOption selected = this.gradeCombo.getSelectionModel().getSelectedItem();
            // The "Tous" option carries a null grade, which removes the grade filter.
            model().filterGradeProperty().set(selected == null ? null : selected.grade());
            model().applyFilters();
        });
        model().filterGradeProperty().addListener((obs, o, n) -> syncGradeFilterSelection(n));

        this.atLeastGradeToggle = new ToggleButton("Au moins ce grade");
        this.exactGradeToggle = new ToggleButton("seulement ce grade");
        final ToggleGroup atLeastGroup = new ToggleGroup();
        this.atLeastGradeToggle.setToggleGroup(atLeastGroup);
        this.exactGradeToggle.setToggleGroup(atLeastGroup);
        this.atLeastGradeToggle.getStyleClass().addAll("app-toggle__option", "app-toggle__option--primary");
        this.exactGradeToggle.getStyleClass().addAll("app-toggle__option", "app-toggle__option--primary");
        final HBox atLeastToggle = new HBox(this.atLeastGradeToggle, this.exactGradeToggle);
        atLeastToggle.getStyleClass().add("app-toggle");
        // This follows the same rules as the "Dernier Grade" group: the "Au moins ce grade" toggle
        // maps to true and the exact-grade toggle maps to false, and a null selection is restored
        // from the model.
        atLeastGroup.selectedToggleProperty().addListener((obs, o, n) -> {
            if (!this.syncingFilterControls && n != null) {
                model().filterAuMoinsCeGradeProperty().set(n == this.atLeastGradeToggle);
                model().applyFilters();
            } else if (n == null) {
                syncBooleanToggle(
                        model().filterAuMoinsCeGradeProperty().get(),
                        this.atLeastGradeToggle,
                        this.exactGradeToggle);
            }
        });

        // Every control is aligned with the model's current filter values before the panel is
        // shown, so the UI reflects filters that were already set.
        syncBooleanToggle(model().filterDernierProperty().get(), this.dernierGradeToggle, this.allGradesToggle);
        syncBooleanToggle(
                model().filterAuMoinsCeGradeProperty().get(),
                this.atLeastGradeToggle,
                this.exactGradeToggle);
        syncSeasonYearFilterSelection(model().filterSeasonYearProperty().get());
        syncGradeFilterSelection(model().filterGradeProperty().get());

        final Label seasonLabel = new Label("Licencié en");
        seasonLabel.getStyleClass().add("form-hint");
        final HBox seasonField = new HBox(8, seasonLabel, this.seasonYearCombo);
        seasonField.setAlignment(Pos.CENTER_LEFT);
        // This caps the season combo at 120 pixels, replacing the unbounded maximum set earlier,
        // while the grade combo grows to take the remaining row width.
        this.seasonYearCombo.setMaxWidth(120);

        HBox.setHgrow(this.gradeCombo, Priority.ALWAYS);
        final HBox filtersRow = new HBox(12,
                seasonField,
                atLeastToggle,
                this.gradeCombo,
                dernierToggle);
        filtersRow.setAlignment(Pos.CENTER_LEFT);

        this.filtersBlock = new VBox(10, filtersRow);
        this.filtersBlock.getStyleClass().add("course-affectations-filters-block");
        this.filtersBlock.setFillWidth(true);
        this.filtersBlock.setPadding(new Insets(14));

        this.filtersToggleButton = new Button("Masquer les filtres");
        this.filtersToggleButton.getStyleClass().add("course-affectations-bridge-toggle");
        this.filtersToggleButton.setFocusTraversable(false);

        final Region bridgeLeft = new Region();
        bridgeLeft.getStyleClass().add("course-affectations-bridge-line");
        HBox.setHgrow(bridgeLeft, Priority.ALWAYS);
        final Region bridgeRight = new Region();
        bridgeRight.getStyleClass().add("course-affectations-bridge-line");
        HBox.setHgrow(bridgeRight, Priority.ALWAYS);

        final HBox bridge = new HBox(10, bridgeLeft, this.filtersToggleButton, bridgeRight);
        bridge.getStyleClass().add("course-affectations-bridge");
        bridge.setAlignment(Pos.CENTER);

        final VBox filtersAndBridge = new VBox(0, this.filtersBlock, bridge);
        filtersAndBridge.setFillWidth(true);

        // Inserting at index 0 puts the filters and the bridge above whatever the shell's list
        // area already contains.
        this.crudShell.listRoot().getChildren().add(0, filtersAndBridge);
        syncFiltersExpandedUi();
    }

    void toggleFiltersPanel() {
        // Flips the expanded state and re-renders the panel from it, so calling this twice
        // restores the original layout.
        this.filtersExpanded = !this.filtersExpanded;
        syncFiltersExpandedUi();
    }

    private void syncFiltersExpandedUi() {
        // Guards calls made before installFiltersPanel has created the block and its toggle
        // button.
        if (this.filtersBlock == null || this.filtersToggleButton == null) {
            return;
        }
        this.filtersBlock.setVisible(this.filtersExpanded);
        // setManaged(false) removes the block from layout as well as hiding it, so the table moves
        // up into the freed space.
        this.filtersBlock.setManaged(this.filtersExpanded);
        this.filtersToggleButton.setText(this.filtersExpanded ? "Masquer les filtres" : "Afficher les filtres");
        if (this.filtersExpanded) {
            this.filtersToggleButton.getStyleClass().remove("is-collapsed");
        } else if (!this.filtersToggleButton.getStyleClass().contains("is-collapsed")) {
            this.filtersToggleButton.getStyleClass().add("is-collapsed");
        }
    }

    private void refreshSeasonYearFilterChoices() {
        // The list starts with "Toutes" and then one option per available season year. If the
        // active filter year is not among the choices, it is appended so it stays selectable. For
        // example, choices 2023 and 2024 with an active filter of 2021 give Toutes, 2023, 2024,
        // 2021.
        final List<SeasonYearFilterOption> options = new ArrayList<>();
        options.add(SeasonYearFilterOption.ALL);
        model().seasonYearChoices().forEach(year -> options.add(SeasonYearFilterOption.forYear(year)));
        final Integer current = model().filterSeasonYearProperty().get();
        if (current != null && options.stream().noneMatch(o -> Objects.equals(current, o.year()))) {
            options.add(SeasonYearFilterOption.forYear(current));
        }
        // Replacing the items can reset the selection and fire the combo's action. The flag keeps
        // that from clearing the model filter before the current value is selected again.
        this.syncingFilterControls = true;
        try {
            this.seasonYearCombo.getItems().setAll(options);
            syncSeasonYearFilterSelection(current);
        } finally {
            this.syncingFilterControls = false;
        }
    }

    private void syncSeasonYearFilterSelection(final Integer seasonYear) {
        if (this.seasonYearCombo == null) {
            return;
        }
        this.syncingFilterControls = true;
        try {
            // A null year selects the shared "Toutes" option.
            if (seasonYear == null) {
                this.seasonYearCombo.getSelectionModel().select(SeasonYearFilterOption.ALL);
                return;
            }
            // Equality uses the year only, so a freshly built option for 2024 matches the 2024
            // item already in the list. A year that is not in the list is added first, so the
            // selection always succeeds.
            final SeasonYearFilterOption wanted = SeasonYearFilterOption.forYear(seasonYear);
            if (!this.seasonYearCombo.getItems().contains(wanted)) {
                this.seasonYearCombo.getItems().add(wanted);
            }
            this.seasonYearCombo.getSelectionModel().select(wanted);
        } finally {
            this.syncingFilterControls = false;
        }
    }

    private void refreshGradeFilterChoices() {
        final List<GradeFilterOption> options = new ArrayList<>();
        options.add(GradeFilterOption.ALL);
        // Grades are ordered by diplome code, ignoring case, and a null code sorts as an empty
        // string, so those grades come first after "Tous".
        model().gradeRefChoices().stream()
                .sorted(Comparator.comparing(
                        g -> Optional.ofNullable(g.getDiplomeCode()).orElse(""),
                        String.CASE_INSENSITIVE_ORDER))
                .forEach(g -> options.add(GradeFilterOption.of(g)));
        // The current filter is read before the items are replaced, so it can be re-selected in
        // the new list.
        final ReferentielGradeDto current = model().filterGradeProperty().get();
        this.syncingFilterControls = true;
        try {
            this.gradeCombo.getItems().setAll(options);
            syncGradeFilterSelection(current);
        } finally {
            this.syncingFilterControls = false;
        }
    }

    private void syncGradeFilterSelection(final ReferentielGradeDto grade) {
        if (this.gradeCombo == null) {
            return;
        }
        this.syncingFilterControls = true;
        try {
            // GradeFilterOption does not override equals, so the static ALL instance is selected
            // by identity. This works because refreshGradeFilterChoices always puts that same
            // instance at the head of the items.
            if (grade == null || grade.getDiplomeCode() == null) {
                this.gradeCombo.getSelectionModel().select(GradeFilterOption.ALL);
                return;
            }
            // Matching is done on diplome code rather than object identity, so the filter grade is
            // found again even when the choices were reloaded as new objects. A grade with no
            // matching code falls back to "Tous".
            for (final GradeFilterOption option : this.gradeCombo.getItems()) {
                if (option.grade() != null
                        && grade.getDiplomeCode().equals(option.grade().getDiplomeCode())) {
                    this.gradeCombo.getSelectionModel().select(option);
                    return;
                }
            }
            this.gradeCombo.getSelectionModel().select(GradeFilterOption.ALL);
        } finally {
            this.syncingFilterControls = false;
        }
    }

    /**
     * Selecting one toggle of a group deselects the other, so setting a single toggle is enough to
     * show the boolean. The guard flag keeps the group listeners from writing the value back.
     */
    private void syncBooleanToggle(
            final boolean value,
            final ToggleButton yesToggle,
            final ToggleButton noToggle) {
        // Returns early when called before the toggles are created.
        if (yesToggle == null || noToggle == null) {
            return;
        }
        this.syncingFilterControls = true;
        try {
            if (value) {
                yesToggle.setSelected(true);
            } else {
                noToggle.setSelected(true);
            }
        } finally {
            this.syncingFilterControls = false;
        }
    }

    void syncFormChoices() {
        // Re-sends the refreshed lists to the form, then asks it to rematch the draft it is
        // showing against those new lists, so the person, grade and style stay resolved after a
        // reload.
        gradeObtenuFormController().setChoices(model().personChoices(), model().gradeRefChoices());
        gradeObtenuFormController().setOrgLists(
                model().federationChoices(),
                model().leagueChoices(),
                model().comiteChoices(),
                model().clubChoices());
        gradeObtenuFormController().setStyleChoices(model().styleChoices());
        gradeObtenuFormController().rematchCurrentDraft(
                model().personChoices(),
                model().gradeRefChoices(),
                model().styleChoices());
    }

    void refreshTable() {
        // The null check allows this to be called before initView has created the table.
        if (this.table != null) {
            this.table.refresh();
        }
    }

    GradeObtenuFxo selectedGradeObtenu() {
        // Reads from the sorted view, so the row is the one the user sees selected. It is null
        // when nothing is selected.
        return this.table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return this.crudShell;
    }

    /** Table row callback : loads the row into the form while keeping read-only mode. */
    void fillFormFromTableRow(final GradeObtenuFxo row) {
        loadDraft(row);
    }

    Button refreshButton() {
        return this.refreshButton;
    }

    Button editButton() {
        return this.editButton;
    }

    Button cancelButton() {
        return this.cancelButton;
    }

    Button filtersToggleButton() {
        return this.filtersToggleButton;
    }

    Label statusLabel() {
        return this.statusLabel;
    }

    /**
     * Consult action (read-only) : loads the row in the data form (read-only mode)
     * and switches the CRUD shell to the split layout.
     */
    void openConsult(final GradeObtenuFxo row) {
        // With no row selected, a blocking information alert is shown and the layout does not
        // change.
        if (row == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        loadDraft(row);
        this.crudShell.showSplitForm();
    }

    /** Returns to the table-only layout. */
    void backToList() {
        this.crudShell.showTableOnly();
    }

    private void loadDraft(final GradeObtenuFxo fxo) {
        // read-only mode is re-applied after each openDraft call, so the form stays in
        // consultation mode whatever row is loaded.
        gradeObtenuFormController().openDraft(fxo);
        gradeObtenuFormView().setReadOnly(true);
        // The jury section is configured only for rows that have a form id. A null row or a row
        // without an id skips it. The DTO is built from the form model's object after openDraft
        // has loaded it.
        if (fxo != null && fxo.formIdProperty().get() != null) {
            // Persisted row : configure the jury part of the form from the loaded draft.
            final GradeObtenuDto dto = MAPPER.toDto(gradeObtenuFormModel().object());
            gradeObtenuFormModel().configureJuryForDraft(dto, true);
        }
    }

    private ScopeLevel resolveWorkAreaScope() {
        // A missing service or an unset area gives CLUB. DISTRICT, LEAGUE and FEDERATION map to
        // the scope of the same name, and any other area also gives CLUB.
        final AppContextService appContextService = model().getService(AppContextService.class);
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

    /**
     * The form is reached through the model: the form model owns the form view, and the form view
     * owns its controller.
     */
    private GradeObtenuFormModel gradeObtenuFormModel() {
        return model().gradeObtenuFormModel();
    }

    private GradeObtenuFormView gradeObtenuFormView() {
        return gradeObtenuFormModel().view();
    }

    private GradeObtenuFormController gradeObtenuFormController() {
        return gradeObtenuFormView().controller();
    }

    /** {@inheritDoc} */
    @Override
    protected void bootView() {
        LOG.debug("MemberGradeObtenuCrudView ready.");
        // The list is loaded only after the view has been built and booted, so the rows fill a
        // table and filters that already exist.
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

    /**
     * A season combo entry, displayed through toString because this combo has no cell factory.
     * Equality and hash code rely on the year alone, so ALL, with its null year, equals only other
     * null-year options.
     */
    private static final class SeasonYearFilterOption {
        static final SeasonYearFilterOption ALL = new SeasonYearFilterOption(null, "Toutes");

        private final Integer year;
        private final String label;

        private SeasonYearFilterOption(final Integer year, final String label) {
            this.year = year;
            this.label = label;
        }

        /**
         * Takes an int, so callers pass non-null years. The label is the year's decimal text, such
         * as "2024".
         */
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
            if (this == other) {
                return true;
            }
            if (!(other instanceof SeasonYearFilterOption option)) {
                return false;
            }
            return Objects.equals(year, option.year);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(year);
        }
    }

    /**
     * A grade combo entry wrapping a grade, where a null grade means no grade filter. It keeps
     * identity equality, which is why selection by code is done explicitly in
     * syncGradeFilterSelection.
     */
    private static final class GradeFilterOption {
        static final GradeFilterOption ALL = new GradeFilterOption(null);

        private final ReferentielGradeDto grade;

        private GradeFilterOption(final ReferentielGradeDto grade) {
            this.grade = grade;
        }

        static GradeFilterOption of(final ReferentielGradeDto grade) {
            return new GradeFilterOption(grade);
        }

        ReferentielGradeDto grade() {
            return grade;
        }

        String label() {
            // Falls back from the grade name, when it is non-blank, to the diplome code, and then
            // to an empty string. A grade with a blank name and code "X" shows "X".
            if (grade == null) {
                return "Tous";
            }
            return Optional.ofNullable(grade.getName())
                    .filter(s -> !s.isBlank())
                    .orElseGet(() -> Optional.ofNullable(grade.getDiplomeCode()).orElse(""));
        }
    }

    /**
     * Renders a grade option as its label plus a 28-pixel bandeau icon, keeping the aspect ratio.
     * Each cell reuses a single ImageView.
     */
    private static final class GradeFilterCell extends ListCell<GradeFilterOption> {

        private final ImageView iconView = new ImageView();

        private GradeFilterCell() {
            this.iconView.setFitWidth(28);
            this.iconView.setFitHeight(28);
            this.iconView.setPreserveRatio(true);
        }

        @Override
        protected void updateItem(final GradeFilterOption item, final boolean empty) {
            super.updateItem(item, empty);
            // Empty cells clear both text and graphic, so a recycled cell does not keep a previous
            // grade's icon.
            if (empty || item == null) {
                setText(null);
                setGraphic(null);
                return;
            }
            setText(item.label());
            final ReferentielGradeDto grade = item.grade();
            // The "Tous" option has no grade and therefore shows no icon.
            if (grade == null) {
                setGraphic(null);
                return;
            }
            final byte[] bandeau = grade.getBandeau();
            // Only a non-empty bandeau byte array is decoded into an image. A RuntimeException
            // thrown while building the image leaves the cell with its text and no icon.
            if (bandeau != null && bandeau.length > 0) {
                try {
                    this.iconView.setImage(new Image(new ByteArrayInputStream(bandeau)));
                    setGraphic(this.iconView);
                    return;
                } catch (final RuntimeException ignored) {
                    setGraphic(null);
                    return;
                }
            }
            setGraphic(null);
        }
    }

}
