/*
 * Builds the person-to-organization assignment form as two cards: an assignment section (person,
 * function, start and end dates) and a scope section holding a scope-level picker plus one
 * labelled picker row each for federation, league, comite and club. initView fills the scope
 * options, installs text renderers on every combo box, lays out both grids and adds them to the
 * root VBox. applyScopeVisibility then shows only the detail row that matches the level it is
 * given, collapsing the others. The controls are exposed through package-private accessors, and
 * the bootView, start, reload and hide hooks do nothing.
 */
package net.lanvilin.manager.client.club.ui.personorganizationassignment;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.ui.crud.FormGrid;
import net.lanvilin.manager.client.common.ui.crud.FormSectionCard;
import net.lanvilin.manager.client.common.ui.crud.FormSectionsPane;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.client.common.ui.personscopemandate.ScopeLevelLabels;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.OrganizationalFunctionDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class PersonOrganizationAssignmentFormView
        extends AbstractView<PersonOrganizationAssignmentFormModel, VBox, PersonOrganizationAssignmentFormController> {

    private final ComboBox<PersonFxo> personCombo = new ComboBox<>();

    private final ComboBox<OrganizationalFunctionDto> organizationalFunctionCombo = new ComboBox<>();

    private final ComboBox<ScopeLevel> scopeCombo = new ComboBox<>();

    private final ComboBox<FederationDto> federationCombo = new ComboBox<>();

    private final ComboBox<LeagueDto> leagueCombo = new ComboBox<>();

    private final ComboBox<DistrictDto> comiteCombo = new ComboBox<>();

    private final ComboBox<ClubDto> clubCombo = new ComboBox<>();

    private final DatePicker startDatePicker = new DatePicker();

    private final DatePicker endDatePicker = new DatePicker();

    private final Label federationLabel = new Label("Fédération *");

    private final Label leagueLabel = new Label("Ligue *");

    private final Label comiteLabel = new Label("Comité dép. *");

    private final Label clubLabel = new Label("Club *");

    public PersonOrganizationAssignmentFormView(final PersonOrganizationAssignmentFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // values() returns the constants in declaration order, so the picker lists every scope
        // level in that order.
        this.scopeCombo.getItems().setAll(ScopeLevel.values());

        wireScopeCombo();
        wirePersonCombo();
        // A null code or label counts as empty, and a blank code drops the separator: code "PRES"
        // with label "Président" gives "PRES — Président", while a null code with label
        // "Président" gives just "Président".
        wireDtoCombo(this.organizationalFunctionCombo, f -> {
            final String c = Optional.ofNullable(f.getCode()).orElse("");
            final String l = Optional.ofNullable(f.getLabel()).orElse("");
            return c.isBlank() ? l : c + " — " + l;
        });
        // Only the name falls back to empty here, so a federation with code "F1" and a null name
        // renders as "F1 — ".
        wireDtoCombo(this.federationCombo, f -> f.getCode() + " — " + Optional.ofNullable(f.getName()).orElse(""));
        wireDtoCombo(this.leagueCombo, l -> l.getCode() + " — " + Optional.ofNullable(l.getName()).orElse(""));
        wireDtoCombo(this.comiteCombo, d -> d.getCode() + " — " + Optional.ofNullable(d.getName()).orElse(""));
        // Clubs are shown by getCodeStructure rather than a getCode value like the other
        // organization levels.
        wireDtoCombo(this.clubCombo, c -> c.getCodeStructure() + " — " + Optional.ofNullable(c.getName()).orElse(""));

        final FormGrid assignmentGrid = new FormGrid();
        // addPair returns the next free row index, which is threaded through each call; the last
        // result is discarded because no row follows.
        int r = 0;
        r = assignmentGrid.addPair(r, "Personne *", this.personCombo);
        r = assignmentGrid.addPair(r, "Fonction *", this.organizationalFunctionCombo);
        r = assignmentGrid.addPair(r, "Début", this.startDatePicker);
        assignmentGrid.addPair(r, "Fin", this.endDatePicker);

        // Built as a plain GridPane so that each row's label and combo are held in fields that
        // applyScopeVisibility can hide one row at a time.
        final GridPane scopeGrid = new GridPane();
        scopeGrid.setHgap(8);
        scopeGrid.setVgap(6);
        // The label column keeps at least its preferred width and never grows, so labels are not
        // cut off; the field column takes all the extra width.
        final ColumnConstraints labelCol = new ColumnConstraints();
        labelCol.setMinWidth(Region.USE_PREF_SIZE);
        labelCol.setHgrow(Priority.NEVER);
        final ColumnConstraints fieldCol = new ColumnConstraints();
        fieldCol.setHgrow(Priority.ALWAYS);
        fieldCol.setFillWidth(true);
        scopeGrid.getColumnConstraints().setAll(labelCol, fieldCol);
        // sr advances only after a combo is placed, so each label shares a row with its combo; the
        // club row is last and does not increment.
        int sr = 0;
        scopeGrid.add(new Label("Périmètre *"), 0, sr);
        scopeGrid.add(this.scopeCombo, 1, sr++);
        scopeGrid.add(this.federationLabel, 0, sr);
        scopeGrid.add(this.federationCombo, 1, sr++);
        scopeGrid.add(this.leagueLabel, 0, sr);
        scopeGrid.add(this.leagueCombo, 1, sr++);
        scopeGrid.add(this.comiteLabel, 0, sr);
        scopeGrid.add(this.comiteCombo, 1, sr++);
        scopeGrid.add(this.clubLabel, 0, sr);
        scopeGrid.add(this.clubCombo, 1, sr);
        // Each scope combo is also marked to grow horizontally so it stretches across the widening
        // field column.
        for (final ComboBox<?> cb : List.of(this.scopeCombo, this.federationCombo, this.leagueCombo,
                this.comiteCombo, this.clubCombo)) {
            GridPane.setHgrow(cb, Priority.ALWAYS);
        }

        final FormSectionsPane sections = new FormSectionsPane(
                new FormSectionCard(DashboardIcon.USERS, "Affectation", assignmentGrid),
                new FormSectionCard(DashboardIcon.SHIELD, "Périmètre", scopeGrid));
        node().getChildren().add(sections);
        // The sections pane takes all extra vertical space in the root VBox.
        VBox.setVgrow(sections, Priority.ALWAYS);
    }

    @Override
    protected void bootView() {}

    @Override
    public void start() {}

    @Override
    public void reload() {}

    @Override
    public void hide() {}

    /**
     * Only shows the scope detail row that matches the chosen {@link ScopeLevel}.
     */
    void applyScopeVisibility(final ScopeLevel level) {
        // A null level matches none of the four constants, so every detail row is hidden; for
        // CLUB, only the club row stays shown.
        final boolean fed = level == ScopeLevel.FEDERATION;
        final boolean lig = level == ScopeLevel.LEAGUE;
        final boolean cd = level == ScopeLevel.DISTRICT;
        final boolean club = level == ScopeLevel.CLUB;
        setRowVisible(this.federationLabel, this.federationCombo, fed);
        setRowVisible(this.leagueLabel, this.leagueCombo, lig);
        setRowVisible(this.comiteLabel, this.comiteCombo, cd);
        setRowVisible(this.clubLabel, this.clubCombo, club);
        // Requests a new layout pass so the grid collapses or expands rows after their managed
        // flags change.
        node().requestLayout();
    }

    /**
     * Clearing managed as well as visible removes the nodes from layout, so a hidden row leaves no
     * blank gap in the grid.
     */
    private static void setRowVisible(final Label label, final Region field, final boolean visible) {
        label.setVisible(visible);
        label.setManaged(visible);
        field.setVisible(visible);
        field.setManaged(visible);
    }

    /**
     * The cell factory renders the drop-down list and the button cell renders the closed combo's
     * selected value, so both show the same readable label.
     */
    private void wireScopeCombo() {
        this.scopeCombo.setCellFactory(lv -> new ListCell<>() {

            @Override
            protected void updateItem(final ScopeLevel item, final boolean empty) {
                super.updateItem(item, empty);
                // ListCell instances are reused for different items, so the text is reset to empty
                // for empty or null items.
                setText(empty || item == null ? "" : ScopeLevelLabels.label(item));
            }
        });
        this.scopeCombo.setButtonCell(new ListCell<>() {

            @Override
            protected void updateItem(final ScopeLevel item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : ScopeLevelLabels.label(item));
            }
        });
    }

    private void wirePersonCombo() {
        this.personCombo.setCellFactory(lv -> new ListCell<>() {

            @Override
            protected void updateItem(final PersonFxo item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : personText(item));
            }
        });
        this.personCombo.setButtonCell(new ListCell<>() {

            @Override
            protected void updateItem(final PersonFxo item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : personText(item));
            }
        });
    }

    /**
     * A last name "Durand", first name "Marie" and id 12 give "Durand Marie (#12)"; without an id
     * the suffix is omitted, and a null name part becomes empty.
     */
    private static String personText(final PersonFxo p) {
        final String last = Optional.ofNullable(p.lastNameProperty().get()).orElse("");
        final String first = Optional.ofNullable(p.firstNameProperty().get()).orElse("");
        final Long id = p.getId();
        return last + " " + first + (id != null ? " (#" + id + ")" : "");
    }

    /**
     * Applies one formatter to both the list cells and the button cell of any combo; null or empty
     * items render as empty text.
     */
    private <T> void wireDtoCombo(final ComboBox<T> combo, final Function<T, String> formatter) {
        combo.setCellFactory(lv -> new ListCell<>() {

            @Override
            protected void updateItem(final T item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : formatter.apply(item));
            }
        });
        combo.setButtonCell(new ListCell<>() {

            @Override
            protected void updateItem(final T item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : formatter.apply(item));
            }
        });
    }

    /**
     * Package-private accessors expose the controls to other classes in this package.
     */
    ComboBox<PersonFxo> personCombo() {
        return this.personCombo;
    }

    ComboBox<OrganizationalFunctionDto> organizationalFunctionCombo() {
        return this.organizationalFunctionCombo;
    }

    ComboBox<ScopeLevel> scopeCombo() {
        return this.scopeCombo;
    }

    ComboBox<FederationDto> federationCombo() {
        return this.federationCombo;
    }

    ComboBox<LeagueDto> leagueCombo() {
        return this.leagueCombo;
    }

    ComboBox<DistrictDto> comiteCombo() {
        return this.comiteCombo;
    }

    ComboBox<ClubDto> clubCombo() {
        return this.clubCombo;
    }

    DatePicker startDatePicker() {
        return this.startDatePicker;
    }

    DatePicker endDatePicker() {
        return this.endDatePicker;
    }

}
