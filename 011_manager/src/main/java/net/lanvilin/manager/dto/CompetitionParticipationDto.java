/*
 * Records one competitor's entry in a competition as a Jackson bean. The competitor is identified
 * by member and club code strings, the competition by a reference. The bean also holds the
 * registered category, a status and notes. Null fields are dropped from the JSON, unknown
 * properties are ignored, and the accessors only read or replace fields.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Inscription d'un compétiteur (code adhérent, code club) à une compétition, avec la catégorie retenue.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class CompetitionParticipationDto {

    /**
     * This is the entry's own identifier, separate from the competition reference.
     */
    private Long id;
    /**
     * A reference to the competition, not the full competition object.
     */
    private LongRefDto competition;
    /**
     * The competitor is identified by these two codes rather than by a person reference.
     */
    private String codeAdherent;
    private String codeClub;
    /**
     * The category is held as a string, not as a weight category reference or id.
     */
    private String registeredCategory;
    /**
     * A free string, with no fixed set of values enforced here.
     */
    private String status;
    private String notes;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public LongRefDto getCompetition() {
        return competition;
    }

    public void setCompetition(final LongRefDto competition) {
        this.competition = competition;
    }

    public String getCodeAdherent() {
        return codeAdherent;
    }

    public void setCodeAdherent(final String codeAdherent) {
        this.codeAdherent = codeAdherent;
    }

    public String getCodeClub() {
        return codeClub;
    }

    public void setCodeClub(final String codeClub) {
        this.codeClub = codeClub;
    }

    public String getRegisteredCategory() {
        return registeredCategory;
    }

    public void setRegisteredCategory(final String registeredCategory) {
        this.registeredCategory = registeredCategory;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }
}
