/*
 * JavaFX page that shows the people attached to the courses or time slots of one chosen club, with
 * filters above a results table. initView builds the filter controls and binds each one to a
 * property or list on the model, so the model holds all filter state and the view mirrors it. The
 * model's rows reach the table through a FilteredList narrowed by free text, and the same list
 * feeds the person count, the CSV export and, through the table, printing. Two flags stop the
 * combo-to-model and model-to-combo listeners from feeding each other. The buttons get no handlers
 * here and are exposed through package-private accessors; bootView then asks the model for its
 * first data.
 */
package net.lanvilin.manager.client.club.ui.courseaffectation;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.print.PrinterJob;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Separator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.util.StringConverter;

import net.lanvilin.manager.client.club.ui.personemail.PersonEmailNavigation;
import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.SearchableComboBox;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudDateColumn;
import net.lanvilin.manager.client.common.ui.grade.GradeBandeauTableCells;
import net.lanvilin.manager.client.common.ui.shell.FeaturePageLayout;
import net.lanvilin.manager.client.common.ui.widget.AudienceDualListPicker;
import net.lanvilin.manager.dto.AudienceSelectionLogic;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.CourseAffectationRowDto;
import net.lanvilin.manager.dto.GroupEmailCourseChoiceDto;
import net.lanvilin.manager.dto.GroupEmailMembershipFilter;
import net.lanvilin.manager.dto.GroupEmailTimeSlotChoiceDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lists members assigned to one or several courses.
 */
public final class CourseAffectationView extends AbstractView<CourseAffectationModel, BorderPane, CourseAffectationController> {

    /**
     * Used only to log a failed CSV write.
     */
    private static final Logger LOG = LoggerFactory.getLogger(CourseAffectationView.class);

    private ComboBox<ClubDto> clubCombo;
    /**
     * Live view over the model's club list, starting with a predicate that accepts every club; it
     * is the list handed to the searchable combo wiring.
     */
    private FilteredList<ClubDto> filteredClubChoices;
    private ComboBox<String> membershipFilterCombo;
    /**
     * Set while syncMembershipFilterCombo selects an item itself, so the combo listener skips
     * writing that label back to the model and the two listeners cannot loop.
     */
    private boolean syncingMembershipFilter;
    private ComboBox<String> selectionLogicCombo;
    /**
     * Same guard as syncingMembershipFilter, for the selection logic combo.
     */
    private boolean syncingSelectionLogic;
    private RadioButton coursesModeRadio;
    private RadioButton timeSlotsModeRadio;
    private AudienceDualListPicker<GroupEmailCourseChoiceDto> coursePicker;
    private AudienceDualListPicker<GroupEmailTimeSlotChoiceDto> timeSlotPicker;
    private TextField filterField;
    private TableView<CourseAffectationRowDto> table;
    /**
     * Items of the table; the count label and CSV export read this list, so both only see rows
     * that pass the name filter.
     */
    private FilteredList<CourseAffectationRowDto> filteredRows;
    private Button applyButton;
    private Button printButton;
    private Button exportCsvButton;
    private Button filtersToggleButton;
    private VBox filtersBlock;
    /**
     * Starts true to match the toggle button's initial "Masquer les filtres" text.
     */
    private boolean filtersExpanded = true;
    private final Label filteredCountLabel = new Label();
    /**
     * Footer line where export and print report their result.
     */
    private final Label statusLabel = FeaturePageLayout.footerStatus();

