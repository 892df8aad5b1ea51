/*
 * Bean for one audience entry of a training stage session: an optional training group id with its
 * name, a virtualKind string and a sortOrder. All fields are boxed, so absent values stay null and
 * are omitted from JSON output, and unknown input properties are ignored.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class TrainingStageSessionAudienceDto {

    private Long id;
    private Long trainingGroupId;
    private String trainingGroupName;
    private String virtualKind;
    /**
     * Integer rather than int, so a missing order is distinguishable from 0; ordering by it is
     * left to callers.
     */
    private Integer sortOrder;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public Long getTrainingGroupId() {
        return trainingGroupId;
    }

    public void setTrainingGroupId(final Long trainingGroupId) {
        this.trainingGroupId = trainingGroupId;
    }

    public String getTrainingGroupName() {
        return trainingGroupName;
    }

    public void setTrainingGroupName(final String trainingGroupName) {
        this.trainingGroupName = trainingGroupName;
    }

    public String getVirtualKind() {
        return virtualKind;
    }

    public void setVirtualKind(final String virtualKind) {
        this.virtualKind = virtualKind;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(final Integer sortOrder) {
        this.sortOrder = sortOrder;
    }
}
