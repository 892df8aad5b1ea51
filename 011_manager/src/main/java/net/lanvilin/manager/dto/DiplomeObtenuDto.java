/*
 * Records a diploma held by a person, with a person reference, discipline, pathway, diploma
 * number, the date it was obtained and an optional end of validity. The bean only stores values:
 * dates are not compared, and strings are not checked. Null fields are left out of the JSON, and
 * unknown properties are ignored.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.LocalDate;

/**
 * Diplôme obtenu par une personne (discipline, filière, numéro, date d'obtention et fin de validité).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class DiplomeObtenuDto {

    private Long id;
    /**
     * The holder as a reference, not a full person object.
     */
    private LongRefDto person;
    /**
     * Discipline and pathway are plain strings here, not references.
     */
    private String discipline;
    private String pathway;
    private String diplomaNumber;
    /**
     * Both dates are nullable. A null validUntil is omitted from the JSON, and nothing here checks
     * that it follows obtainedOn.
     */
    private LocalDate obtainedOn;
    /**
     * Validity is not computed here, and callers compare this date themselves.
     */
    private LocalDate validUntil;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public LongRefDto getPerson() {
        return person;
    }

    public void setPerson(final LongRefDto person) {
        this.person = person;
    }

    public String getDiscipline() {
        return discipline;
    }

    public void setDiscipline(final String discipline) {
        this.discipline = discipline;
    }

    public String getPathway() {
        return pathway;
    }

    public void setPathway(final String pathway) {
        this.pathway = pathway;
    }

    public String getDiplomaNumber() {
        return diplomaNumber;
    }

    public void setDiplomaNumber(final String diplomaNumber) {
        this.diplomaNumber = diplomaNumber;
    }

    public LocalDate getObtainedOn() {
        return obtainedOn;
    }

    public void setObtainedOn(final LocalDate obtainedOn) {
        this.obtainedOn = obtainedOn;
    }

    public LocalDate getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(final LocalDate validUntil) {
        this.validUntil = validUntil;
    }
}
