/*
 * Builds the Place form as one VBox with two section cards: identity text fields in a FormGrid,
 * and a two-column GridPane with a scope combo plus one label-and-combo row per target level. The
 * model binds these controls through the package-private accessors, and the controller fills the
 * four target combos with lists it receives. applyScopeVisibility shows only the row that matches
 * a scope level and takes the other rows out of layout; the model calls it when the draft's level
 * changes, and the controller calls it when a draft is opened. Custom cells make every combo show
 * readable text rather than the items' own toString.
 */
package net.lanvilin.manager.client.club.ui.place;

import java.util.Optional;
import java.util.function.Function;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.ui.crud.FormGrid;
import net.lanvilin.manager.client.common.ui.crud.FormSectionCard;
import net.lanvilin.manager.client.common.ui.crud.FormSectionsPane;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.client.common.ui.personscopemandate.ScopeLevelLabels;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Vue JavaFX du formulaire Lieu, dans un seul {@link VBox}. Deux sections via {@link FormSectionCard} :
 * Lieu (nom*, nom court, adresse, ville, code postal, lat, lng) + Périmètre (combo périmètre*,
 * combos cibles rendus visibles/gérés selon le périmètre).
 */
public final class PlaceFormView extends AbstractView<PlaceFormModel, VBox, PlaceFormController> {

    private final TextField nameField = new TextField();
    private final TextField shortNameField = new TextField();
    private final TextField addressField = new TextField();
    private final TextField cityField = new TextField();
    private final TextField postalCodeField = new TextField();
    private final TextField latitudeField = new TextField();
    private final TextField longitudeField = new TextField();
    private final ComboBox<ScopeLevel> scopeCombo = new ComboBox<>();

    private final ComboBox<FederationDto> federationCombo = new ComboBox<>();
    private final ComboBox<LeagueDto> leagueCombo = new ComboBox<>();
    private final ComboBox<DistrictDto> comiteCombo = new ComboBox<>();
    private final ComboBox<ClubDto> clubCombo = new ComboBox<>();

    // Labels de rangée de cible — masqués en même temps que leur combo (qui leur fait face).
    private final Label federationLabel = new Label("Fédération *");
    private final Label leagueLabel = new Label("Ligue *");
    private final Label comiteLabel = new Label("Comité dép. *");
    private final Label clubLabel = new Label("Club *");

    /** {@inheritDoc} */
    public PlaceFormView(final PlaceFormModel model) throws CoreException {
        super(model);
    }

    /** {@inheritDoc} */
    @Override
    protected void initView() {
        // Lists every ScopeLevel constant, in declaration order, as a choice.
        scopeCombo.getItems().setAll(ScopeLevel.values());

        wireScopeCombo();
        // Each target item is shown as its code, a dash, then its name, with a null name shown as
        // empty text; clubs use their structure code in place of a plain code.
        wireDtoCombo(federationCombo, f -> f.getCode() + " — " + Optional.ofNullable(f.getName()).orElse(""));
        wireDtoCombo(leagueCombo, l -> l.getCode() + " — " + Optional.ofNullable(l.getName()).orElse(""));
        wireDtoCombo(comiteCombo, d -> d.getCode() + " — " + Optional.ofNullable(d.getName()).orElse(""));
        wireDtoCombo(clubCombo, c -> c.getCodeStructure() + " — " + Optional.ofNullable(c.getName()).orElse(""));

        final FormGrid identityGrid = new FormGrid();
        int r = 0;
        // Each addPair call gets the row index returned by the previous call, so the pairs stack
        // in the order written here.
        r = identityGrid.addPair(r, "Nom *", nameField);
        r = identityGrid.addPair(r, "Nom court", shortNameField);
        r = identityGrid.addPair(r, "Adresse", addressField);
        r = identityGrid.addPair(r, "Ville", cityField);
        r = identityGrid.addPair(r, "Code postal", postalCodeField);
        r = identityGrid.addPair(r, "Latitude", latitudeField);
        r = identityGrid.addPair(r, "Longitude", longitudeField);

        // GridPane natif 2 colonnes : label à taille naturelle, nœud qui s'étire.
        final GridPane scopeGrid = new GridPane();
        scopeGrid.setHgap(8);
        scopeGrid.setVgap(6);
        final ColumnConstraints labelCol = new ColumnConstraints();
        // Keeps the label column at least as wide as its preferred size, so labels are not cut off
        // when the grid narrows, while the field column takes the extra width.
        labelCol.setMinWidth(Region.USE_PREF_SIZE);
        labelCol.setHgrow(Priority.NEVER);
        final ColumnConstraints fieldCol = new ColumnConstraints();
        fieldCol.setHgrow(Priority.ALWAYS);
        fieldCol.setFillWidth(true);
        scopeGrid.getColumnConstraints().setAll(labelCol, fieldCol);
        int s = 0;
        scopeGrid.add(new Label("Périmètre *"), 0, s);
        // s is only increased after a combo is placed, so each label shares its row with its
        // combo; the scope row is 0 and the club row is 4.
        scopeGrid.add(scopeCombo, 1, s++);
        scopeGrid.add(federationLabel, 0, s);
        scopeGrid.add(federationCombo, 1, s++);
        scopeGrid.add(leagueLabel, 0, s);
        scopeGrid.add(leagueCombo, 1, s++);
        scopeGrid.add(comiteLabel, 0, s);
        scopeGrid.add(comiteCombo, 1, s++);
        scopeGrid.add(clubLabel, 0, s);
        scopeGrid.add(clubCombo, 1, s);
        // Every combo is also given ALWAYS horizontal growth, so it widens with its column instead
        // of staying at its preferred width.
        GridPane.setHgrow(scopeCombo, Priority.ALWAYS);
        GridPane.setHgrow(federationCombo, Priority.ALWAYS);
        GridPane.setHgrow(leagueCombo, Priority.ALWAYS);
        GridPane.setHgrow(comiteCombo, Priority.ALWAYS);
        GridPane.setHgrow(clubCombo, Priority.ALWAYS);

        final FormSectionsPane sections = new FormSectionsPane(
                new FormSectionCard(DashboardIcon.BUILDING, "Lieu", identityGrid),
                new FormSectionCard(DashboardIcon.SHIELD, "Périmètre", scopeGrid));

        node().getChildren().add(sections);
        // ALWAYS vertical growth lets the sections fill the VBox's full height.
        VBox.setVgrow(sections, Priority.ALWAYS);
    }