    public CourseAffectationView(final CourseAffectationModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().getStylesheets().add(CommonStylesheets.GENERIC_PAGE.get().toExternalForm());
        FeaturePageLayout.wireRoot(node());

        clubCombo = new ComboBox<>();
        clubCombo.setPromptText("Rechercher un club…");
        clubCombo.getStyleClass().add("modern-field");
        clubCombo.setMaxWidth(Double.MAX_VALUE);
        // Accept-all predicate: every club in the model is offered until the searchable combo
        // narrows the list.
        filteredClubChoices = new FilteredList<>(model().clubChoices(), club -> true);
        SearchableComboBox.wire(clubCombo, filteredClubChoices, clubLabelConverter());
        // Only a pick with a non-null id updates the model, stored as a decimal string, followed
        // by a reload of course choices; clearing the combo to null leaves the model's club
        // unchanged.
        clubCombo.valueProperty().addListener((obs, prev, next) -> {
            if (next != null && next.getId() != null) {
                model().selectedClubIdProperty().set(Long.toString(next.getId()));
                model().reloadCourseChoices();
            }
        });
        // Both the club list and the stored id trigger a resync, because either may arrive first;
        // syncClubSelection can only select a club once the id and a matching list entry are both
        // present.
        model().clubChoices().addListener((ListChangeListener<ClubDto>) c -> syncClubSelection());
        model().selectedClubIdProperty().addListener((obs, prev, next) -> syncClubSelection());

        // Picker reads and writes the model's selected course ids; choices sort by sort order,
        // then name ignoring case, so sort order 1 "judo" comes before sort order 2 "Aikido". The
        // last argument is the text shown when there are no choices.
        coursePicker = new AudienceDualListPicker<>(
                model().selectedCourseIds(),
                GroupEmailCourseChoiceDto::getId,
                GroupEmailCourseChoiceDto::getName,
                Comparator.comparingInt(GroupEmailCourseChoiceDto::getSortOrder)
                        .thenComparing(GroupEmailCourseChoiceDto::getName, String.CASE_INSENSITIVE_ORDER),
                "Aucun cours actif.");
        coursePicker.setHeaderTitle("Choix des cours");
        coursePicker.setSearchPrompt("Filtrer par nom de cours");
        // First fill covers choices already loaded before the listener below is attached.
        refreshCoursePicker();
        model().courseChoices().addListener((ListChangeListener<GroupEmailCourseChoiceDto>) c -> refreshCoursePicker());

        // Time slots have no sort order, so they sort by label alone, ignoring case.
        timeSlotPicker = new AudienceDualListPicker<>(
                model().selectedTimeSlotIds(),
                GroupEmailTimeSlotChoiceDto::getId,
                GroupEmailTimeSlotChoiceDto::getLabel,
                Comparator.comparing(GroupEmailTimeSlotChoiceDto::getLabel, String.CASE_INSENSITIVE_ORDER),
                "Aucun créneau configuré.");
        timeSlotPicker.setHeaderTitle("Choix des créneaux");
        timeSlotPicker.setSearchPrompt("Filtrer par créneau");
        refreshTimeSlotPicker();
        model().timeSlotChoices().addListener((ListChangeListener<GroupEmailTimeSlotChoiceDto>) c -> refreshTimeSlotPicker());

        final ToggleGroup modeGroup = new ToggleGroup();
        coursesModeRadio = new RadioButton("Filtrer par cours");
        coursesModeRadio.setToggleGroup(modeGroup);
        // Selected before any listener is attached, so this default does not write a mode into the
        // model; panel visibility follows the model's mode property.
        coursesModeRadio.setSelected(true);
        timeSlotsModeRadio = new RadioButton("Filtrer par créneau");
        timeSlotsModeRadio.setToggleGroup(modeGroup);

        final VBox coursePanel = new VBox(coursePicker);
        final VBox slotPanel = new VBox(timeSlotPicker);
        // Each panel is visible only when the model's mode string equals its enum name; binding
        // managed to visible makes the hidden panel take no layout space.
        slotPanel.visibleProperty().bind(Bindings.equal(model().selectionModeProperty(), CourseAffectationViewObject.SelectionMode.TIME_SLOTS.name()));
        slotPanel.managedProperty().bind(slotPanel.visibleProperty());
        coursePanel.visibleProperty().bind(Bindings.equal(model().selectionModeProperty(), CourseAffectationViewObject.SelectionMode.COURSES.name()));
        coursePanel.managedProperty().bind(coursePanel.visibleProperty());

        // Switching mode empties the other mode's selected ids, so the model keeps only one kind
        // of selection; picking courses, then time slots, leaves the course id list empty.
        coursesModeRadio.selectedProperty().addListener((obs, was, selected) -> {
            if (Boolean.TRUE.equals(selected)) {
                model().selectionModeProperty().set(CourseAffectationViewObject.SelectionMode.COURSES.name());
                model().selectedTimeSlotIds().clear();
            }
        });
        timeSlotsModeRadio.selectedProperty().addListener((obs, was, selected) -> {
            if (Boolean.TRUE.equals(selected)) {
                model().selectionModeProperty().set(CourseAffectationViewObject.SelectionMode.TIME_SLOTS.name());
                model().selectedCourseIds().clear();
            }
        });

        selectionLogicCombo = new ComboBox<>();
        selectionLogicCombo.getStyleClass().add("modern-field");
        // The combo shows labels while the model stores enum names; selectionLogicValueFromLabel
        // maps between them.
        selectionLogicCombo.getItems().setAll(AudienceSelectionLogic.selectableOptions().stream()
                .map(AudienceSelectionLogic::label)
                .toList());
        selectionLogicCombo.setPrefWidth(240);
        selectionLogicCombo.setMaxWidth(280);
        // Whatever AudienceSelectionLogic.parse makes of the stored value is written back before
        // the listeners exist, so the model holds the same name the combo will show.
        final String normalizedLogic = normalizeSelectionLogic(model().selectionLogicProperty().get());
        model().selectionLogicProperty().set(normalizedLogic);
        selectionLogicCombo.getSelectionModel().selectedItemProperty().addListener((obs, prev, selected) -> {
            if (syncingSelectionLogic) {
                return;
            }
            model().selectionLogicProperty().set(selectionLogicValueFromLabel(selected));
        });
        // Model-to-combo direction; the call after it selects the initial label, guarded by the
        // syncing flag.
        model().selectionLogicProperty().addListener((obs, prev, next) -> syncSelectionLogicCombo(next));
        syncSelectionLogicCombo(normalizedLogic);

        membershipFilterCombo = new ComboBox<>();
        membershipFilterCombo.getStyleClass().add("modern-field");
        membershipFilterCombo.getItems().setAll(GroupEmailMembershipFilter.selectableOptions().stream()
                .map(GroupEmailMembershipFilter::label)
                .toList());
        // These widths are replaced further down, when the combo is placed in its labelled panel.
        membershipFilterCombo.setPrefWidth(360);
        membershipFilterCombo.setMaxWidth(420);
        // Blank or unknown names become ALL, and known ones pass through canonical(), before the
        // combo is first synced.
        final String normalizedMembership = normalizeMembershipFilter(model().membershipFilterProperty().get());
        model().membershipFilterProperty().set(normalizedMembership);
        membershipFilterCombo.getSelectionModel().selectedItemProperty().addListener((obs, prev, selected) -> {
            if (syncingMembershipFilter) {
                return;
            }
            model().membershipFilterProperty().set(membershipFilterValueFromLabel(selected));
        });
        model().membershipFilterProperty().addListener((obs, prev, next) -> syncMembershipFilterCombo(next));
        syncMembershipFilterCombo(normalizedMembership);

        applyButton = new Button("Appliquer");
        applyButton.setDefaultButton(true);
        applyButton.getStyleClass().addAll("crud-button", "crud-button-primary");
        printButton = new Button("Imprimer");
        printButton.getStyleClass().add("crud-button");
        exportCsvButton = new Button("Exporter CSV");
        exportCsvButton.getStyleClass().add("crud-button");

        filterField = new TextField();
        filterField.getStyleClass().add("modern-field");
        filterField.setPromptText("Filtrer par nom");
        filterField.setPrefWidth(280);
        filterField.setMaxWidth(360);
        // Bidirectional binding keeps the text field and the model's filter text equal, whichever
        // side changes.
        filterField.textProperty().bindBidirectional(model().filterTextProperty());

        table = buildTable();
        table.getStyleClass().add("modern-table");
        // The first predicate reads the filter text at creation time; each later text change
        // installs a new predicate capturing the new text, since FilteredList re-filters only when
        // its predicate or its source changes.
        filteredRows = new FilteredList<>(model().rows(), row -> matchesFilter(row, model().filterTextProperty().get()));
        table.setItems(filteredRows);
        filteredCountLabel.getStyleClass().add("crud-count-badge");
        model().filterTextProperty().addListener((obs, prev, text) -> {
            filteredRows.setPredicate(row -> matchesFilter(row, text));
            updateFilteredCountLabel();
        });
        // The count listens to both the source rows and the filtered list, so a reload or a filter
        // change both refresh it.
        model().rows().addListener((ListChangeListener<CourseAffectationRowDto>) c -> updateFilteredCountLabel());
        filteredRows.addListener((ListChangeListener<CourseAffectationRowDto>) c -> updateFilteredCountLabel());

        final Region toolbarSpacer = new Region();
        HBox.setHgrow(toolbarSpacer, Priority.ALWAYS);
        // The growing spacer pushes print and export to the right edge of the toolbar.
        final HBox tableToolbar = new HBox(12, applyButton, filterField, filteredCountLabel, toolbarSpacer, printButton, exportCsvButton);
        tableToolbar.getStyleClass().add("crud-toolbar-row");
        tableToolbar.setAlignment(Pos.CENTER_LEFT);
        tableToolbar.setPadding(new Insets(0, 0, 0, 12));
        // Initial count, before any list change has fired.
        updateFilteredCountLabel();

        final VBox clubPanel = FeaturePageLayout.field("Club", clubCombo);
        HBox.setHgrow(clubPanel, Priority.ALWAYS);
        final VBox membershipPanel = FeaturePageLayout.field("Statut", membershipFilterCombo);
        // Later widths win over those set when the combo was created: 220 preferred, 280 at most.
        membershipFilterCombo.setPrefWidth(220);
        membershipFilterCombo.setMaxWidth(280);
        final VBox logicPanel = FeaturePageLayout.field("Combinaison", selectionLogicCombo);
        selectionLogicCombo.setPrefWidth(200);
        selectionLogicCombo.setMaxWidth(240);

        final HBox modeRadios = new HBox(14, coursesModeRadio, timeSlotsModeRadio);
        modeRadios.setAlignment(Pos.BOTTOM_LEFT);
        modeRadios.setPadding(new Insets(0, 0, 6, 0));

        final HBox filtersRow = new HBox(16, clubPanel, membershipPanel, modeRadios, logicPanel);
        filtersRow.setAlignment(Pos.BOTTOM_LEFT);
        filtersBlock = new VBox(12, filtersRow, coursePanel, slotPanel);
        filtersBlock.getStyleClass().add("course-affectations-filters-block");
        filtersBlock.setFillWidth(true);
        filtersBlock.setPadding(new Insets(14));

        // Initial text matches filtersExpanded being true; not focus traversable, so tabbing skips
        // it.
        filtersToggleButton = new Button("Masquer les filtres");
        filtersToggleButton.getStyleClass().add("course-affectations-bridge-toggle");
        filtersToggleButton.setFocusTraversable(false);
        final Region bridgeLeft = new Region();
        bridgeLeft.getStyleClass().add("course-affectations-bridge-line");
        HBox.setHgrow(bridgeLeft, Priority.ALWAYS);
        final Region bridgeRight = new Region();
        bridgeRight.getStyleClass().add("course-affectations-bridge-line");
        HBox.setHgrow(bridgeRight, Priority.ALWAYS);
        final HBox bridge = new HBox(10, bridgeLeft, filtersToggleButton, bridgeRight);
        bridge.getStyleClass().add("course-affectations-bridge");
        bridge.setAlignment(Pos.CENTER);

        final VBox resultsBlock = new VBox(12, tableToolbar, table);
        resultsBlock.getStyleClass().add("course-affectations-results-block");
        resultsBlock.setFillWidth(true);
        resultsBlock.setPadding(new Insets(12, 14, 14, 14));
        VBox.setVgrow(table, Priority.ALWAYS);
        // Called only once both filtersBlock and the toggle button exist; before that the method's
        // null guard would make it do nothing.
        syncFiltersExpandedUi();

        final VBox main = new VBox(0, filtersBlock, bridge, resultsBlock, new Separator(), statusLabel);
        main.setAlignment(Pos.TOP_LEFT);
        main.setFillWidth(true);
        VBox.setVgrow(resultsBlock, Priority.ALWAYS);
        // Starting height; the table and its results block grow past it through the vertical grow
        // settings.
        table.setPrefHeight(420);
        node().setCenter(FeaturePageLayout.fillHeightCard(main));
    }

