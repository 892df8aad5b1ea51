/*
 * Groups candidate person ids under one diploma code and serves as one element of gradeBatches in
 * the grade session request. The id list starts empty, and a null passed to the setter becomes a
 * new empty ArrayList, so readers can iterate without a null check. Duplicates and order are kept
 * as given.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PassageDeGradeGradeBatch {

    private String diplomeCode;

    private List<Long> candidatePersonIds = new ArrayList<>();

    public String getDiplomeCode() {
        return diplomeCode;
    }

    public void setDiplomeCode(final String diplomeCode) {
        this.diplomeCode = diplomeCode;
    }

    public List<Long> getCandidatePersonIds() {
        return candidatePersonIds;
    }

    public void setCandidatePersonIds(final List<Long> candidatePersonIds) {
        this.candidatePersonIds = candidatePersonIds != null ? candidatePersonIds : new ArrayList<>();
    }
}
