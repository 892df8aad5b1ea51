/*
 * Holds the state of the passage-de-grade CRUD model as observable JavaFX collections and a
 * property: the table rows, the grade-reference and style choices, the four organizer choice
 * lists, and a status message. The constructor ties this config to PassageDeGradeCrudModel through
 * ModelConfig.
 */
package net.lanvilin.manager.client.club.ui.passageDeGrade;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.PassageDeGradeFxo;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.ReferentielGradeDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/** Poche de données CRUD passage de grade. */
public final class PassageDeGradeCrudViewObject extends ModelConfig<PassageDeGradeCrudModel, PassageDeGradeCrudViewObject> {

    /**
     * Each list is final and created once, so updates must change its contents in place for any
     * holder of the reference to see them.
     */
    private final ObservableList<PassageDeGradeFxo> rows = FXCollections.observableArrayList();

    private final ObservableList<ReferentielGradeDto> gradeRefChoices = FXCollections.observableArrayList();

    private final ObservableList<StyleFxo> styleChoices = FXCollections.observableArrayList();

    private final ObservableList<FederationDto> federationChoices = FXCollections.observableArrayList();

    private final ObservableList<LeagueDto> leagueChoices = FXCollections.observableArrayList();

    private final ObservableList<DistrictDto> districtChoices = FXCollections.observableArrayList();

    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();

    /**
     * The status message starts empty rather than null, so text bound to it needs no null
     * handling.
     */
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public PassageDeGradeCrudViewObject() {
        super(PassageDeGradeCrudModel.class);
    }

    public ObservableList<PassageDeGradeFxo> rows() {
        return rows;
    }

    public ObservableList<ReferentielGradeDto> gradeRefChoices() {
        return gradeRefChoices;
    }

    public ObservableList<StyleFxo> styleChoices() {
        return styleChoices;
    }

    public ObservableList<FederationDto> federationChoices() {
        return federationChoices;
    }

    public ObservableList<LeagueDto> leagueChoices() {
        return leagueChoices;
    }

    public ObservableList<DistrictDto> districtChoices() {
        return districtChoices;
    }

    public ObservableList<ClubDto> clubChoices() {
        return clubChoices;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}
