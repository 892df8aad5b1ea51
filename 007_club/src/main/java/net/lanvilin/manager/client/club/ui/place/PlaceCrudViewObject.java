/*
 * Holds the place screen's shared UI state: the table rows, four scope choice lists and the status
 * text. Each one is created once, and its accessor always returns that same instance. The model
 * fills them with setAll or set, while the view, the table and the form selectors keep references
 * to the same objects. As a result, updates show up without rebinding.
 */
package net.lanvilin.manager.client.club.ui.place;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.PlaceFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * État UI de l’écran CRUD lieux.
 */
public final class PlaceCrudViewObject extends ModelConfig<PlaceCrudModel, PlaceCrudViewObject> {

    /**
     * The model never replaces this list. applyPlaceRows refills it with setAll, so the table's
     * reference stays valid.
     */
    private final ObservableList<PlaceFxo> rows = FXCollections.observableArrayList();

    /** Fédérations (choix du sélecteur de périmètre). */
    private final ObservableList<FederationDto> federationChoices = FXCollections.observableArrayList();

    /** Ligues (choix du sélecteur de périmètre). */
    private final ObservableList<LeagueDto> leagueChoices = FXCollections.observableArrayList();

    /** Comités départementaux (choix du sélecteur de périmètre). */
    private final ObservableList<DistrictDto> comiteChoices = FXCollections.observableArrayList();

    /** Clubs (choix du sélecteur de périmètre). */
    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();

    /**
     * Empty until the model sets its first status, which is when refreshList starts.
     */
    private final StringProperty statusMessage = new SimpleStringProperty("");

    public PlaceCrudViewObject() {
        // The model class is passed to ModelConfig as this object's owning model type.
        super(PlaceCrudModel.class);
    }

    public ObservableList<PlaceFxo> rows() {
        return rows;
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
