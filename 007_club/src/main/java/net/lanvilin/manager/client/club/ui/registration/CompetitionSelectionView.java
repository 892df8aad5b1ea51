/*
 * Builds the competition calendar page: a filter card whose text fields, date pickers,
 * qualification radio buttons and active-only checkbox are bound to the model's properties, then a
 * scrollable list of competition tiles grouped by month, a Continue button and a footer status
 * label. Every filter change, and every change to the model's competitions list, clears the tile
 * container and rebuilds it from the model's visibleMonths and competitionsForMonth results.
 * Clicking a tile passes that competition to the model's selectCompetition. The selected tile is
 * styled by comparing references. The buttons and the status label are exposed to the package so
 * other classes can wire them.
 */
package net.lanvilin.manager.client.club.ui.registration;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.shell.FeaturePageLayout;
import net.lanvilin.manager.dto.CompetitionDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class CompetitionSelectionView extends AbstractView<CompetitionSelectionModel, BorderPane, CompetitionSelectionController> {

    /**
     * Full French weekday, two-digit day, full month name and year. French output starts in
     * lowercase, which formatDate then capitalises.
     */
    private static final DateTimeFormatter DATE_FMT = DateTimeFormatter.ofPattern("EEEE dd MMMM yyyy", Locale.FRENCH);

    /**
     * Holds the month headings and tiles in display order. Its children are replaced wholesale on
     * each rebuild.
     */
    private final VBox tilesContainer = new VBox(8);
    /**
     * Holds the organizer, discipline, location, date, qualification and active criteria. Its
     * visibility follows the model flag.
     */
    private final VBox advancedFiltersPane = new VBox(10);
    private final Label statusLabel = FeaturePageLayout.footerStatus();

    /**
     * No action is attached to this button in this class. Other classes reach it through the
     * accessor.
     */
    private Button continueButton;
    private Button toggleFiltersButton;

    public CompetitionSelectionView(final CompetitionSelectionModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().getStylesheets().add(CommonStylesheets.GENERIC_PAGE.get().toExternalForm());

        // Each text filter is bound both ways, so typing updates the model and a model-side change
        // rewrites the field.
        final VBox nameField = field("Nom", bindField(model().nameFilterProperty()));
        final VBox organizerField = field("Organisateur", bindField(model().organizerFilterProperty()));
        final VBox disciplineField = field("Discipline", bindField(model().disciplineFilterProperty()));
        final VBox locationField = field("Lieu", bindField(model().locationFilterProperty()));

        final HBox fromPicker = dateField("Du", model().dateFromFilterProperty());
        final HBox toPicker = dateField("Au", model().dateToFilterProperty());

        // The qualification choice is stored in each button's user data (ALL, NON_QUAL, QUAL). It
        // is copied to the model as a string when the selection changes.
        final ToggleGroup qualGroup = new ToggleGroup();
        final RadioButton allQual = new RadioButton("Toutes");
        allQual.setToggleGroup(qualGroup);
        allQual.setUserData("ALL");
        final RadioButton nonQual = new RadioButton("Non qualificatives");
        nonQual.setToggleGroup(qualGroup);
        nonQual.setUserData("NON_QUAL");
        final RadioButton qual = new RadioButton("Qualificatives");
        qual.setToggleGroup(qualGroup);
        qual.setUserData("QUAL");
        // Selected before the listener is attached, so this initial choice neither writes the
        // model nor triggers a rebuild.
        allQual.setSelected(true);
        qualGroup.selectedToggleProperty().addListener((obs, oldToggle, newToggle) -> {
            // The selected toggle is null when the group is cleared. Ignoring that case keeps the
            // last filter value in the model.
            if (newToggle != null && newToggle.getUserData() != null) {
                model().qualificativeFilterProperty().set(newToggle.getUserData().toString());
                rebuildCompetitionTiles();
            }
        });

        final CheckBox activeOnly = new CheckBox("Actives");
        // The two-way binding lets a model-side change update the checkbox, whose own listener
        // below then rebuilds the tiles.
        activeOnly.selectedProperty().bindBidirectional(model().activeOnlyProperty());

        final Button resetButton = new Button("Réinitialiser les filtres");
        resetButton.getStyleClass().add("crud-button");
        // The effect depends on the model's resetFilters. Every filter property it changes fires
        // its own listener, so one reset can rebuild the tiles several times.
        resetButton.setOnAction(e -> model().resetFilters());

        toggleFiltersButton = new Button("Voir moins de critères");
        toggleFiltersButton.getStyleClass().add("crud-button");

        advancedFiltersPane.getChildren().addAll(
                new HBox(12, organizerField, disciplineField, locationField),
                new HBox(12, fromPicker, toPicker, boxQual(qualGroup, allQual, nonQual, qual), activeOnly)
        );
        // Binding managed as well as visible removes the pane from layout when hidden, so the card
        // shrinks instead of leaving a gap.
        advancedFiltersPane.visibleProperty().bind(model().advancedFiltersVisibleProperty());
        advancedFiltersPane.managedProperty().bind(model().advancedFiltersVisibleProperty());

        final VBox filtersCard = new VBox(10,
                FeaturePageLayout.sectionLabel("Calendrier des compétitions"),
                nameField,
                advancedFiltersPane,
                new HBox(10, resetButton, toggleFiltersButton));
        filtersCard.getStyleClass().add("competition-registration-filters");

        // Each filter property gets its own listener, so any single change runs a full rebuild.
        // The qualification filter rebuilds from its toggle listener instead, and the active flag
        // rebuilds through the checkbox.
        final Runnable rebuild = this::rebuildCompetitionTiles;
        model().nameFilterProperty().addListener((obs, oldValue, newValue) -> rebuild.run());
        model().organizerFilterProperty().addListener((obs, oldValue, newValue) -> rebuild.run());
        model().disciplineFilterProperty().addListener((obs, oldValue, newValue) -> rebuild.run());
        model().locationFilterProperty().addListener((obs, oldValue, newValue) -> rebuild.run());
        model().dateFromFilterProperty().addListener((obs, oldValue, newValue) -> rebuild.run());
        model().dateToFilterProperty().addListener((obs, oldValue, newValue) -> rebuild.run());
        activeOnly.selectedProperty().addListener((obs, oldValue, newValue) -> rebuild.run());

        continueButton = new Button("Continuer");
        continueButton.getStyleClass().addAll("crud-button", "crud-button-primary");
        // As the default button it fires on Enter. Its action is not set here.
        continueButton.setDefaultButton(true);

        tilesContainer.setPadding(new Insets(4, 0, 8, 0));
        final ScrollPane scroll = new ScrollPane(tilesContainer);
        scroll.setFitToWidth(true);
        VBox.setVgrow(scroll, Priority.ALWAYS);

        // Filters go on top, the growing scroll area in the middle, then the Continue row and the
        // status footer.
        final VBox body = new VBox(14, filtersCard, scroll, new HBox(continueButton), statusLabel);
        body.setFillWidth(true);
        VBox.setVgrow(scroll, Priority.ALWAYS);
        HBox.setHgrow(continueButton, Priority.NEVER);

        node().setCenter(body);

        // Registered last, after the tile container is set up. No rebuild runs inside initView
        // itself, so tiles first appear on a list or filter change.
        model().competitions().addListener((ListChangeListener<CompetitionDto>) c -> rebuildCompetitionTiles());
    }

    @Override
    protected void bootView() {
    }

    @Override
    public void start() {
        // no-op
    }

    @Override
    public void reload() {
        // no-op
    }

    @Override
    public void hide() {
        // no-op
    }

    /**
     * Rebuilds from scratch: a heading for each visible month, followed by that month's
     * competitions, both in the order the model returns them. A month with no competitions still
     * gets its heading. Only when the model yields no months at all does the placeholder label
     * appear.
     */
    void rebuildCompetitionTiles() {
        tilesContainer.getChildren().clear();
        for (final YearMonth month : model().visibleMonths()) {
            tilesContainer.getChildren().add(monthLabel(month));
            for (final CompetitionDto competition : model().competitionsForMonth(month)) {
                tilesContainer.getChildren().add(tileFor(competition));
            }
        }
        if (tilesContainer.getChildren().isEmpty()) {
            tilesContainer.getChildren().add(new Label("Aucune compétition ne correspond aux filtres."));
        }
    }

    private Label monthLabel(final YearMonth month) {
        final Label label = new Label(CompetitionSelectionModel.formatMonth(month));
        label.getStyleClass().add("competition-calendar-month");
        return label;
    }

    private HBox tileFor(final CompetitionDto competition) {
        // Uses reference comparison, not equals: a tile is highlighted only if the model holds
        // this exact instance, so an equal but distinct copy is not marked.
        final boolean selected = competition == model().selectedCompetitionProperty().get();

        final Label dateLabel = new Label(formatDate(competition.getStartDate()));
        dateLabel.getStyleClass().add("competition-calendar-tile__date");

        final Label locationLabel = new Label(nullToBlank(competition.getLocationLabel()));
        locationLabel.getStyleClass().add("competition-calendar-tile__location");
        locationLabel.setWrapText(true);

        final VBox dateBlock = new VBox(4, dateLabel, locationLabel);
        dateBlock.getStyleClass().add("competition-calendar-tile__date-block");
        // The fixed minimum width keeps the date column aligned across tiles.
        dateBlock.setMinWidth(180);

        final Label name = new Label(nullToBlank(competition.getName()));
        name.getStyleClass().add("competition-calendar-tile__name");
        name.setWrapText(true);

        final VBox center = new VBox(name);
        center.setAlignment(Pos.CENTER_LEFT);
        center.setPadding(new Insets(14, 16, 14, 16));
        // The centre block takes the spare width, which pushes the discipline block to the right
        // edge.
        HBox.setHgrow(center, Priority.ALWAYS);

        // A missing discipline gives an empty label. The ROOT locale keeps the uppercasing
        // independent of the user's locale.
        final Label discipline = new Label(nullToBlank(competition.getDiscipline()).toUpperCase(Locale.ROOT));
        discipline.getStyleClass().add("competition-calendar-tile__discipline");
        final Label format = new Label(formatLabel(competition.getCompetitionFormat()));
        format.getStyleClass().add("competition-calendar-tile__format");

        final VBox right = new VBox(4, discipline, format);
        right.setAlignment(Pos.TOP_RIGHT);
        right.setPadding(new Insets(14, 16, 14, 8));
        right.setMinWidth(120);

        final HBox tile = new HBox(dateBlock, center, right);
        tile.getStyleClass().add("competition-calendar-tile");
        if (selected) {
            tile.getStyleClass().add("competition-calendar-tile--selected");
        }
        // Selection is delegated to the model. The selected style class is added only in tileFor,
        // so the highlight changes only when the tiles are rebuilt.
        tile.setOnMouseClicked(e -> model().selectCompetition(competition));
        tile.setMaxWidth(Double.MAX_VALUE);
        return tile;
    }

    /**
     * Stacks a caption over the given input and lets the box stretch to the available width.
     */
    private static VBox field(final String caption, final TextField input) {
        input.getStyleClass().add("modern-field");
        HBox.setHgrow(input, Priority.ALWAYS);
        final VBox box = new VBox(4, FeaturePageLayout.sectionLabel(caption), input);
        box.setMaxWidth(Double.MAX_VALUE);
        return box;
    }

    /**
     * Creates a text field kept in sync both ways with the given property.
     */
    private static TextField bindField(final StringProperty property) {
        final TextField field = new TextField();
        field.textProperty().bindBidirectional(property);
        return field;
    }

    /**
     * The picker value is bound both ways, so setting the property to null empties the picker. The
     * outer HBox lets the captioned box grow inside a row of filters.
     */
    private static HBox dateField(final String caption, final ObjectProperty<LocalDate> property) {
        final DatePicker picker = new DatePicker();
        picker.valueProperty().bindBidirectional(property);
        picker.getStyleClass().add("modern-field");
        final VBox box = new VBox(4, FeaturePageLayout.sectionLabel(caption), picker);
        HBox.setHgrow(box, Priority.ALWAYS);
        return new HBox(box);
    }

    private static HBox boxQual(final ToggleGroup group, final RadioButton... buttons) {
        final HBox box = new HBox(10, buttons);
        box.setAlignment(Pos.CENTER_LEFT);
        return box;
    }

    /**
     * A null start date shows a dash. Otherwise only the first character is uppercased, so a
     * leading samedi becomes Samedi.
     */
    private static String formatDate(final LocalDate date) {
        if (date == null) {
            return "—";
        }
        final String raw = DATE_FMT.format(date);
        return raw.substring(0, 1).toUpperCase(Locale.FRENCH) + raw.substring(1);
    }

    /**
     * Null, blank and INDIVIDUAL in any letter case all display as Individuel. Any other value is
     * shown unchanged.
     */
    private static String formatLabel(final String format) {
        if (format == null || format.isBlank()) {
            return "Individuel";
        }
        return "INDIVIDUAL".equalsIgnoreCase(format) ? "Individuel" : format;
    }

    /**
     * Lets labels accept DTO fields that are absent.
     */
    private static String nullToBlank(final String value) {
        return value == null ? "" : value;
    }

    /**
     * These package-private accessors let other classes of this package attach actions and status
     * text. No handlers for these buttons are set in this class.
     */
    Button continueButton() {
        return continueButton;
    }

    Button toggleFiltersButton() {
        return toggleFiltersButton;
    }

    Label statusLabel() {
        return statusLabel;
    }
}
