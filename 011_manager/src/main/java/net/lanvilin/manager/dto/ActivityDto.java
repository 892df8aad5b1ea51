/*
 * JSON data object for an activity: id, code, label and a reference to its activity group. Null
 * fields are left out when writing, and unknown properties in a payload are ignored instead of
 * failing the read.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Activité pratiquée (code et libellé), rattachée à un groupe d'activités.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ActivityDto {

    private Long id;
    private String code;
    private String label;
    /**
     * The group is held as a LongRefDto reference rather than a full ActivityGroupDto.
     */
    private LongRefDto activityGroup;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public LongRefDto getActivityGroup() {
        return activityGroup;
    }

    public void setActivityGroup(final LongRefDto activityGroup) {
        this.activityGroup = activityGroup;
    }
}
