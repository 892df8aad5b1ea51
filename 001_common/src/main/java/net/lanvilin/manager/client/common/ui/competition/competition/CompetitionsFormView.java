/*
 * Builds a two-column grid form for entering a competition: labels sit in a fixed-width left
 * column and input widgets fill the growing right column. initView creates the weight-category
 * picker from the model's selected ids, gives each combo its display text, places every row in
 * order, and then hands off to the model. The four organizer rows for federation, league, district
 * and club are shown or collapsed by applyOrganizerOrgVisibility according to a scope level.
 * Package-private accessors expose each widget and label to the other classes of this package,
 * which read and fill them.
 */
package net.lanvilin.manager.client.common.ui.competition.competition;

import java.util.function.Function;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import net.lanvilin.manager.client.common.ui.widget.GroupedAudienceDualListPicker;
import net.lanvilin.manager.client.common.ui.widget.WeightCategoryDualListClientSupport;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.CompetitionDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.PlaceDto;
import net.lanvilin.manager.dto.ScopeLevel;
import net.lanvilin.manager.dto.WeightCategoryDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Form for create / edit of a
 * {@link net.lanvilin.manager.dto.CompetitionDto}.
 */
public final class CompetitionsFormView extends AbstractView<CompetitionsFormModel, GridPane, CompetitionsFormController> {

    /**
     * Name input, placed on the first grid row under the "Nom *" label.
     */
    private final TextField nameField = new TextField();

    private final TextField disciplineField = new TextField();

    private final CheckBox activeBox = new CheckBox("Active");

    /**
     * Holds plain strings and is emptied in initView, so it lists nothing until items are added
     * through its accessor.
     */
    private final ComboBox<String> organizerKindCombo = new ComboBox<>();

    private final ComboBox<FederationDto> organizerFederationCombo = new ComboBox<>();

    private final ComboBox<LeagueDto> organizerLeagueCombo = new ComboBox<>();

    private final ComboBox<DistrictDto> organizerDistrictCombo = new ComboBox<>();

    /**
     * Separate from organizerClubCombo: this one sits on the "Club" row that
     * applyOrganizerOrgVisibility shows only for the CLUB scope.
     */
    private final ComboBox<ClubDto> organizerClubOrgCombo = new ComboBox<>();

    /**
     * Items render as the competition name, optionally followed by its start date.
     */
    private final ComboBox<CompetitionDto> qualifiesForCombo = new ComboBox<>();

    private final Label organizerFederationLabel = new Label("Fédération");

    private final Label organizerLeagueLabel = new Label("Ligue");

    private final Label organizerDistrictLabel = new Label("Comité dép.");

    private final Label organizerClubOrgLabel = new Label("Club");

    private final Label organizerKindLabel = new Label("Organisateur");

    private final Label qualifiesForLabel = new Label("Qualifie pour");

    /**
     * Rendered by clubConverter and placed on the "Organisateur (club)" row, which
     * applyOrganizerOrgVisibility never hides.
     */
    private final ComboBox<ClubDto> organizerClubCombo = new ComboBox<>();

    /**
     * Rendered by placeConverter, which prefers the short name.
     */
    private final ComboBox<PlaceDto> placeCombo = new ComboBox<>();

    private final TextField locationField = new TextField();

    private final DatePicker startPicker = new DatePicker();

    private final DatePicker endPicker = new DatePicker();

    /**
     * Both mode toggles join this group, so at most one of them can be selected at a time.
     */
    private final ToggleGroup weightModeGroup = new ToggleGroup();

    private final ToggleButton kumiteToggle = new ToggleButton("Kumite");

    private final ToggleButton kataToggle = new ToggleButton("Kata");

    /**
     * Not final because it is built in initView from the model's selected ids, so it is null until
     * initView has run.
     */
    private GroupedAudienceDualListPicker<WeightCategoryDto> weightCategoryPicker;

    private final Label organizerClubLabel = new Label("Organisateur (club)");

    private final Label placeLabel = new Label("Lieu");

    /** Label of the free-text {@link #locationField} row. */
    private final Label locationTextLabel = new Label("Lieu");

