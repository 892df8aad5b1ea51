/*
 * Represents a training stage session as its identifier plus a list of audiences. It is a Jackson
 * bean that omits null fields when writing and ignores unknown properties when reading.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/**
 * Séance d'un stage de formation, avec ses publics (groupes d'entraînement).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class TrainingStageSessionDto {

    private Long id;
    private List<TrainingStageSessionAudienceDto> audiences = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public List<TrainingStageSessionAudienceDto> getAudiences() {
        return audiences;
    }

    public void setAudiences(final List<TrainingStageSessionAudienceDto> audiences) {
        // A null argument is replaced by a fresh empty list, so this setter keeps audiences
        // non-null and callers of getAudiences can iterate without a check.
        this.audiences = audiences != null ? audiences : new ArrayList<>();
    }
}
