/*
 * Holds the form state for assigning a person to an organisational function at one scope level,
 * with a holder for each possible target: federation, league, committee or club. isValid accepts
 * the form only when the person and the function carry ids and the holder matching the chosen
 * scope carries an id. Holders for the other scopes are ignored. clear returns the scope to CLUB
 * and empties everything else, and duplicateSuffix only drops the id.
 */
package net.lanvilin.manager.client.club.fxo;

import java.time.LocalDate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import net.lanvilin.manager.client.club.ui.personorganizationassignment.PersonOrganizationAssignmentFormModel;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.OrganizationalFunctionDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * View model for {@link net.lanvilin.manager.client.club.ui.personorganizationassignment.PersonOrganizationAssignmentFormModel}.
 */
public final class PersonOrganizationAssignmentFxo extends ModelConfig<
        PersonOrganizationAssignmentFormModel, PersonOrganizationAssignmentFxo> {

    /**
     * Null for a record without an id; both clear and duplicateSuffix set it to null.
     */
    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();
    private final ObjectProperty<PersonFxo> person = new SimpleObjectProperty<>();
    private final ObjectProperty<OrganizationalFunctionDto> organizationalFunction = new SimpleObjectProperty<>();
    /** Default CLUB. */
    private final ObjectProperty<ScopeLevel> scopeLevel = new SimpleObjectProperty<>(ScopeLevel.CLUB);
    private final ObjectProperty<FederationDto> federation = new SimpleObjectProperty<>();
    private final ObjectProperty<LeagueDto> league = new SimpleObjectProperty<>();
    /**
     * Holds a DistrictDto; isValid reads it for the DISTRICT scope.
     */
    private final ObjectProperty<DistrictDto> comite = new SimpleObjectProperty<>();
    private final ObjectProperty<ClubDto> club = new SimpleObjectProperty<>();
    /**
     * isValid does not read the start and end dates.
     */
    private final ObjectProperty<LocalDate> startDate = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> endDate = new SimpleObjectProperty<>();

    public PersonOrganizationAssignmentFxo() {
        super(PersonOrganizationAssignmentFormModel.class);
    }

    public void clear() {
        formId.set(null);
        person.set(null);
        organizationalFunction.set(null);
        scopeLevel.set(ScopeLevel.CLUB);
        federation.set(null);
        league.set(null);
        comite.set(null);
        club.set(null);
        startDate.set(null);
        endDate.set(null);
    }

    /**
     * There is no name to suffix here, so only the id is dropped; person, function, scope, holders
     * and dates carry over into the copy.
     */
    public void duplicateSuffix() {
        formId.set(null);
    }

    public boolean isValid() {
        // A PersonFxo whose id is null fails, just as a missing person does.
        if (person.get() == null || person.get().getId() == null) {
            return false;
        }
        if (organizationalFunction.get() == null || organizationalFunction.get().getId() == null) {
            return false;
        }
        final ScopeLevel sc = scopeLevel.get();
        // Needed because a switch on a null enum throws NullPointerException; a null scope returns
        // false instead.
        if (sc == null) {
            return false;
        }
        // Only the holder for the chosen level is checked, e.g. scope LEAGUE with a league of id 3
        // passes even when club is null.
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

    public ObjectProperty<PersonFxo> personProperty() {
        return person;
    }

    public ObjectProperty<OrganizationalFunctionDto> organizationalFunctionProperty() {
        return organizationalFunction;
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

    public ObjectProperty<LocalDate> startDateProperty() {
        return startDate;
    }

    public ObjectProperty<LocalDate> endDateProperty() {
        return endDate;
    }
}