    /**
     * Flips the expanded flag and reapplies visibility, text and style in one step.
     */
    void toggleFiltersPanel() {
        filtersExpanded = !filtersExpanded;
        syncFiltersExpandedUi();
    }

    private void updateFilteredCountLabel() {
        // filteredRows is null until initView creates it, in which case the label reads "0
        // personne".
        final int count = filteredRows == null ? 0 : filteredRows.size();
        filteredCountLabel.setText(personCountLabel(count));
    }

    private static String personCountLabel(final int count) {
        // Singular up to 1, plural above: 0 gives "0 personne", 1 gives "1 personne", 2 gives "2
        // personnes".
        return count + (count > 1 ? " personnes" : " personne");
    }

    /**
     * Guards calls made before both nodes are built.
     */
    private void syncFiltersExpandedUi() {
        if (filtersBlock == null || filtersToggleButton == null) {
            return;
        }
        filtersBlock.setVisible(filtersExpanded);
        // Managed follows visible so a collapsed filter block frees its space for the results.
        filtersBlock.setManaged(filtersExpanded);
        filtersToggleButton.setText(filtersExpanded ? "Masquer les filtres" : "Afficher les filtres");
        // The class is added only when absent, so repeated collapses never stack duplicate style
        // classes.
        if (filtersExpanded) {
            filtersToggleButton.getStyleClass().remove("is-collapsed");
        } else if (!filtersToggleButton.getStyleClass().contains("is-collapsed")) {
            filtersToggleButton.getStyleClass().add("is-collapsed");
        }
    }

