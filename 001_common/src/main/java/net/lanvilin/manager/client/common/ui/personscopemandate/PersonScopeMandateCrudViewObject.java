/*
 * Holds the CRUD state shared through the model: the mandate rows, five choice lists for the
 * form's combos and a status message. Every list and the property are final and created once, so
 * bindings and combos attached to them stay valid. Callers change their contents and never replace
 * them.
 */
package net.lanvilin.manager.client.common.ui.personscopemandate;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.fxo.PersonScopeMandateFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * État CRUD mandats (lignes, listes de choix et message de statut) pour {@link PersonScopeMandateCrudModel}.
 */
public final class PersonScopeMandateCrudViewObject extends ModelConfig<PersonScopeMandateCrudModel, PersonScopeMandateCrudViewObject> {

    /**
     * Mandates shown in the table.
     */
    private final ObservableList<PersonScopeMandateFxo> rows = FXCollections.observableArrayList();

    /**
     * People offered in the form's person combo.
     */
    private final ObservableList<PersonFxo> personChoices = FXCollections.observableArrayList();

    private final ObservableList<FederationDto> federationChoices = FXCollections.observableArrayList();

    private final ObservableList<LeagueDto> leagueChoices = FXCollections.observableArrayList();

    /**
     * DistrictDto choices, used by the comite combo that serves the DISTRICT scope level.
     */
    private final ObservableList<DistrictDto> comiteChoices = FXCollections.observableArrayList();

    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();

    /**
     * Starts empty, so no status text shows until something sets it.
     */
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public PersonScopeMandateCrudViewObject() {
        // Passes the model class that this configuration belongs to.
        super(PersonScopeMandateCrudModel.class);
    }

    public ObservableList<PersonScopeMandateFxo> rows() {
        return rows;
    }

    public ObservableList<PersonFxo> personChoices() {
        return personChoices;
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