    /**
     * Affiche la rangée cible correspondant à {@code level} et masque les autres.
     */
    void applyScopeVisibility(final ScopeLevel level) {
        // At most one of the four flags can be true; a null level, or any level other than these
        // four, leaves them all false and hides every target row.
        final boolean fed = level == ScopeLevel.FEDERATION;
        final boolean lig = level == ScopeLevel.LEAGUE;
        final boolean cd = level == ScopeLevel.DISTRICT;
        final boolean cl = level == ScopeLevel.CLUB;

        setRowVisible(federationLabel, federationCombo, fed);
        setRowVisible(leagueLabel, leagueCombo, lig);
        setRowVisible(comiteLabel, comiteCombo, cd);
        setRowVisible(clubLabel, clubCombo, cl);

        // Asks for a new layout pass so the grid closes the gaps left by rows that were just
        // hidden.
        node().requestLayout();
    }

    private static void setRowVisible(final Label la, final Region field, final boolean vis) {
        la.setVisible(vis);
        // Turning managed off as well as visible keeps a hidden row from still taking up space in
        // the GridPane.
        la.setManaged(vis);
        field.setVisible(vis);
        field.setManaged(vis);
    }

    /**
     * Les cellules affichent le libellé du périmètre au lieu du nom brut de l'enum.
     */
    private void wireScopeCombo() {
        // The cell factory only draws the rows of the popup list, so the button cell below is set
        // separately to render the selected value the same way.
        scopeCombo.setCellFactory(lv -> new ListCell<ScopeLevel>() {
            @Override
            protected void updateItem(final ScopeLevel item, final boolean empty) {
                super.updateItem(item, empty);
                // Empty or null cells get an empty text, because a reused cell would otherwise
                // keep the text of its previous item.
                setText(empty || item == null ? "" : ScopeLevelLabels.label(item));
            }
        });
        scopeCombo.setButtonCell(new ListCell<ScopeLevel>() {
            @Override
            protected void updateItem(final ScopeLevel item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : ScopeLevelLabels.label(item));
            }
        });
    }

    /** Formateur de cellule/bouton par entité. */
    private <T> void wireDtoCombo(final ComboBox<T> combo, final Function<T, String> formatter) {
        // Shared by the four target combos: one formatter drives both the popup rows and the
        // button cell, so the list and the selected value read alike.
        combo.setCellFactory(lv -> new ListCell<T>() {
            @Override
            protected void updateItem(final T item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : formatter.apply(item));
            }
        });
        combo.setButtonCell(new ListCell<T>() {
            @Override
            protected void updateItem(final T item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : formatter.apply(item));
            }
        });
    }

    TextField nameField() {
        return nameField;
    }

    TextField shortNameField() {
        return shortNameField;
    }

    TextField addressField() {
        return addressField;
    }

    TextField cityField() {
        return cityField;
    }

    TextField postalCodeField() {
        return postalCodeField;
    }

    TextField latitudeField() {
        return latitudeField;
    }

    TextField longitudeField() {
        return longitudeField;
    }

    ComboBox<ScopeLevel> scopeCombo() {
        return scopeCombo;
    }

    ComboBox<FederationDto> federationCombo() {
        return federationCombo;
    }

    ComboBox<LeagueDto> leagueCombo() {
        return leagueCombo;
    }

    ComboBox<DistrictDto> comiteCombo() {
        return comiteCombo;
    }

    ComboBox<ClubDto> clubCombo() {
        return clubCombo;
    }

    /** {@inheritDoc} Aucun bootstrap. */
    @Override
    protected void bootView() {
        // no boot step
    }

    /** {@inheritDoc} */
    @Override
    public void start() {
        // no-op
    }

    /** {@inheritDoc} */
    @Override
    public void reload() {
        // no-op
    }

    /** {@inheritDoc} */
    @Override
    public void hide() {
        // no-op
    }
}
