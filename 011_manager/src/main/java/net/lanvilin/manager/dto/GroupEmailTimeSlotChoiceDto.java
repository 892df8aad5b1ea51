/*
 * Pairs a time slot's identifier with a display label as one selectable choice. It carries no
 * JsonInclude annotation, so null fields follow the mapper default.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Créneau de cours proposé dans la segmentation d'un email groupé.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class GroupEmailTimeSlotChoiceDto {

    private Long id;
    private String label;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }
}
