/*
 * Carries one family member as a flat JSON object: the person as an id-only reference, name and
 * licence-code strings, the last licensed season year and two flags. Every property is a wrapper,
 * string or reference type, so NON_NULL leaves any unset value out of the output. Unknown incoming
 * properties are ignored instead of failing the read.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Membre d'une famille : personne, dernière saison licenciée et rôle de responsable du foyer.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class FamilyMemberDto {

    /**
     * Holds only the person's identifier; the first name, last name and licence code beside it are
     * separate values that the getters return as set, not values read through this reference.
     */
    private LongRefDto person;
    private String personFirstName;
    private String personLastName;
    private String personLicenceCode;
    private Integer lastLicenceSeasonYear;
    /**
     * These two flags are Boolean wrappers rather than primitives, so either can be absent (null)
     * and is then omitted from the JSON instead of defaulting to false.
     */
    private Boolean activeCurrentSeason;
    private Boolean householdManager;

    public LongRefDto getPerson() {
        return person;
    }

    public void setPerson(final LongRefDto person) {
        this.person = person;
    }

    public String getPersonFirstName() {
        return personFirstName;
    }

    public void setPersonFirstName(final String personFirstName) {
        this.personFirstName = personFirstName;
    }

    public String getPersonLastName() {
        return personLastName;
    }

    public void setPersonLastName(final String personLastName) {
        this.personLastName = personLastName;
    }

    public String getPersonLicenceCode() {
        return personLicenceCode;
    }

    public void setPersonLicenceCode(final String personLicenceCode) {
        this.personLicenceCode = personLicenceCode;
    }

    public Integer getLastLicenceSeasonYear() {
        return lastLicenceSeasonYear;
    }

    public void setLastLicenceSeasonYear(final Integer lastLicenceSeasonYear) {
        this.lastLicenceSeasonYear = lastLicenceSeasonYear;
    }

    public Boolean getActiveCurrentSeason() {
        return activeCurrentSeason;
    }

    public void setActiveCurrentSeason(final Boolean activeCurrentSeason) {
        this.activeCurrentSeason = activeCurrentSeason;
    }

    public Boolean getHouseholdManager() {
        return householdManager;
    }

    public void setHouseholdManager(final Boolean householdManager) {
        this.householdManager = householdManager;
    }
}
