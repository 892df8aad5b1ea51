package net.lanvilin.manager.client.common.ui.person;

import java.time.LocalDate;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Personnel screen observables.
 */
public final class PersonCrudViewObject extends ModelConfig<PersonCrudModel, PersonCrudViewObject> {

    /**
     * Computed once from today's date when the class loads, so the default season stays fixed for
     * the life of the JVM, even across a season change.
     */
    private static final int DEFAULT_SEASON = SportSeasonYears.defaultLicenceListSeasonYear(LocalDate.now());

    private final ObservableList<PersonFxo> rows = FXCollections.observableArrayList();

    /**
     * Holds only the default season at first, so the combo already contains the value preselected
     * in seasonYearFilter before the full year list is filled.
     */
    private final ObservableList<Integer> seasonFilterItems =
            FXCollections.observableArrayList(DEFAULT_SEASON);

    /** FR: Clubs disponibles pour le filtre licencie. */
    private final ObservableList<ClubDto> filterClubChoices = FXCollections.observableArrayList();

    /** FR: Valeurs de style de cours (filtre). */
    private final ObservableList<String> styleFilterChoices = FXCollections.observableArrayList();

    private final StringProperty statusMessage = new SimpleStringProperty("");

    /**
     * Starts on the same DEFAULT_SEASON as the item list, so the initial selection is one of the
     * choices.
     */
    private final ObjectProperty<Integer> seasonYearFilter = new SimpleObjectProperty<>(DEFAULT_SEASON);

    /**
     * Starts null; no club is preselected.
     */
    private final ObjectProperty<Long> clubFilterId = new SimpleObjectProperty<>();

    /** FR: Portee du roster sur les licences membres (false par defaut). */
    private final BooleanProperty memberLicenceScope = new SimpleBooleanProperty(false);

    /**
     * Starts null, unlike the sex and style filters, which start as an empty string.
     */
    private final ObjectProperty<Integer> ageMinFilter = new SimpleObjectProperty<>();

    /**
     * Starts null, like ageMinFilter.
     */
    private final ObjectProperty<Integer> ageMaxFilter = new SimpleObjectProperty<>();

    /**
     * Starts as "" rather than null.
     */
    private final StringProperty sexFilter = new SimpleStringProperty("");

    private final StringProperty styleFilter = new SimpleStringProperty("");

    /** FR: Instancie la configuration ViewObject. */
    public PersonCrudViewObject() {
        super(PersonCrudModel.class);
    }

    /** FR: Fournit les lignes du tableau. */
    public ObservableList<PersonFxo> rows() {
        return rows;
    }

    /** FR: Fournit le message de statut. */
    public StringProperty statusMessageProperty() {
        return statusMessage;
    }

    /** FR: Options annee licence. */
    public ObservableList<Integer> seasonFilterItems() {
        return seasonFilterItems;
    }

    /** FR: Annee de saison pour le filtre. */
    public ObjectProperty<Integer> seasonYearFilterProperty() {
        return seasonYearFilter;
    }

    /** FR: Clubs disponibles pour le filtre licence. */
    public ObservableList<ClubDto> filterClubChoices() {
        return filterClubChoices;
    }

    /** FR: Club filter. */
    public ObjectProperty<Long> clubFilterIdProperty() {
        return clubFilterId;
    }

    /** FR: Membership roster scope. */
    public BooleanProperty memberLicenceScopeProperty() {
        return memberLicenceScope;
    }

    /** FR: Styles de cours (filtre). */
    public ObservableList<String> styleFilterChoices() {
        return styleFilterChoices;
    }

    /** FR: Age minimum. */
    public ObjectProperty<Integer> ageMinFilterProperty() {
        return ageMinFilter;
    }

    /** FR: Age maximum. */
    public ObjectProperty<Integer> ageMaxFilterProperty() {
        return ageMaxFilter;
    }

    /** FR: Sexe filter ("" par defaut). */
    public StringProperty sexFilterProperty() {
        return sexFilter;
    }

    /** FR: Style filter ("" par defaut). */
    public StringProperty styleFilterProperty() {
        return styleFilter;
    }
}