    /**
     * Only passes the model to AbstractView; the widgets come from field initializers and are laid
     * out in initView.
     */
    public CompetitionsFormView(final CompetitionsFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {

        // The picker writes into the model's selected id collection, keys items by id, labels them
        // with formatWeightCategorySelectedLabel, and shows the given message when it has no
        // categories.
        this.weightCategoryPicker = new GroupedAudienceDualListPicker<>(
                this.model().selectedWeightCategoryIds(),
                WeightCategoryDto::getId,
                CompetitionsFormView::formatWeightCategorySelectedLabel,
                WeightCategoryDualListClientSupport.sortComparator(),
                "Aucune catégorie de poids dans le référentiel fédéral.");

        this.organizerClubCombo.setConverter(clubConverter());
        this.placeCombo.setConverter(placeConverter());
        // Clears any kinds so the combo starts empty; nothing in this class fills it again.
        this.organizerKindCombo.getItems().clear();
        wireDtoCombo(this.organizerFederationCombo, f -> labelCodeName(f.getCode(), f.getName()));
        wireDtoCombo(this.organizerLeagueCombo, l -> labelCodeName(l.getCode(), l.getName()));
        wireDtoCombo(this.organizerDistrictCombo, d -> labelCodeName(d.getCode(), d.getName()));
        wireDtoCombo(this.organizerClubOrgCombo, c -> labelCodeName(c.getCodeStructure(), c.getName()));
        // Example: a competition named " Open " with a start date gives "Open — " followed by that
        // date's text; with no date it gives just "Open".
        wireDtoCombo(this.qualifiesForCombo, c -> {
            if (c == null) {
                return "";
            }
            final String name = c.getName() != null ? c.getName().trim() : "";
            return c.getStartDate() != null ? name + " — " + c.getStartDate() : name;
        });

        this.node().setHgap(10);
        this.node().setVgap(8);
        this.node().setPadding(new Insets(8));

        // The label column keeps at least its preferred width, so labels are never squeezed, and
        // never grows; the field column takes all extra width.
        final ColumnConstraints labelCol = new ColumnConstraints();
        labelCol.setMinWidth(Region.USE_PREF_SIZE);
        labelCol.setHgrow(Priority.NEVER);
        final ColumnConstraints fieldCol = new ColumnConstraints();
        fieldCol.setHgrow(Priority.ALWAYS);
        fieldCol.setFillWidth(true);
        this.node().getColumnConstraints().setAll(labelCol, fieldCol);

        // Hgrow alone is not enough: controls such as combos and date pickers keep their preferred
        // width as their maximum, so each one also gets an unbounded max width to stretch across
        // the column.
        for (final Control field : new Control[] {
                this.nameField,
                this.disciplineField,
                this.organizerKindCombo,
                this.organizerFederationCombo,
                this.organizerLeagueCombo,
                this.organizerDistrictCombo,
                this.organizerClubOrgCombo,
                this.organizerClubCombo,
                this.placeCombo,
                this.locationField,
                this.qualifiesForCombo,
                this.startPicker,
                this.endPicker
        }) {
            GridPane.setHgrow(field, Priority.ALWAYS);
            field.setMaxWidth(Double.MAX_VALUE);
        }

        this.kumiteToggle.setToggleGroup(this.weightModeGroup);
        this.kataToggle.setToggleGroup(this.weightModeGroup);
        // Only the kumite toggle starts with the active style class, and neither toggle is
        // selected in the group here.
        this.kumiteToggle.getStyleClass().addAll("app-toggle__option", "app-toggle__option--active");
        this.kataToggle.getStyleClass().add("app-toggle__option");
        final HBox weightModeToggle = new HBox(4, this.kumiteToggle, this.kataToggle);
        weightModeToggle.getStyleClass().addAll("app-toggle", "app-toggle--compact");

        GridPane.setHgrow(this.weightCategoryPicker, Priority.ALWAYS);
        this.weightCategoryPicker.setMaxWidth(Double.MAX_VALUE);

        // Each label goes in column 0 and its field in column 1 of the same row, and the
        // post-increment on the field moves r on. Example: name is row 0, organizer club row 1,
        // place row 2, the four scoped organizer rows 4 to 7, and the weight section ends up on
        // row 14.
        int r = 0;
        this.node().add(new Label("Nom *"), 0, r);
        this.node().add(this.nameField, 1, r++);
        this.node().add(this.organizerClubLabel, 0, r);
        this.node().add(this.organizerClubCombo, 1, r++);
        this.node().add(this.placeLabel, 0, r);
        this.node().add(this.placeCombo, 1, r++);
        this.node().add(this.organizerKindLabel, 0, r);
        this.node().add(this.organizerKindCombo, 1, r++);
        this.node().add(this.organizerFederationLabel, 0, r);
        this.node().add(this.organizerFederationCombo, 1, r++);
        this.node().add(this.organizerLeagueLabel, 0, r);
        this.node().add(this.organizerLeagueCombo, 1, r++);
        this.node().add(this.organizerDistrictLabel, 0, r);
        this.node().add(this.organizerDistrictCombo, 1, r++);
        this.node().add(this.organizerClubOrgLabel, 0, r);
        this.node().add(this.organizerClubOrgCombo, 1, r++);
        this.node().add(this.locationTextLabel, 0, r);
        this.node().add(this.locationField, 1, r++);
        this.node().add(this.qualifiesForLabel, 0, r);
        this.node().add(this.qualifiesForCombo, 1, r++);
        this.node().add(new Label("Discipline"), 0, r);
        this.node().add(this.disciplineField, 1, r++);
        // An empty label fills column 0 so the checkbox row lines up with the other fields.
        this.node().add(new Label(""), 0, r);
        final HBox flags = new HBox(16, this.activeBox);
        GridPane.setHgrow(flags, Priority.ALWAYS);
        flags.setMaxWidth(Double.MAX_VALUE);
        this.node().add(flags, 1, r++);
        this.node().add(new Label("Date début"), 0, r);
        this.node().add(this.startPicker, 1, r++);
        this.node().add(new Label("Date fin"), 0, r);
        this.node().add(this.endPicker, 1, r++);
        // The weight mode toggle and the picker are stacked in one box that spans both columns,
        // giving the picker the full form width.
        final VBox weightSection = new VBox(8, weightModeToggle, this.weightCategoryPicker);
        GridPane.setHgrow(weightSection, Priority.ALWAYS);
        this.node().add(weightSection, 0, r, 2, 1);

        // Called last, once every row and widget above exists and is placed in the grid.
        this.model().applyClubLocalVisibility();
    }

    /** Libellé « catégorie · genre · nom » des éléments du dual-list picker. */
    private static String formatWeightCategorySelectedLabel(final WeightCategoryDto wc) {
        // Example: category "Senior", gender "M", name "-60" gives "Senior · M · -60". With no
        // category the prefix is dropped ("M · -60"); a missing gender still leaves its separator
        // (" · -60").
        if (wc == null) {
            return "";
        }
        final String category = wc.getCategoryName() != null ? wc.getCategoryName().trim() : "";
        final String gender = wc.getGender() != null ? wc.getGender().trim() : "";
        final String name = wc.getName() != null ? wc.getName().trim() : "";
        final String prefix = category.isEmpty() ? "" : category + " · ";
        return prefix + gender + " · " + name;
    }

    /** Même libellé « catégorie · genre · nom ». */
    private static String formatWeightCategoryLabel(final WeightCategoryDto wc) {
        if (wc == null) {
            return "";
        }
        final String category = wc.getCategoryName() != null ? wc.getCategoryName().trim() : "";
        final String gender = wc.getGender() != null ? wc.getGender().trim() : "";
        final String name = wc.getName() != null ? wc.getName().trim() : "";
        final String prefix = category.isEmpty() ? "" : category + " · ";
        return prefix + gender + " · " + name;
    }

    /**
     * Trims both parts. Example: ("A1", "Paris") gives "A1 — Paris"; (null, " Paris ") gives
     * "Paris"; ("A1", "") gives "A1"; both empty gives "".
     */
    private static String labelCodeName(final String code, final String name) {
        final String c = code != null ? code.trim() : "";
        final String n = name != null ? name.trim() : "";
        if (!c.isEmpty() && !n.isEmpty()) {
            return c + " — " + n;
        }
        return !n.isEmpty() ? n : c;
    }

    /**
     * Sets one rendering for the drop-down cells and the closed combo; an empty cell or a null
     * item shows "".
     */
    private static <T> void wireDtoCombo(final ComboBox<T> combo, final Function<T, String> formatter) {
        combo.setCellFactory((ListView<T> lv) -> new ListCell<>() {
            @Override
            protected void updateItem(final T item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : formatter.apply(item));
            }
        });
        // Builds the button cell from the same factory so the closed combo shows the same text as
        // its list. Passing null is fine because the factory lambda ignores its ListView argument.
        combo.setButtonCell(combo.getCellFactory().call(null));
    }