    /**
     * Null rows never match and a blank query matches all. Otherwise a lowercased, trimmed query
     * must occur in the row's lowercased search text: " Dup " becomes "dup" and matches "Jean
     * DUPONT". A row with null search text never matches a non-blank query.
     */
    private static boolean matchesFilter(final CourseAffectationRowDto row, final String query) {
        if (row == null) {
            return false;
        }
        if (query == null || query.isBlank()) {
            return true;
        }
        final String haystack = row.getSearchText() != null ? row.getSearchText().toLowerCase(Locale.ROOT) : "";
        return haystack.contains(query.toLowerCase(Locale.ROOT).trim());
    }

    /**
     * Passes the model's whole course list again each time that list changes.
     */
    private void refreshCoursePicker() {
        coursePicker.setItems(model().courseChoices());
    }

    /**
     * Same as refreshCoursePicker, for the time slot list.
     */
    private void refreshTimeSlotPicker() {
        timeSlotPicker.setItems(model().timeSlotChoices());
    }

    /**
     * Blank id clears both the selection and the editor text. A numeric id selects the first club
     * with that id and writes its label into the editor. A non-numeric or unmatched id clears only
     * the selection and leaves the editor text as it was.
     */
    private void syncClubSelection() {
        if (clubCombo == null) {
            return;
        }
        final String raw = model().selectedClubIdProperty().get();
        if (raw == null || raw.isBlank()) {
            clubCombo.getSelectionModel().clearSelection();
            clubCombo.getEditor().clear();
            return;
        }
        try {
            final long id = Long.parseLong(raw.trim());
            for (final ClubDto club : model().clubChoices()) {
                if (club != null && id == club.getId()) {
                    clubCombo.getSelectionModel().select(club);
                    clubCombo.getEditor().setText(clubLabelConverter().toString(club));
                    return;
                }
            }
        } catch (final NumberFormatException ignored) {
            // non-numeric id: the selection is cleared below
        }
        clubCombo.getSelectionModel().clearSelection();
    }

