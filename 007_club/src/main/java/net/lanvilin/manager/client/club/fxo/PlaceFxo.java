/*
 * Holds the form state of a place (names, postal address, coordinates) plus the organisation level
 * that owns it, with one holder per level. isValid requires a non-blank name and an id on the
 * holder matching scopeLevel. clear restores the initial values with CLUB scope, and
 * duplicateSuffix turns the loaded place into a named copy.
 */
package net.lanvilin.manager.client.club.fxo;

import java.math.BigDecimal;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.club.ui.place.PlaceFormModel;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * View model for {@link net.lanvilin.manager.client.club.ui.place.PlaceFormModel}.
 */
public final class PlaceFxo extends ModelConfig<PlaceFormModel, PlaceFxo> {

    /**
     * Null for a new place; clear and duplicateSuffix reset it to null.
     */
    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();
    private final StringProperty name = new SimpleStringProperty("");
    private final StringProperty shortName = new SimpleStringProperty("");
    private final StringProperty address = new SimpleStringProperty("");
    private final StringProperty city = new SimpleStringProperty("");
    private final StringProperty postalCode = new SimpleStringProperty("");
    /**
     * The coordinates stay null until entered, and isValid does not read them.
     */
    private final ObjectProperty<BigDecimal> latitude = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> longitude = new SimpleObjectProperty<>();
    /** Default CLUB. */
    private final ObjectProperty<ScopeLevel> scopeLevel = new SimpleObjectProperty<>(ScopeLevel.CLUB);
    private final ObjectProperty<FederationDto> federation = new SimpleObjectProperty<>();
    private final ObjectProperty<LeagueDto> league = new SimpleObjectProperty<>();
    /**
     * Holds a DistrictDto; isValid reads it for the DISTRICT scope.
     */
    private final ObjectProperty<DistrictDto> comite = new SimpleObjectProperty<>();
    private final ObjectProperty<ClubDto> club = new SimpleObjectProperty<>();

    public PlaceFxo() {
        super(PlaceFormModel.class);
    }

    /**
     * Each reset matches a field initializer, so a new property needs its own line here too.
     */
    public void clear() {
        formId.set(null);
        name.set("");
        shortName.set("");
        address.set("");
        city.set("");
        postalCode.set("");
        latitude.set(null);
        longitude.set(null);
        scopeLevel.set(ScopeLevel.CLUB);
        federation.set(null);
        league.set(null);
        comite.set(null);
        club.set(null);
    }

    /**
     * Drops the id and adds a suffix to a non-blank name, e.g. "Gymnase" becomes "Gymnase
     * (copie)"; a null or blank name becomes empty. Address, coordinates, scope and holders carry
     * over unchanged.
     */
    public void duplicateSuffix() {
        formId.set(null);
        String n = name.get();
        name.set(n == null || n.isBlank() ? "" : n + " (copie)");
    }

    public boolean isValid() {
        // Trimming makes a name made only of spaces count as missing.
        if (name.get() == null || name.get().trim().isEmpty()) {
            return false;
        }
        final ScopeLevel sc = scopeLevel.get();
        // Guards the switch below, which would throw NullPointerException on a null enum.
        if (sc == null) {
            return false;
        }
        // Only the holder for the chosen level matters. Scope FEDERATION with a federation of id 1
        // passes while league, comite and club stay null. A holder filled with an object whose id
        // is null fails.
        return switch (sc) {
            case FEDERATION -> federation.get() != null && federation.get().getId() != null;
            case LEAGUE -> league.get() != null && league.get().getId() != null;
            case DISTRICT -> comite.get() != null && comite.get().getId() != null;
            case CLUB -> club.get() != null && club.get().getId() != null;
        };
    }

    public ObjectProperty<Long> formIdProperty() {
        return formId;
    }

    public StringProperty nameProperty() {
        return name;
    }

    public StringProperty shortNameProperty() {
        return shortName;
    }

    public StringProperty addressProperty() {
        return address;
    }

    public StringProperty cityProperty() {
        return city;
    }

    public StringProperty postalCodeProperty() {
        return postalCode;
    }

    public ObjectProperty<BigDecimal> latitudeProperty() {
        return latitude;
    }

    public ObjectProperty<BigDecimal> longitudeProperty() {
        return longitude;
    }

    public ObjectProperty<ScopeLevel> scopeLevelProperty() {
        return scopeLevel;
    }

    public ObjectProperty<FederationDto> federationProperty() {
        return federation;
    }

    public ObjectProperty<LeagueDto> leagueProperty() {
        return league;
    }

    public ObjectProperty<DistrictDto> comiteProperty() {
        return comite;
    }

    public ObjectProperty<ClubDto> clubProperty() {
        return club;
    }
}