    /**
     * Show only the organizer widget matching the given scope level. Other rows are kept
     * invisible AND unmanaged so the surrounding {@link GridPane} collapses cleanly. A
     * {@code null} scope (no selection) hides them all.
     */
    void applyOrganizerOrgVisibility(final ScopeLevel level) {
        // Each row's flag is an equality test, so at most one organizer row is shown. Example:
        // LEAGUE shows only the league label and combo, while null matches none and hides all
        // four.
        setRowVisible(this.organizerFederationLabel, this.organizerFederationCombo, level == ScopeLevel.FEDERATION);
        setRowVisible(this.organizerLeagueLabel, this.organizerLeagueCombo, level == ScopeLevel.LEAGUE);
        setRowVisible(this.organizerDistrictLabel, this.organizerDistrictCombo, level == ScopeLevel.DISTRICT);
        setRowVisible(this.organizerClubOrgLabel, this.organizerClubOrgCombo, level == ScopeLevel.CLUB);
        // Asks for a new layout pass because the grid's set of managed children has just changed.
        this.node().requestLayout();
    }

    /**
     * Turning off managed as well as visible makes the GridPane skip the row's size entirely, not
     * just stop drawing it.
     */
    private static void setRowVisible(final Label label, final Region field, final boolean visible) {
        label.setVisible(visible);
        label.setManaged(visible);
        field.setVisible(visible);
        field.setManaged(visible);
    }