    /**
     * Builds the results table: a name column with alert badges, a grade column, then plain text
     * columns that show a dash when a value is blank.
     */
    private static TableView<CourseAffectationRowDto> buildTable() {
        final TableView<CourseAffectationRowDto> table = new TableView<>();
        // Extra width goes to the last column, the courses label.
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        final TableColumn<CourseAffectationRowDto, String> colName = new TableColumn<>("Adhérent");
        // The displayed value adds " — Professeur" for instructors, so name filtering in the cell
        // and the CSV name column both carry that suffix.
        colName.setCellValueFactory(features -> {
            final CourseAffectationRowDto row = features.getValue();
            if (row == null) {
                return new SimpleStringProperty("");
            }
            final String name = row.displayName();
            return new SimpleStringProperty(row.isInstructor() ? name + " — Professeur" : name);
        });
        colName.setCellFactory(col -> adherentNameCell());

        final TableColumn<CourseAffectationRowDto, String> colSex = new TableColumn<>("Sexe");
        // PropertyValueFactory finds the "sex" value by reflection on the row object; the other
        // columns below work the same way by name.
        colSex.setCellValueFactory(new PropertyValueFactory<>("sex"));
        colSex.setCellFactory(col -> dashIfBlankCell());

        final TableColumn<CourseAffectationRowDto, String> colLicence = new TableColumn<>("Licence");
        colLicence.setCellValueFactory(new PropertyValueFactory<>("licenceNumber"));
        colLicence.setCellFactory(col -> dashIfBlankCell());

        final TableColumn<CourseAffectationRowDto, LocalDate> colBirth = new TableColumn<>("Date de naissance");
        colBirth.setCellValueFactory(new PropertyValueFactory<>("birthDate"));
        // Dates render through the shared helper, given a function that returns the row's
        // preformatted label or a dash when it is blank.
        ReferentialCrudDateColumn.formatLocalDate(colBirth, row -> {
            final String label = row.getBirthDateLabel();
            return label != null && !label.isBlank() ? label : "—";
        });

        final TableColumn<CourseAffectationRowDto, String> colEmail = new TableColumn<>("E-mail");
        colEmail.setCellValueFactory(new PropertyValueFactory<>("email"));
        colEmail.setCellFactory(col -> dashIfBlankCell());

        final TableColumn<CourseAffectationRowDto, String> colPhone = new TableColumn<>("Téléphone");
        colPhone.setCellValueFactory(new PropertyValueFactory<>("phone"));
        colPhone.setCellFactory(col -> dashIfBlankCell());

        final TableColumn<CourseAffectationRowDto, String> colCourses = new TableColumn<>("Cours");
        colCourses.setCellValueFactory(new PropertyValueFactory<>("coursesLabel"));
        colCourses.setCellFactory(col -> dashIfBlankCell());

        // Custom rows add the e-mail context menu and the instructor and adhesion styling.
        table.setRowFactory(tv -> affectationRow());
        // Grade sits second, after the name column.
        table.getColumns().addAll(colName,
                GradeBandeauTableCells.bandeauColumn("Grade", CourseAffectationRowDto::getLatestGrade),
                colSex, colLicence, colBirth, colEmail, colPhone, colCourses);
        return table;
    }

