/*
 * Carries one training group member as a person identifier only, in a Jackson bean that omits a
 * null personId when serialized and ignores unknown properties on reading.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Membre d'un groupe d'entraînement.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class TrainingGroupMemberDto {

    private Long personId;

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(final Long personId) {
        this.personId = personId;
    }
}