    private static StringConverter<ClubDto> clubConverter() {
        return new StringConverter<>() {
            @Override
            public String toString(final ClubDto club) {
                // A null club or a club with no name displays as "".
                return club == null || club.getName() == null ? "" : club.getName();
            }

            @Override
            public ClubDto fromString(final String string) {
                // Any typed text maps to null; this class does not make the combo editable.
                return null;
            }
        };
    }

    private static StringConverter<PlaceDto> placeConverter() {
        return new StringConverter<>() {
            @Override
            public String toString(final PlaceDto place) {
                if (place == null) {
                    return "";
                }
                // A non-blank short name wins and is trimmed. A blank one such as "  " falls
                // through to the full name, which is shown untrimmed, or "" if null.
                if (place.getShortName() != null && !place.getShortName().isBlank()) {
                    return place.getShortName().trim();
                }
                return place.getName() == null ? "" : place.getName();
            }

            @Override
            public PlaceDto fromString(final String string) {
                // As with clubs, typed text maps to null.
                return null;
            }
        };
    }

    // ----- wiring contract -------------------------------------------------

    @Override
    protected void bootView() {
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
     * Accessors from here on return the same widget instances built in this class, for use within
     * the package.
     */
    TextField nameField() {
        return this.nameField;
    }

    TextField disciplineField() {
        return this.disciplineField;
    }

    /**
     * Finds the mode box through the kumite toggle's parent, so it returns null if called before
     * initView has put the toggle into its HBox.
     */
    HBox weightModeToggle() {
        return (HBox) this.kumiteToggle.getParent();
    }

    ToggleGroup weightModeGroup() {
        return this.weightModeGroup;
    }

    CheckBox activeBox() {
        return this.activeBox;
    }

    ComboBox<ClubDto> organizerClubCombo() {
        return this.organizerClubCombo;
    }

    ComboBox<PlaceDto> placeCombo() {
        return this.placeCombo;
    }

    TextField locationField() {
        return this.locationField;
    }

    DatePicker startPicker() {
        return this.startPicker;
    }

    DatePicker endPicker() {
        return this.endPicker;
    }

    /**
     * Returns null until initView has created the picker.
     */
    GroupedAudienceDualListPicker<WeightCategoryDto> weightCategoryPicker() {
        return this.weightCategoryPicker;
    }

    ToggleButton kumiteToggle() {
        return this.kumiteToggle;
    }

    ToggleButton kataToggle() {
        return this.kataToggle;
    }

    ComboBox<String> organizerKindCombo() {
        return this.organizerKindCombo;
    }

    ComboBox<FederationDto> organizerFederationCombo() {
        return this.organizerFederationCombo;
    }

    ComboBox<LeagueDto> organizerLeagueCombo() {
        return this.organizerLeagueCombo;
    }

    ComboBox<DistrictDto> organizerDistrictCombo() {
        return this.organizerDistrictCombo;
    }

    ComboBox<ClubDto> organizerClubOrgCombo() {
        return this.organizerClubOrgCombo;
    }

    ComboBox<CompetitionDto> qualifiesForCombo() {
        return this.qualifiesForCombo;
    }

    Label organizerKindLabel() {
        return this.organizerKindLabel;
    }

    Label qualifiesForLabel() {
        return this.qualifiesForLabel;
    }

    Label organizerFederationLabel() {
        return this.organizerFederationLabel;
    }

    Label organizerLeagueLabel() {
        return this.organizerLeagueLabel;
    }

    Label organizerDistrictLabel() {
        return this.organizerDistrictLabel;
    }

    Label organizerClubOrgLabel() {
        return this.organizerClubOrgLabel;
    }

    /**
     * Label of the always-visible club row, as opposed to organizerClubOrgLabel, whose row depends
     * on the scope.
     */
    Label organizerClubLabel() {
        return this.organizerClubLabel;
    }

    Label placeLabel() {
        return this.placeLabel;
    }

    /**
     * Label of the free-text location row; it carries the same "Lieu" text as placeLabel, but it
     * is a separate instance on its own row.
     */
    Label locationTextLabel() {
        return this.locationTextLabel;
    }
}