    /**
     * Rows are reused as the table scrolls, so each update first strips all four state classes,
     * and empty rows lose their menu. A fresh menu is built per update; its e-mail item is
     * disabled when the person id is null. Instructor rows get only the instructor class and
     * return early, so adhesion alerts never style them.
     */
    private static TableRow<CourseAffectationRowDto> affectationRow() {
        return new TableRow<>() {
            @Override
            protected void updateItem(final CourseAffectationRowDto item, final boolean empty) {
                super.updateItem(item, empty);
                getStyleClass().removeAll(
                        "course-affectations-row--instructor",
                        "course-affectations-row--adhesion-unpaid",
                        "course-affectations-row--adhesion-not-validated",
                        "course-affectations-row--adhesion-not-licensed");
                if (empty || item == null) {
                    setContextMenu(null);
                    return;
                }
                final MenuItem sendEmail = new MenuItem("Envoyer e-mail");
                sendEmail.getStyleClass().add("crud-context-menu-item");
                sendEmail.setDisable(item.getPersonId() == null);
                sendEmail.setOnAction(event ->
                        PersonEmailNavigation.openForPerson(item.getPersonId()));
                final ContextMenu menu = new ContextMenu(sendEmail);
                menu.getStyleClass().add("crud-context-menu");
                setContextMenu(menu);
                if (item.isInstructor()) {
                    getStyleClass().add("course-affectations-row--instructor");
                    return;
                }
                // The alert is compared with three fixed codes; any other value, including null,
                // adds no class.
                final String alert = item.getAdhesionAlert();
                if ("UNPAID".equals(alert)) {
                    getStyleClass().add("course-affectations-row--adhesion-unpaid");
                } else if ("NOT_VALIDATED".equals(alert)) {
                    getStyleClass().add("course-affectations-row--adhesion-not-validated");
                } else if ("NOT_LICENSED".equals(alert)) {
                    getStyleClass().add("course-affectations-row--adhesion-not-licensed");
                }
            }
        };
    }

    /**
     * The cell value is only the display string, so the badge reads the row object through
     * getTableRow. Instructors and rows without a known alert get a hidden, unmanaged badge, which
     * leaves no gap after the name. Old warning classes are removed first because cells are
     * reused.
     */
    private static TableCell<CourseAffectationRowDto, String> adherentNameCell() {
        return new TableCell<>() {
            private final HBox box = new HBox(6);
            private final Label nameLabel = new Label();
            private final Label badgeLabel = new Label();
            {
                box.setAlignment(Pos.CENTER_LEFT);
                badgeLabel.getStyleClass().add("course-affectations-adhesion-warning");
                box.getChildren().addAll(nameLabel, badgeLabel);
            }

            @Override
            protected void updateItem(final String value, final boolean empty) {
                super.updateItem(value, empty);
                badgeLabel.getStyleClass().removeAll(
                        "course-affectations-adhesion-warning--unpaid",
                        "course-affectations-adhesion-warning--not-validated",
                        "course-affectations-adhesion-warning--not-licensed");
                if (empty || value == null) {
                    setGraphic(null);
                    setText(null);
                    return;
                }
                nameLabel.setText(value);
                final CourseAffectationRowDto row = getTableRow() != null
                        ? getTableRow().getItem()
                        : null;
                final String alert = row == null || row.isInstructor() ? null : row.getAdhesionAlert();
                if ("UNPAID".equals(alert)) {
                    badgeLabel.setText("€");
                    badgeLabel.getStyleClass().add("course-affectations-adhesion-warning--unpaid");
                    badgeLabel.setTooltip(new Tooltip("Adhésion non payée"));
                    badgeLabel.setVisible(true);
                    badgeLabel.setManaged(true);
                } else if ("NOT_VALIDATED".equals(alert)) {
                    badgeLabel.setText("📁");
                    badgeLabel.getStyleClass().add("course-affectations-adhesion-warning--not-validated");
                    badgeLabel.setTooltip(new Tooltip("Dossier non validé"));
                    badgeLabel.setVisible(true);
                    badgeLabel.setManaged(true);
                } else if ("NOT_LICENSED".equals(alert)) {
                    badgeLabel.setText("👤");
                    badgeLabel.getStyleClass().add("course-affectations-adhesion-warning--not-licensed");
                    badgeLabel.setTooltip(new Tooltip("Adhésion payée et validée, licence FFKDA non finalisée"));
                    badgeLabel.setVisible(true);
                    badgeLabel.setManaged(true);
                } else {
                    badgeLabel.setText("");
                    badgeLabel.setTooltip(null);
                    badgeLabel.setVisible(false);
                    badgeLabel.setManaged(false);
                }
                setText(null);
                setGraphic(box);
            }
        };
    }

