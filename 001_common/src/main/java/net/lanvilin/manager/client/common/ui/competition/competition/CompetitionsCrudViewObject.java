/*
 * Holds the observable state shared by the competitions screen: the competition rows, the weight
 * category catalog, the choice lists for clubs, federations, leagues, districts and organizer
 * clubs, a catalog of competition DTOs, and a status message. Each list is a final field created
 * once and returned by reference, so callers fill it in place and any control showing it picks up
 * the change. The constructor registers this object as configuration for CompetitionsCrudModel.
 */
package net.lanvilin.manager.client.common.ui.competition.competition;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxo.CompetitionsFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.CompetitionDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.WeightCategoryDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * État UI : liste des compétitions, catalogue catégories, listes pour le formulaire, message de statut.
 */
public final class CompetitionsCrudViewObject extends ModelConfig<CompetitionsCrudModel, CompetitionsCrudViewObject> {

    /**
     * The same list instance is returned on every call, so it must be cleared and refilled in
     * place, not replaced.
     */
    private final ObservableList<CompetitionsFxo> competitions = FXCollections.observableArrayList();
    private final ObservableList<WeightCategoryDto> weightCategoryCatalog = FXCollections.observableArrayList();
    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();
    private final ObservableList<FederationDto> federationChoices = FXCollections.observableArrayList();
    private final ObservableList<LeagueDto> leagueChoices = FXCollections.observableArrayList();
    private final ObservableList<DistrictDto> districtChoices = FXCollections.observableArrayList();
    /**
     * Kept apart from clubChoices, so the organizer choices can hold a different set of clubs from
     * the general club list.
     */
    private final ObservableList<ClubDto> organizerClubOrgChoices = FXCollections.observableArrayList();
    private final ObservableList<CompetitionDto> competitionCatalog = FXCollections.observableArrayList();
    /**
     * Starts as an empty string rather than null, so anything bound to it receives text from the
     * start.
     */
    private final StringProperty statusMessage = new SimpleStringProperty("");

    /**
     * Passes the model class to ModelConfig, which ties this state object to
     * CompetitionsCrudModel.
     */
    public CompetitionsCrudViewObject() {
        super(CompetitionsCrudModel.class);
    }

    public ObservableList<CompetitionsFxo> competitions() {
        return competitions;
    }

    public ObservableList<WeightCategoryDto> weightCategoryCatalog() {
        return weightCategoryCatalog;
    }

    public ObservableList<ClubDto> clubChoices() {
        return clubChoices;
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

    public ObservableList<ClubDto> organizerClubOrgChoices() {
        return organizerClubOrgChoices;
    }

    public ObservableList<CompetitionDto> competitionCatalog() {
        return competitionCatalog;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}
