/*
 * Holds the observable state shared by the licence list view and its model. It contains the table
 * rows, the person, club, filter-club, season, style and discipline choice lists, the club, season
 * and text filters, and a status message. Every collection and property is created once per
 * instance and handed out directly by its accessor. The season filter starts at a default computed
 * once from the current date.
 */
package net.lanvilin.manager.client.club.ui.licence;

import java.time.LocalDate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.LicenceFxo;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DisciplineDto;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Models for {@link LicenceCrudView}.
 */
public final class LicenceCrudViewObject extends ModelConfig<LicenceCrudModel, LicenceCrudViewObject> {

    /**
     * Computed once when the class loads, so a session that stays open across a season change
     * keeps the earlier default.
     */
    private static final int DEFAULT_SEASON = SportSeasonYears.defaultLicenceListSeasonYear(LocalDate.now());

    private final ObservableList<LicenceFxo> rows = FXCollections.observableArrayList();
    private final ObservableList<PersonDto> personChoices = FXCollections.observableArrayList();
    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();
    /**
     * Kept apart from clubChoices: the list view's club filter reads this list, while the form
     * receives clubChoices.
     */
    private final ObservableList<ClubDto> filterClubChoices = FXCollections.observableArrayList();
    private final ObservableList<Integer> seasonYearChoices = FXCollections.observableArrayList();
    private final ObservableList<StyleFxo> styleChoices = FXCollections.observableArrayList();
    private final ObservableList<DisciplineDto> disciplineChoices = FXCollections.observableArrayList();

    /**
     * Null means no club filter; the list view sets it from its club combo or forces it when only
     * one club is available.
     */
    private final ObjectProperty<Long> clubFilterId = new SimpleObjectProperty<>();
    /**
     * Starts at DEFAULT_SEASON, so the list opens on that season rather than unfiltered.
     */
    private final ObjectProperty<Integer> seasonYearFilter = new SimpleObjectProperty<>(DEFAULT_SEASON);
    private final StringProperty listTextFilter = new SimpleStringProperty("");
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public LicenceCrudViewObject() {
        super(LicenceCrudModel.class);
    }

    /** Backing list for licences. */
    public ObservableList<LicenceFxo> rows() {
        return rows;
    }

    public ObservableList<PersonDto> personChoices() {
        return personChoices;
    }

    public ObservableList<ClubDto> clubChoices() {
        return clubChoices;
    }

    public ObservableList<ClubDto> filterClubChoices() {
        return filterClubChoices;
    }

    public ObservableList<Integer> seasonYearChoices() {
        return seasonYearChoices;
    }

    public ObservableList<StyleFxo> styleChoices() {
        return styleChoices;
    }

    public ObservableList<DisciplineDto> disciplineChoices() {
        return disciplineChoices;
    }

    public ObjectProperty<Long> clubFilterIdProperty() {
        return clubFilterId;
    }

    public ObjectProperty<Integer> seasonYearFilterProperty() {
        return seasonYearFilter;
    }

    public StringProperty listTextFilterProperty() {
        return listTextFilter;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }

    /**
     * Package-level access to the same default used to initialise the season filter.
     */
    static int defaultSeasonYear() {
        return DEFAULT_SEASON;
    }
}
