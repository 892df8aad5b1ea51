/*
 * Holds the observable state shared by the grade-obtained CRUD model and view. This includes two
 * row lists, the choice lists that feed the form's selectors, a status message and the filter
 * settings. Every getter returns the live list or property itself, so callers fill, clear or bind
 * them directly. The constructor ties this config to GradeObtenuCrudModel through the framework's
 * ModelConfig.
 */
package net.lanvilin.manager.client.club.ui.gradeObtenu;

import java.time.LocalDate;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.GradeObtenuFxo;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.LicenceDto;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.ReferentielGradeDto;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.core.ui.object.ModelConfig;

public final class GradeObtenuCrudViewObject
        extends ModelConfig<GradeObtenuCrudModel, GradeObtenuCrudViewObject> {

    /**
     * Kept as a separate list from rows, and this class never copies entries between the two, so
     * any syncing is the caller's job.
     */
    private final ObservableList<GradeObtenuFxo> allRows = FXCollections.observableArrayList();
    private final ObservableList<GradeObtenuFxo> rows = FXCollections.observableArrayList();

    private final ObservableList<PersonDto> personChoices = FXCollections.observableArrayList();
    private final ObservableList<ReferentielGradeDto> gradeRefChoices = FXCollections.observableArrayList();
    private final ObservableList<StyleFxo> styleChoices = FXCollections.observableArrayList();
    private final ObservableList<LicenceDto> licenceChoices = FXCollections.observableArrayList();
    private final ObservableList<FederationDto> federationChoices = FXCollections.observableArrayList();
    private final ObservableList<LeagueDto> leagueChoices = FXCollections.observableArrayList();
    private final ObservableList<DistrictDto> comiteChoices = FXCollections.observableArrayList();
    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();

    /**
     * Starts empty while filterSeasonYear already has a value, so the default year is not among
     * the choices until something fills this list.
     */
    private final ObservableList<Integer> seasonYearChoices = FXCollections.observableArrayList();

    /**
     * Starts as an empty string rather than null, so a label bound to it shows nothing instead of
     * the text null.
     */
    private final StringProperty statusMessage = new SimpleStringProperty("");

    /**
     * Defaults to true, unlike filterAuMoinsCeGrade, which starts false, and filterGrade, which
     * starts null, meaning no grade is chosen.
     */
    private final BooleanProperty filterDernier = new SimpleBooleanProperty(true);
    /**
     * Computed once from today's date when the object is built. It does not move on its own if the
     * application stays open past a season change.
     */
    private final ObjectProperty<Integer> filterSeasonYear = new SimpleObjectProperty<>(SportSeasonYears.defaultLicenceListSeasonYear(LocalDate.now()));
    private final ObjectProperty<ReferentielGradeDto> filterGrade = new SimpleObjectProperty<>();
    private final BooleanProperty filterAuMoinsCeGrade = new SimpleBooleanProperty(false);

    /**
     * Passes the model class to ModelConfig so the framework can pair this state object with
     * GradeObtenuCrudModel.
     */
    public GradeObtenuCrudViewObject() {
        super(GradeObtenuCrudModel.class);
    }

    /**
     * Returns the list itself, not a copy, so changes made through it appear immediately in
     * anything bound to it.
     */
    public ObservableList<GradeObtenuFxo> allRows() {
        return allRows;
    }

    public ObservableList<GradeObtenuFxo> rows() {
        return rows;
    }

    public ObservableList<PersonDto> personChoices() {
        return personChoices;
    }

    public ObservableList<ReferentielGradeDto> gradeRefChoices() {
        return gradeRefChoices;
    }

    public ObservableList<StyleFxo> styleChoices() {
        return styleChoices;
    }

    public ObservableList<LicenceDto> licenceChoices() {
        return licenceChoices;
    }

    public ObservableList<FederationDto> federationChoices() {
        return federationChoices;
    }

    public ObservableList<LeagueDto> leagueChoices() {
        return leagueChoices;
    }

    public ObservableList<DistrictDto> comiteChoices() {
        return comiteChoices;
    }

    public ObservableList<ClubDto> clubChoices() {
        return clubChoices;
    }

    public ObservableList<Integer> seasonYearChoices() {
        return seasonYearChoices;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }

    public BooleanProperty filterDernierProperty() {
        return filterDernier;
    }

    public ObjectProperty<Integer> filterSeasonYearProperty() {
        return filterSeasonYear;
    }

    public ObjectProperty<ReferentielGradeDto> filterGradeProperty() {
        return filterGrade;
    }

    public BooleanProperty filterAuMoinsCeGradeProperty() {
        return filterAuMoinsCeGrade;
    }
}
