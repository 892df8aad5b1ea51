/*
 * JavaFX screen for listing, filtering and editing obtained grades. `initView` wraps the model's
 * rows in a sortable table and passes the model's choice lists to a separate form controller. It
 * then builds a shell that holds the table, the form and the toolbar buttons, and puts a
 * collapsible filter bar above the list. Filter controls write into the model's filter properties
 * and call `applyFilters`, while listeners push model values back into the controls under the
 * `syncingFilterControls` guard so those updates are not written back again. The open, edit,
 * duplicate and save methods load a draft into the form controller and then switch the shell
 * between table-only and split-form layouts.
 */
package net.lanvilin.manager.client.club.ui.gradeObtenu;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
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
import javafx.scene.control.ButtonType;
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

import net.lanvilin.manager.client.club.fxo.GradeObtenuFxo;
import net.lanvilin.manager.client.common.context.AppContextService;
import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.grade.GradeBandeauTableCells;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.client.common.ui.season.SeasonYearFilterCombo;
import net.lanvilin.manager.dto.ReferentielGradeDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Vue CRUD grades obtenus — tableau + panneau formulaire.
 */
public final class GradeObtenuCrudView
        extends AbstractView<GradeObtenuCrudModel, BorderPane, GradeObtenuCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(GradeObtenuCrudView.class);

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
     * Created with the view and handed to the shell in `initView`; the controller reaches it
     * through `statusLabel()`.
     */
    private final Label statusLabel = new Label();

    private VBox filtersBlock;

    private Button filtersToggleButton;

    /**
     * Starts true, so the filter block is visible when first shown; only `toggleFiltersPanel`
     * flips it.
     */
    private boolean filtersExpanded = true;

    private ToggleButton dernierGradeToggle;

    private ToggleButton allGradesToggle;

    /**
     * Created with the view so `installFiltersPanel` can bind its selected year to the model's
     * season filter.
     */
    private final SeasonYearFilterCombo seasonYearCombo = new SeasonYearFilterCombo();

    /**
     * Its items are the synthetic `ALL` entry followed by one entry per grade from the model's
     * grade choices, rebuilt whenever those choices change.
     */
    private ComboBox<GradeFilterOption> gradeCombo;

    private ToggleButton atLeastGradeToggle;

    private ToggleButton exactGradeToggle;

    /**
     * True while the view itself is setting filter controls from model values. The control
     * listeners check it so those programmatic changes do not write back to the model or call
     * `applyFilters` again.
     */
    private boolean syncingFilterControls;

    /**
     * @param model modèle JRebirth
     * @throws CoreException erreur cycle de vie
     */
    public GradeObtenuCrudView(final GradeObtenuCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        this.node().getStylesheets().add(CommonStylesheets.GENERIC_PAGE.get().toExternalForm());

        // The table shows a sorted wrapper over the model's rows. Binding its comparator to the
        // table's comparator makes header clicks reorder only the view, not the model list.
        final var sortedRows = new SortedList<GradeObtenuFxo>(this.model().rows());
        this.table = new TableView<>(sortedRows);
        sortedRows.comparatorProperty().bind(this.table.comparatorProperty());
        this.table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        final TableColumn<GradeObtenuFxo, String> colP = new TableColumn<>("Personne");
        // Null rows get a constant empty string. Other rows get a binding that recomputes the
        // person label whenever `personProperty` changes.
        colP.setCellValueFactory(cellData -> {
            final GradeObtenuFxo row = cellData.getValue();
            if (row == null) {
                return new SimpleStringProperty("");
            }
            return Bindings.createStringBinding(
                    () -> GradeObtenuRowLabels.personName(row),
                    row.personProperty());
        });
        final TableColumn<GradeObtenuFxo, String> colGrade = GradeBandeauTableCells.bandeauColumn("Grade",
                row -> GradeBandeauTableCells.fromReferentielGrade(row.gradeRefProperty().get()));
        // Replaces the value factory so the column's sort value is the code from `sortCode`, built
        // from the grade's diplome code (null when there is no grade). It is recomputed when
        // `gradeRefProperty` changes.
        colGrade.setCellValueFactory(cellData -> {
            final GradeObtenuFxo row = cellData.getValue();
            if (row == null) {
                return new SimpleStringProperty("");
            }
            return Bindings.createStringBinding(() -> {
                final var grade = row.gradeRefProperty().get();
                return GradeBandeauTableCells.sortCode(grade != null ? grade.getDiplomeCode() : null);
            }, row.gradeRefProperty());
        });

        final TableColumn<GradeObtenuFxo, String> colStyle = new TableColumn<>("Style");
        // The value is a constant empty string. The cell below reads the row item directly, so its
        // text is not bound to any row property.
        colStyle.setCellValueFactory(cellData -> new SimpleStringProperty(""));
        colStyle.setCellFactory(column -> new TableCell<>() {
            @Override
            protected void updateItem(final String item, final boolean empty) {
                super.updateItem(item, empty);
                // Cells that are empty or recycled without a row item must clear their text,
                // otherwise stale text from a previous row stays visible.
                if (empty || this.getTableRow() == null || this.getTableRow().getItem() == null) {
                    this.setText(null);
                    return;
                }
                // The label is computed from the row and the model's current style choices each
                // time the cell updates. This is why the listener further down refreshes the table
                // when those choices change.
                this.setText(GradeObtenuRowLabels.styleLabel(this.getTableRow().getItem(),
                        GradeObtenuCrudView.this.model().styleChoices()));
            }
        });

        final TableColumn<GradeObtenuFxo, String> colDeliveredBy = new TableColumn<>("Délivré par");
        colDeliveredBy.setCellValueFactory(cellData -> {
            final GradeObtenuFxo row = cellData.getValue();
            if (row == null) {
                return new SimpleStringProperty("");
            }
            // The binding depends on all four organisation properties, so changing any of club,
            // comite, league or federation updates the "Délivré par" text.
            return Bindings.createStringBinding(
                    () -> GradeObtenuRowLabels.deliveredByLabel(row),
                    row.clubProperty(),
                    row.comiteProperty(),
                    row.leagueProperty(),
                    row.federationProperty());
        });

        final TableColumn<GradeObtenuFxo, LocalDate> colDate = new TableColumn<>("Date");
        colDate.setCellValueFactory(cellData -> cellData.getValue().obtainedOnProperty());
        // Null dates compare after any real date in ascending order, so the comparator never fails
        // on rows without a date.
        colDate.setComparator(Comparator.nullsLast(Comparator.naturalOrder()));
        colDate.setCellFactory(column -> new TableCell<>() {
            @Override
            protected void updateItem(final LocalDate item, final boolean empty) {
                super.updateItem(item, empty);
                if (empty || this.getTableRow() == null || this.getTableRow().getItem() == null) {
                    this.setText(null);
                    return;
                }
                // The displayed text comes from `dateLabel` applied to the whole row, not from
                // formatting `item`; the `LocalDate` value is only used for sorting.
                this.setText(GradeObtenuRowLabels.dateLabel(this.getTableRow().getItem()));
            }
        });

        this.table.getColumns().addAll(colP, colGrade, colStyle, colDeliveredBy, colDate);
        // Initial sort is by date only, descending, so the most recent grades appear first.
        this.table.getSortOrder().setAll(colDate);
        colDate.setSortType(TableColumn.SortType.DESCENDING);

        // The style cells are not bound to anything observable, so a change to the style list
        // would otherwise leave old labels on screen until rows scroll.
        this.model().styleChoices().addListener((ListChangeListener<Object>) change -> this.table.refresh());

        this.table.setRowFactory(tv -> this.controller().buildGradeObtenuRow());

        // The form controller gets the same observable choice lists as the model. It must be
        // configured before the form node is placed into the shell below.
        this.gradeObtenuFormController().setChoices(this.model().personChoices(),
                this.model().gradeRefChoices());
        this.gradeObtenuFormController().setOrgLists(this.model().federationChoices(),
                this.model().leagueChoices(),
                this.model().comiteChoices(),
                this.model().clubChoices());
        // The scope comes from the application's work area; see `resolveWorkAreaScope` for the
        // fallback rules.
        this.gradeObtenuFormController().setWorkAreaScope(this.resolveWorkAreaScope());
        this.gradeObtenuFormController().setStyleChoices(this.model().styleChoices());
        this.gradeObtenuFormController().setLicenceChoices(this.model().licenceChoices());

        // Toolbar buttons get only an icon from `MaterialToolbarIcons`; no handlers are attached
        // here, and the controller reaches them through the package-level accessors.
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

        // `fillFormFromTableRow` is passed as the callback that takes a table row, so the shell
        // can load a row into the form through `loadDraft`.
        this.crudShell = ReferentialCrudViewSupport.buildShell(
                this,
                this.table,
                this::fillFormFromTableRow,
                "Grades obtenus",
                this.gradeObtenuFormView().node(),
                this.refreshButton,
                this.newButton,
                this.editButton,
                this.duplicateButton,
                this.deleteButton,
                this.saveButton,
                this.saveAndNewButton,
                this.cancelButton,
                this.statusLabel);

        // Must run after the shell exists, because the filter panel is inserted into
        // `crudShell.listRoot()`.
        this.installFiltersPanel();
        // Opens an empty draft so the form has content before the user picks a row, and the screen
        // starts in table-only mode.
        this.gradeObtenuFormController().openDraft(null);
        this.crudShell.showTableOnly();
    }

    private void installFiltersPanel() {
        this.dernierGradeToggle = new ToggleButton("Dernier Grade");
        this.allGradesToggle = new ToggleButton("Tous les grades");
        final ToggleGroup dernierGroup = new ToggleGroup();
        this.dernierGradeToggle.setToggleGroup(dernierGroup);
        this.allGradesToggle.setToggleGroup(dernierGroup);
        this.dernierGradeToggle.getStyleClass().addAll("app-toggle__option", "app-toggle__option--primary");
        this.allGradesToggle.getStyleClass().addAll("app-toggle__option", "app-toggle__option--primary");
        final HBox dernierToggle = new HBox(this.dernierGradeToggle, this.allGradesToggle);
        dernierToggle.getStyleClass().add("app-toggle");
        // A ToggleGroup allows deselecting the active button, which gives a null toggle. In that
        // case the button matching the model value is reselected, so one option always stays on.
        // Changes made while syncing are ignored; otherwise the model flag is set and filters are
        // reapplied.
        dernierGroup.selectedToggleProperty().addListener((observable, oldToggle, newToggle) -> {
            if (this.syncingFilterControls || newToggle == null) {
                if (newToggle == null) {
                    this.syncBooleanToggle(this.model().filterDernierProperty().get(),
                            this.dernierGradeToggle, this.allGradesToggle);
                }
                return;
            }
            this.model().filterDernierProperty().set(newToggle == this.dernierGradeToggle);
            this.model().applyFilters();
        });

        this.seasonYearCombo.setPromptText("Saison");
        this.seasonYearCombo.setMaxWidth(Double.MAX_VALUE);
        // Year choices are pushed once now and again on every invalidation of the model list,
        // because the combo receives a list value rather than a binding.
        this.seasonYearCombo.setYearChoices(this.model().seasonYearChoices());
        this.model().seasonYearChoices().addListener((InvalidationListener) obs ->
                this.seasonYearCombo.setYearChoices(this.model().seasonYearChoices()));
        // The bidirectional binding carries user picks into the model. The listener then reapplies
        // filters on every change of the model's season year, whichever side caused it.
        this.seasonYearCombo.selectedYearProperty().bindBidirectional(this.model().filterSeasonYearProperty());
        this.model().filterSeasonYearProperty().addListener((observable, oldYear, newYear) ->
                this.model().applyFilters());

        this.gradeCombo = new ComboBox<>();
        this.gradeCombo.setMaxWidth(Double.MAX_VALUE);
        // The dropdown and the button area each need their own cell instance, since one cell node
        // cannot be shown in two places.
        this.gradeCombo.setCellFactory(lv -> new GradeFilterCell());
        this.gradeCombo.setButtonCell(new GradeFilterCell());
        // Items are filled before the listener is attached, so the initial fill runs exactly once
        // here.
        this.refreshGradeFilterChoices();
        this.model().gradeRefChoices().addListener((InvalidationListener) obs ->
                this.refreshGradeFilterChoices());
        // Fires on every selection change, including programmatic ones, hence the
        // `syncingFilterControls` check. Choosing `ALL` stores a null grade filter.
        this.gradeCombo.setOnAction(event -> {
            if (this.syncingFilterControls) {
                return;
            }
            final GradeFilterOption selected = this.gradeCombo.getSelectionModel().getSelectedItem();
            this.model().filterGradeProperty().set(selected == null ? null : selected.grade());
            this.model().applyFilters();
        });
        // Model-to-combo direction: an external change of the grade filter moves the combo
        // selection, and `syncGradeFilterSelection` raises the guard so the `onAction` handler
        // does not echo it back.
        this.model().filterGradeProperty().addListener((observable, oldGrade, newGrade) ->
                this.syncGradeFilterSelection(newGrade));

        this.atLeastGradeToggle = new ToggleButton("Au moins ce grade");
        this.exactGradeToggle = new ToggleButton("seulement ce grade");
        final ToggleGroup atLeastGroup = new ToggleGroup();
        this.atLeastGradeToggle.setToggleGroup(atLeastGroup);
        this.exactGradeToggle.setToggleGroup(atLeastGroup);
        this.atLeastGradeToggle.getStyleClass().addAll("app-toggle__option", "app-toggle__option--primary");
        this.exactGradeToggle.getStyleClass().addAll("app-toggle__option", "app-toggle__option--primary");
        final HBox atLeastToggle = new HBox(this.atLeastGradeToggle, this.exactGradeToggle);
        atLeastToggle.getStyleClass().add("app-toggle");
        // Same reselect-on-null and sync-guard rules as the "Dernier Grade" group, applied to the
        // "at least" versus "exact" choice.
        atLeastGroup.selectedToggleProperty().addListener((observable, oldToggle, newToggle) -> {
            if (this.syncingFilterControls || newToggle == null) {
                if (newToggle == null) {
                    this.syncBooleanToggle(this.model().filterAuMoinsCeGradeProperty().get(),
                            this.atLeastGradeToggle, this.exactGradeToggle);
                }
                return;
            }
            this.model().filterAuMoinsCeGradeProperty().set(newToggle == this.atLeastGradeToggle);
            this.model().applyFilters();
        });

        // Control states are set from the model only after all listeners exist; the guard inside
        // each sync call keeps these initial selections from triggering `applyFilters`.
        this.syncBooleanToggle(this.model().filterDernierProperty().get(),
                this.dernierGradeToggle, this.allGradesToggle);
        this.syncBooleanToggle(this.model().filterAuMoinsCeGradeProperty().get(),
                this.atLeastGradeToggle, this.exactGradeToggle);
        this.syncGradeFilterSelection(this.model().filterGradeProperty().get());

        final Label seasonLabel = new Label("Licencié en");
        seasonLabel.getStyleClass().add("form-hint");
        final HBox seasonField = new HBox(8, seasonLabel, this.seasonYearCombo);
        seasonField.setAlignment(Pos.CENTER_LEFT);
        // Overrides the earlier `Double.MAX_VALUE` limit, so the season combo never grows wider
        // than 120 pixels inside the filter row.
        this.seasonYearCombo.setMaxWidth(120);

        // Only the grade combo has an ALWAYS grow priority, so extra row width goes to it.
        HBox.setHgrow(this.gradeCombo, Priority.ALWAYS);
        final HBox filtersRow = new HBox(12, seasonField, atLeastToggle, this.gradeCombo, dernierToggle);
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

        // Index 0 places the filter block and its toggle bridge ahead of every child the shell
        // already put in its list root.
        this.crudShell.listRoot().getChildren().add(0, filtersAndBridge);
        // Applies the initial expanded state, which sets the button text and style class to match
        // `filtersExpanded`.
        this.syncFiltersExpandedUi();
    }

    /**
     * No action is attached to `filtersToggleButton` in this class; the button is exposed through
     * `filtersToggleButton()` and this method flips the state and updates the UI.
     */
    void toggleFiltersPanel() {
        this.filtersExpanded = !this.filtersExpanded;
        this.syncFiltersExpandedUi();
    }

    private void syncFiltersExpandedUi() {
        // Guards against calls made before `installFiltersPanel` has created the block and the
        // button.
        if (this.filtersBlock == null || this.filtersToggleButton == null) {
            return;
        }
        this.filtersBlock.setVisible(this.filtersExpanded);
        // Clearing `managed` as well as `visible` makes the hidden block give up its layout space
        // instead of leaving a blank gap.
        this.filtersBlock.setManaged(this.filtersExpanded);
        this.filtersToggleButton.setText(
                this.filtersExpanded ? "Masquer les filtres" : "Afficher les filtres");
        if (this.filtersExpanded) {
            this.filtersToggleButton.getStyleClass().remove("is-collapsed");
        } else if (!this.filtersToggleButton.getStyleClass().contains("is-collapsed")) {
            this.filtersToggleButton.getStyleClass().add("is-collapsed");
        }
    }

    /**
     * Rebuilds the combo as `ALL` followed by the grades sorted case-insensitively by diplome
     * code, with a null code sorted as an empty string. For example, codes "b", "A" and null give
     * the order null, "A", "b". The current filter is read first and reselected after the items
     * are replaced, with the guard held throughout.
     */
    private void refreshGradeFilterChoices() {
        final List<GradeFilterOption> options = new ArrayList<>();
        options.add(GradeFilterOption.ALL);
        this.model().gradeRefChoices().stream()
                .sorted(Comparator.comparing(
                        g -> Optional.ofNullable(g.getDiplomeCode()).orElse(""),
                        String.CASE_INSENSITIVE_ORDER))
                .forEach(grade -> options.add(GradeFilterOption.of(grade)));

        final ReferentielGradeDto current = this.model().filterGradeProperty().get();
        this.syncingFilterControls = true;
        try {
            this.gradeCombo.getItems().setAll(options);
            this.syncGradeFilterSelection(current);
        } finally {
            this.syncingFilterControls = false;
        }
    }

    /**
     * Matches by diplome code rather than by object identity, so a filter grade still selects its
     * entry after the choice list is rebuilt with new objects. A null grade, a null code or no
     * matching code selects `ALL`.
     */
    private void syncGradeFilterSelection(final ReferentielGradeDto grade) {
        if (this.gradeCombo == null) {
            return;
        }
        this.syncingFilterControls = true;
        try {
            if (grade == null || grade.getDiplomeCode() == null) {
                // `ALL` is one shared instance, always placed first by
                // `refreshGradeFilterChoices`, so selecting it by identity finds it in the items.
                this.gradeCombo.getSelectionModel().select(GradeFilterOption.ALL);
                return;
            }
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
     * Both buttons belong to one ToggleGroup, so selecting one deselects the other. A true value
     * selects `yesToggle`, false selects `noToggle`, and null buttons mean the panel is not built
     * yet.
     */
    private void syncBooleanToggle(final boolean value, final ToggleButton yesToggle, final ToggleButton noToggle) {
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

    /**
     * The form's model, view and controller are reached through the crud model each time, in the
     * chain model, form model, view, controller.
     */
    private GradeObtenuFormModel gradeObtenuFormModel() {
        return this.model().gradeObtenuFormModel();
    }

    private GradeObtenuFormView gradeObtenuFormView() {
        return this.gradeObtenuFormModel().view();
    }

    private GradeObtenuFormController gradeObtenuFormController() {
        return this.gradeObtenuFormView().controller();
    }

    /**
     * @return ligne sélectionnée ou {@code null}
     */
    GradeObtenuFxo selectedGradeObtenu() {
        return this.table.getSelectionModel().getSelectedItem();
    }

    /**
     * @return infrastructure shell
     */
    ModernCrudShell crudShell() {
        return this.crudShell;
    }

    /**
     * @return bouton afficher/masquer les filtres
     */
    Button filtersToggleButton() {
        return this.filtersToggleButton;
    }

    /**
     * @param row ligne de table
     */
    void fillFormFromTableRow(final GradeObtenuFxo row) {
        this.loadDraft(row);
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
     * The selection is read before it is cleared. If a row was selected, the new draft is seeded
     * from it through `openDraftNewFromSelection`; otherwise an empty draft is opened. In both
     * cases the form is then shown beside the table.
     */
    void openNew() {
        final GradeObtenuFxo sel = this.selectedGradeObtenu();
        this.table.getSelectionModel().clearSelection();
        if (sel != null) {
            this.gradeObtenuFormController().openDraftNewFromSelection(sel);
        } else {
            this.loadDraft(null);
        }
        this.crudShell.showSplitForm();
    }

    void openEdit(final GradeObtenuFxo c) {
        this.loadDraft(c);
        this.crudShell.showSplitForm();
    }

    void backToList() {
        this.crudShell.showTableOnly();
    }

    /**
     * Without a selected row, an information dialog is shown and the form stays as it was.
     */
    void duplicateSelected() {
        final GradeObtenuFxo sel = this.table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.", ButtonType.OK).showAndWait();
            return;
        }
        this.gradeObtenuFormController().openDraftDuplicate(sel);
        this.crudShell.showSplitForm();
    }

    private void loadDraft(final GradeObtenuFxo fxo) {
        this.gradeObtenuFormController().openDraft(fxo);
    }

    /**
     * Falls back to CLUB when the context service is missing, when it has no area, or when the
     * area is not one of the three mapped cases. DISTRICT, LEAGUE and FEDERATION map to the scope
     * level of the same name.
     */
    private ScopeLevel resolveWorkAreaScope() {
        final AppContextService appContextService = this.model().getService(AppContextService.class);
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
     * Plain save: no follow-up action after a successful save.
     */
    void saveFromForm() {
        this.persistDraft(null);
    }

    /**
     * The snapshot is taken before the save request, so the follow-up uses the person,
     * organisation and style the user had at click time. After a successful save it opens a new
     * draft seeded from that snapshot, or an empty one if there was no form object, and clears the
     * table selection.
     */
    void saveFromFormAndNew() {
        final GradeObtenuFxo current = this.gradeObtenuFormModel().object();
        final GradeObtenuFxo context = current == null ? null : snapshotSelectionContext(current);
        this.persistDraft(() -> {
            if (context != null) {
                this.gradeObtenuFormController().openDraftNewFromSelection(context);
            } else {
                this.loadDraft(null);
            }
            this.table.getSelectionModel().clearSelection();
        });
    }

    /**
     * Copies only the person, the four organisation levels and the style into a fresh object;
     * grade, date and id keep the new object's defaults, so the next entry starts without them.
     */
    private static GradeObtenuFxo snapshotSelectionContext(final GradeObtenuFxo source) {
        final GradeObtenuFxo snap = new GradeObtenuFxo();
        snap.personProperty().set(source.personProperty().get());
        snap.clubProperty().set(source.clubProperty().get());
        snap.comiteProperty().set(source.comiteProperty().get());
        snap.leagueProperty().set(source.leagueProperty().get());
        snap.federationProperty().set(source.federationProperty().get());
        snap.styleGradeProperty().set(source.styleGradeProperty().get());
        return snap;
    }

    /**
     * An invalid form shows a warning and sends no request. Otherwise the save is delegated to the
     * model together with the follow-up callback.
     */
    private void persistDraft(final Runnable afterSuccessOnJat) {
        if (!this.gradeObtenuFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Person et grade référentiel obligatoires.", ButtonType.OK)
                    .showAndWait();
            return;
        }
        this.model().requestSaveFromForm(afterSuccessOnJat);
    }

    /**
     * Delegates confirmation and deletion to the bulk helper, giving it each row's
     * `formIdProperty` value as the id and calling the model's `delete` for each id. The "%d"
     * message is used when several rows are selected.
     */
    void deleteSelected() {
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(
                this.table,
                row -> row.formIdProperty().get(),
                id -> this.model().delete(id),
                "Sélectionnez une ligne.",
                "Supprimer ce grade obtenu ?",
                "Supprimer les %d grades obtenus sélectionnés ?");
    }

    /**
     * Loads the first data once the view is booted; the filter controls and table are already
     * wired by then.
     */
    @Override
    protected void bootView() {
        LOG.debug("GradeObtenuCrudView ready.");
        this.model().refreshList();
    }

    @Override
    public void start() {
        // NOP
    }

    @Override
    public void reload() {
        // NOP
    }

    @Override
    public void hide() {
        // NOP
    }

    /**
     * Wrapper so the grade combo can offer an "all grades" entry, which is `ALL` holding a null
     * grade, next to real grades. `label` shows "Tous" for `ALL`, otherwise the grade's name if
     * not blank, falling back to its diplome code or an empty string.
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
            return this.grade;
        }

        String label() {
            if (this.grade == null) {
                return "Tous";
            }
            return Optional.ofNullable(this.grade.getName())
                    .filter(s -> !s.isBlank())
                    .orElseGet(() -> Optional.ofNullable(this.grade.getDiplomeCode()).orElse(""));
        }
    }

    /**
     * Each cell reuses one 28-pixel `ImageView` and decodes the grade's bandeau bytes on every
     * update. `ALL`, grades without bandeau bytes, and images whose construction throws a
     * RuntimeException show text only.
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
            if (empty || item == null) {
                this.setText(null);
                this.setGraphic(null);
                return;
            }
            this.setText(item.label());
            final ReferentielGradeDto grade = item.grade();
            if (grade == null) {
                this.setGraphic(null);
                return;
            }
            final byte[] bandeau = grade.getBandeau();
            if (bandeau == null || bandeau.length == 0) {
                this.setGraphic(null);
                return;
            }
            try {
                this.iconView.setImage(new Image(new ByteArrayInputStream(bandeau)));
                this.setGraphic(this.iconView);
            } catch (final RuntimeException e) {
                this.setGraphic(null);
            }
        }
    }
}
