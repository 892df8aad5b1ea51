/*
 * Holds the observable state for the assignment screen: the table rows, six choice lists for the
 * form's combos, and a status message that starts as an empty string. Every list is created once
 * in a final field, so views that hold these instances keep seeing the same lists. Any refill must
 * change their contents, not replace them. The constructor ties this configuration to the crud
 * model class.
 */
package net.lanvilin.manager.client.club.ui.personorganizationassignment;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.PersonOrganizationAssignmentFxo;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.OrganizationalFunctionDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

public final class PersonOrganizationAssignmentCrudViewObject extends ModelConfig<PersonOrganizationAssignmentCrudModel, PersonOrganizationAssignmentCrudViewObject> {

    /**
     * Backs the assignment table directly, since the view builds its TableView over this list.
     */
    private final ObservableList<PersonOrganizationAssignmentFxo> rows = FXCollections.observableArrayList();

    /**
     * This list and the five choice lists below are handed to the form's combos, one list per
     * combo.
     */
    private final ObservableList<PersonFxo> personChoices = FXCollections.observableArrayList();

    private final ObservableList<OrganizationalFunctionDto> organizationalFunctionChoices = FXCollections.observableArrayList();

    private final ObservableList<FederationDto> federationChoices = FXCollections.observableArrayList();

    private final ObservableList<LeagueDto> leagueChoices = FXCollections.observableArrayList();

    /**
     * Holds districts; the comite name matches the form combo and FXO property it feeds.
     */
    private final ObservableList<DistrictDto> comiteChoices = FXCollections.observableArrayList();

    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();

    /**
     * Status text for the screen, initialised to "" so readers never see null before a message is
     * set.
     */
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public PersonOrganizationAssignmentCrudViewObject() {
        // Passes the crud model class to ModelConfig, which fixes the model type this
        // configuration belongs to.
        super(PersonOrganizationAssignmentCrudModel.class);
    }

    public ObservableList<PersonOrganizationAssignmentFxo> rows() {
        return rows;
    }

    public ObservableList<PersonFxo> personChoices() {
        return personChoices;
    }

    public ObservableList<OrganizationalFunctionDto> organizationalFunctionChoices() {
        return organizationalFunctionChoices;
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

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }
}