    /**
     * Empty rows show nothing, while null or blank values in real rows show an em dash; generic in
     * the row type so any table can use it.
     */
    private static <T> TableCell<T, String> dashIfBlankCell() {
        return new TableCell<>() {
            @Override
            protected void updateItem(final String value, final boolean empty) {
                super.updateItem(value, empty);
                if (empty) {
                    setText(null);
                    return;
                }
                setText(value == null || value.isBlank() ? "—" : value);
            }
        };
    }

    /**
     * Builds the whole CSV first, from filteredRows in list order, so only rows passing the name
     * filter are written. Cancelling the save dialog writes nothing. The header and each line end
     * in CRLF with semicolon separators, and every cell passes through csvCell.
     */
    void exportVisibleRowsToCsv() {
        final StringBuilder csv = new StringBuilder();
        csv.append("Adhérent;Sexe;Licence;Date de naissance;E-mail;Téléphone;Cours\r\n");
        for (final CourseAffectationRowDto row : filteredRows) {
            if (row == null) {
                continue;
            }
            // Same " — Professeur" suffix as the name column, so the export matches what the table
            // shows.
            final String roleSuffix = row.isInstructor() ? " — Professeur" : "";
            csv.append(csvCell(row.displayName() + roleSuffix)).append(';')
                    .append(csvCell(blankToDash(row.getSex()))).append(';')
                    .append(csvCell(blankToDash(row.getLicenceNumber()))).append(';')
                    .append(csvCell(blankToDash(row.getBirthDateLabel()))).append(';')
                    .append(csvCell(blankToDash(row.getEmail()))).append(';')
                    .append(csvCell(blankToDash(row.getPhone()))).append(';')
                    .append(csvCell(blankToDash(row.getCoursesLabel()))).append("\r\n");
        }
        final FileChooser chooser = new FileChooser();
        chooser.setTitle("Exporter CSV");
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("CSV", "*.csv"));
        chooser.setInitialFileName("affectations-cours.csv");
        // With no scene, the dialog opens without an owner window.
        final File file = chooser.showSaveDialog(node().getScene() != null ? node().getScene().getWindow() : null);
        if (file == null) {
            return;
        }
        try {
            // Prefixed with the Unicode byte order mark so spreadsheet tools read the UTF-8 text
            // correctly; any IOException is logged and its message shown in the status line.
            Files.writeString(file.toPath(), "\uFEFF" + csv, StandardCharsets.UTF_8);
            statusLabel.setText("Export CSV enregistré : " + file.getName());
        } catch (final IOException ex) {
            LOG.warn("CSV export failed", ex);
            statusLabel.setText("Export impossible : " + ex.getMessage());
        }
    }

    /**
     * Needs a scene for the dialog's owner window. A null job means no printer is available. The
     * status reports success only when the dialog is confirmed and the table page prints; a
     * cancelled dialog or a failed page leaves the status unchanged.
     */
    void printTable() {
        if (node().getScene() == null) {
            return;
        }
        final PrinterJob job = PrinterJob.createPrinterJob();
        if (job == null) {
            statusLabel.setText("Impression indisponible.");
            return;
        }
        if (job.showPrintDialog(node().getScene().getWindow())) {
            if (job.printPage(table)) {
                job.endJob();
                statusLabel.setText("Impression lancée.");
            }
        }
    }

    /**
     * Quotes are doubled first; the cell is wrapped in quotes when the pattern finds a semicolon,
     * quote or line break. For example Dupont; Marie becomes "Dupont; Marie", and a"b becomes
     * "a""b".
     */
    private static String csvCell(final String value) {
        final String safe = value == null ? "" : value.replace("\"", "\"\"");
        if (safe.matches(".*[;\"\\n\\r].*")) {
            return "\"" + safe + "\"";
        }
        return safe;
    }

    /**
     * Non-blank values are trimmed, blank or null ones become an em dash.
     */
    private static String blankToDash(final String value) {
        return value == null || value.isBlank() ? "—" : value.trim();
    }

    /**
     * Selects the option whose name equals the normalized filter, or the first option when none
     * matches. The flag stays set during the select so the combo listener does not write back, and
     * finally resets it even if selection throws.
     */
    private void syncMembershipFilterCombo(final String filterName) {
        syncingMembershipFilter = true;
        try {
            final String want = normalizeMembershipFilter(filterName);
            int index = 0;
            final List<GroupEmailMembershipFilter> options = GroupEmailMembershipFilter.selectableOptions();
            for (int i = 0; i < options.size(); i++) {
                if (want.equals(options.get(i).name())) {
                    index = i;
                    break;
                }
            }
            membershipFilterCombo.getSelectionModel().select(index);
        } finally {
            syncingMembershipFilter = false;
        }
    }

    /**
     * Same pattern as syncMembershipFilterCombo, for the selection logic options.
     */
    private void syncSelectionLogicCombo(final String logicName) {
        syncingSelectionLogic = true;
        try {
            final String want = normalizeSelectionLogic(logicName);
            int index = 0;
            final List<AudienceSelectionLogic> options = AudienceSelectionLogic.selectableOptions();
            for (int i = 0; i < options.size(); i++) {
                if (want.equals(options.get(i).name())) {
                    index = i;
                    break;
                }
            }
            selectionLogicCombo.getSelectionModel().select(index);
        } finally {
            syncingSelectionLogic = false;
        }
    }

    /**
     * valueOf needs the exact constant name, so any other spelling falls back to ALL; known names
     * are mapped through canonical() before being stored.
     */
    private static String normalizeMembershipFilter(final String filter) {
        if (filter == null || filter.isBlank()) {
            return GroupEmailMembershipFilter.ALL.name();
        }
        try {
            return GroupEmailMembershipFilter.valueOf(filter).canonical().name();
        } catch (final IllegalArgumentException ignored) {
            return GroupEmailMembershipFilter.ALL.name();
        }
    }

    /**
     * Delegates entirely to AudienceSelectionLogic.parse and returns the resulting constant's
     * name.
     */
    private static String normalizeSelectionLogic(final String logic) {
        return AudienceSelectionLogic.parse(logic).name();
    }

    /**
     * Maps a combo label back to an enum name by exact label match; blank or unknown labels give
     * OR.
     */
    private static String selectionLogicValueFromLabel(final String label) {
        if (label == null || label.isBlank()) {
            return AudienceSelectionLogic.OR.name();
        }
        for (final AudienceSelectionLogic option : AudienceSelectionLogic.selectableOptions()) {
            if (option.label().equals(label)) {
                return option.name();
            }
        }
        return AudienceSelectionLogic.OR.name();
    }

    /**
     * Same as selectionLogicValueFromLabel; blank or unknown labels give ALL.
     */
    private static String membershipFilterValueFromLabel(final String label) {
        if (label == null || label.isBlank()) {
            return GroupEmailMembershipFilter.ALL.name();
        }
        for (final GroupEmailMembershipFilter option : GroupEmailMembershipFilter.selectableOptions()) {
            if (label.equals(option.label())) {
                return option.name();
            }
        }
        return GroupEmailMembershipFilter.ALL.name();
    }

    /**
     * A new converter is returned on each call. A null club shows as empty text, a missing name as
     * "Club", and a non-blank structure code is appended in parentheses: "Dojo Nord" with code
     * "A12" gives "Dojo Nord (A12)". fromString returns null for any text.
     */
    private static StringConverter<ClubDto> clubLabelConverter() {
        return new StringConverter<>() {
            @Override
            public String toString(final ClubDto club) {
                if (club == null) {
                    return "";
                }
                final String name = club.getName() != null ? club.getName() : "Club";
                final String code = club.getCodeStructure();
                return code == null || code.isBlank() ? name : name + " (" + code + ")";
            }

            @Override
            public ClubDto fromString(final String string) {
                return null;
            }
        };
    }

    /**
     * Loads the model's first data, then refreshes the count in case no list change fired.
     */
    @Override
    protected void bootView() {
        model().loadInitialData();
        updateFilteredCountLabel();
    }

    /**
     * Buttons get no handlers in this class; these accessors expose them.
     */
    Button applyButton() {
        return applyButton;
    }

    Button printButton() {
        return printButton;
    }

    Button exportCsvButton() {
        return exportCsvButton;
    }

    Button filtersToggleButton() {
        return filtersToggleButton;
    }

    /**
     * Exposes the footer label that export and print write to.
     */
    Label statusLabel() {
        return statusLabel;
    }

    @Override
    public void start() {
        // no-op
    }

    /**
     * Reload asks the model to apply the current filters and fetch the rows again; the table
     * follows through the bound lists.
     */
    @Override
    public void reload() {
        model().applyFiltersAndReloadRows();
    }

    @Override
    public void hide() {
        // no-op
    }
}
