/*
 * Builds a JavaFX form for a person scope mandate: a person, a scope level, one federation,
 * league, district or club, and a set of permissions. initView fills the scope choices, gives each
 * combo a text renderer and adds label/field pairs to a two-column grid, one pair per row. All
 * four structure rows are added at once, and applyScopeVisibility shows only the row for the
 * chosen level. The package-private accessors expose the combos and the picker.
 * applyScopeVisibility and updateClubEmptyHint read the level and the club items as they are when
 * called, so they must be called again after either changes.
 */
package net.lanvilin.manager.client.common.ui.personscopemandate;

import java.util.Optional;
import java.util.function.Function;

import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.ui.widget.GroupedPermissionDualListPicker;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Form view for a person scope mandate, laid out in a two-column {@link GridPane}
 * (label, field). Only the federation/league/district/club row matching the selected
 * scope level is shown.
 */
public final class PersonScopeMandateFormView
        extends AbstractView<PersonScopeMandateFormModel, GridPane, PersonScopeMandateFormController> {

    private final ComboBox<PersonFxo>      personCombo       = new ComboBox<>();
    private final ComboBox<ScopeLevel>     scopeCombo        = new ComboBox<>();
    private final ComboBox<FederationDto>  federationCombo   = new ComboBox<>();
    private final ComboBox<LeagueDto>      leagueCombo       = new ComboBox<>();
    private final ComboBox<DistrictDto>    comiteCombo       = new ComboBox<>();
    private final ComboBox<ClubDto>        clubCombo         = new ComboBox<>();
    /**
     * Hint shown below the club combo only when the scope is CLUB and the combo has no items; it
     * starts hidden and unmanaged.
     */
    private final Label                    clubEmptyHint     = new Label(
            "Aucun club chargé — actualiser la liste");
    private final GroupedPermissionDualListPicker permissionChooser =
            new GroupedPermissionDualListPicker(FXCollections.observableArrayList());

    /**
     * These four labels are fields, unlike the person, scope and permission labels, because
     * setRowVisible hides each one together with its field.
     */
    private final Label         federationLabel  = new Label("Fédération *");
    private final Label         leagueLabel      = new Label("Ligue *");
    private final Label         comiteLabel      = new Label("Comité dép. *");
    private final Label         clubLabel        = new Label("Club *");
    /**
     * Holds the club combo above the hint with a 4 px gap, so both share one grid cell and the
     * club row hides as a unit.
     */
    private final VBox          clubFieldBox     = new VBox(4.0);

    public PersonScopeMandateFormView(final PersonScopeMandateFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // Offers every ScopeLevel constant in declaration order, with nothing selected, so
        // applyScopeVisibility(null) at this point would hide all four structure rows.
        scopeCombo.getItems().setAll(ScopeLevel.values());

        // French labels for scope levels + compact person rendering
        wireScopeCombo();
        // The cell factory renders the dropdown list and the button cell renders the selected
        // value; both are set because each falls back to toString on its own. Empty or null cells
        // get "" so that reused cells drop stale text.
        personCombo.setCellFactory(lv -> new ListCell<>() {
            @Override protected void updateItem(final PersonFxo item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : personText(item));
            }
        });
        personCombo.setButtonCell(new ListCell<>() {
            @Override protected void updateItem(final PersonFxo item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : personText(item));
            }
        });

        // Each structure combo gets the same list-cell and button-cell pair through the generic
        // helper, with its own formatter.
        wireDtoCombo(federationCombo, this::federationText);
        wireDtoCombo(leagueCombo,     this::leagueText);
        wireDtoCombo(comiteCombo,     this::comiteText);
        wireDtoCombo(clubCombo,       this::clubText);

        clubEmptyHint.setWrapText(true);
        clubEmptyHint.setStyle("-fx-text-fill: -fx-mid-text-color; -fx-font-size: 0.9em;");
        clubEmptyHint.setVisible(false);
        // Unmanaged as well as invisible, so the box lays out only the combo and the club row
        // keeps the combo's height until the hint is shown.
        clubEmptyHint.setManaged(false);

        // GridPane skeleton — column 0 label, column 1 field
        node().setHgap(8);
        node().setVgap(6);
        node().setPadding(new Insets(6));

        // The label column stays at its preferred width and never grows, so column 1 takes all
        // extra width.
        final ColumnConstraints labelCol = new ColumnConstraints();
        labelCol.setMinWidth(Region.USE_PREF_SIZE);
        labelCol.setHgrow(Priority.NEVER);
        final ColumnConstraints fieldCol = new ColumnConstraints();
        fieldCol.setHgrow(Priority.ALWAYS);
        fieldCol.setFillWidth(true);
        node().getColumnConstraints().setAll(labelCol, fieldCol);

        // r is the current row; the post-increment on each field add moves to the next row, which
        // gives person 0, scope 1, federation 2, league 3, district 4, club 5, permissions 6.
        int r = 0;
        node().add(new Label("Personne *"),       0, r);
        node().add(personCombo,                   1, r++);

        node().add(new Label("Périmètre *"),      0, r);
        node().add(scopeCombo,                    1, r++);

        node().add(federationLabel,               0, r);
        node().add(federationCombo,               1, r++);

        node().add(leagueLabel,                   0, r);
        node().add(leagueCombo,                   1, r++);

        node().add(comiteLabel,                   0, r);
        node().add(comiteCombo,                   1, r++);

        clubFieldBox.getChildren().addAll(clubCombo, clubEmptyHint);
        node().add(clubLabel,                     0, r);
        node().add(clubFieldBox,                  1, r++);
        // The box needs its own hgrow because the grid places the box, not the combo inside it.
        GridPane.setHgrow(clubFieldBox, Priority.ALWAYS);

        node().add(new Label("Permissions"),      0, r);
        // Last row, so r is not incremented.
        node().add(permissionChooser,             1, r);

        // Per-node hgrow together with fillWidth on the field column lets each field stretch
        // across column 1.
        GridPane.setHgrow(personCombo,          Priority.ALWAYS);
        GridPane.setHgrow(scopeCombo,           Priority.ALWAYS);
        GridPane.setHgrow(federationCombo,      Priority.ALWAYS);
        GridPane.setHgrow(leagueCombo,          Priority.ALWAYS);
        GridPane.setHgrow(comiteCombo,          Priority.ALWAYS);
        GridPane.setHgrow(clubCombo,            Priority.ALWAYS);
        GridPane.setHgrow(permissionChooser,    Priority.ALWAYS);
    }

    @Override
    protected void bootView() { /* no-op */ }

    @Override public void start()  { /* no-op */ }
    @Override public void reload() { /* no-op */ }
    @Override public void hide()   { /* no-op */ }

    // ── Wiring helpers ──────────────────────────────────────────────────────

    private void wireScopeCombo() {
        scopeCombo.setCellFactory(lv -> new ListCell<>() {
            @Override protected void updateItem(final ScopeLevel item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : ScopeLevelLabels.label(item));
            }
        });
        scopeCombo.setButtonCell(new ListCell<>() {
            @Override protected void updateItem(final ScopeLevel item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : ScopeLevelLabels.label(item));
            }
        });
    }

    /**
     * Joins last name and first name, with null parts as "", and appends the id only when it is
     * non-null; lastName "A", firstName "B", id 12 gives "A B (#12)", while lastName "A" with a
     * null first name and null id gives "A ".
     */
    private static String personText(final PersonFxo p) {
        final String ln = Optional.ofNullable(p.lastNameProperty().get()).orElse("");
        final String fn = Optional.ofNullable(p.firstNameProperty().get()).orElse("");
        final Long   id = p.getId();
        return ln + " " + fn + (id != null ? " (#" + id + ")" : "");
    }

    /**
     * Installs one formatter in both the list cells and the button cell; the formatter only ever
     * receives non-null items, so the formatters below need no null check.
     */
    private <T> void wireDtoCombo(final ComboBox<T> combo, final Function<T, String> formatter) {
        combo.setCellFactory(lv -> new ListCell<>() {
            @Override protected void updateItem(final T item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : formatter.apply(item));
            }
        });
        combo.setButtonCell(new ListCell<>() {
            @Override protected void updateItem(final T item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : formatter.apply(item));
            }
        });
    }

    /**
     * Code, a dash separator, then the name; a null name becomes "", so code "F1" with no name
     * shows "F1 — ".
     */
    private String federationText(final FederationDto x) { return x.getCode() + " — " + Optional.ofNullable(x.getName()).orElse(""); }
    private String leagueText    (final LeagueDto x)     { return x.getCode() + " — " + Optional.ofNullable(x.getName()).orElse(""); }
    private String comiteText    (final DistrictDto x)   { return x.getCode() + " — " + Optional.ofNullable(x.getName()).orElse(""); }
    /**
     * Clubs show getCodeStructure where the other three show getCode.
     */
    private String clubText      (final ClubDto x)       { return x.getCodeStructure() + " — " + Optional.ofNullable(x.getName()).orElse(""); }

    // ── Package-private accessors for the controller ────────────────────────

    ComboBox<PersonFxo>     personCombo()     { return personCombo; }
    ComboBox<ScopeLevel>    scopeCombo()      { return scopeCombo; }
    ComboBox<FederationDto> federationCombo() { return federationCombo; }
    ComboBox<LeagueDto>     leagueCombo()     { return leagueCombo; }
    ComboBox<DistrictDto>   comiteCombo()     { return comiteCombo; }
    ComboBox<ClubDto>       clubCombo()       { return clubCombo; }
    GroupedPermissionDualListPicker permissionChooser() { return permissionChooser; }

    /**
     * A non-null level sets at most one of the four flags, and null hides all four rows. Rows are
     * hidden with managed off, so nothing leaves a gap. requestLayout makes the grid recompute row
     * sizes after these managed changes.
     */
    void applyScopeVisibility(final ScopeLevel level) {
        final boolean fed = level == ScopeLevel.FEDERATION;
        final boolean lig = level == ScopeLevel.LEAGUE;
        final boolean cd  = level == ScopeLevel.DISTRICT;
        final boolean cl  = level == ScopeLevel.CLUB;

        setRowVisible(federationLabel, federationCombo, fed);
        setRowVisible(leagueLabel,     leagueCombo,     lig);
        setRowVisible(comiteLabel,     comiteCombo,     cd);
        setRowVisible(clubLabel,       clubFieldBox,    cl);

        // The hint appears only when the club row itself is shown and has no items to choose from.
        final boolean showClubHint = cl && clubCombo.getItems().isEmpty();
        clubEmptyHint.setVisible(showClubHint);
        clubEmptyHint.setManaged(showClubHint);
        node().requestLayout();
    }

    /**
     * Reads the level from the scope combo instead of a parameter and toggles only the hint. Row
     * visibility is left as it is, so call this after the club items change.
     */
    void updateClubEmptyHint() {
        final ScopeLevel level = scopeCombo.getValue();
        final boolean show = level == ScopeLevel.CLUB && clubCombo.getItems().isEmpty();
        clubEmptyHint.setVisible(show);
        clubEmptyHint.setManaged(show);
    }

    /**
     * Visible and managed change together; a node that is hidden but still managed would keep its
     * space and leave an empty row.
     */
    private static void setRowVisible(final Label la, final Region field, final boolean vis) {
        la.setVisible(vis);
        la.setManaged(vis);
        field.setVisible(vis);
        field.setManaged(vis);
    }

}
