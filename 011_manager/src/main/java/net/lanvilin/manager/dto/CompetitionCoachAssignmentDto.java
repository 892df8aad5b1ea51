/*
 * Links one coach, given as a reference, to a competition entry for a club. Both values are
 * nullable, and a null one is left out of the JSON.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Affectation d'un coach (personne) à une compétition pour un club.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class CompetitionCoachAssignmentDto {

    /**
     * This is the assignment's own identifier, separate from the coach reference below.
     */
    private Long id;
    private LongRefDto coach;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public LongRefDto getCoach() {
        return coach;
    }

    public void setCoach(final LongRefDto coach) {
        this.coach = coach;
    }
}
