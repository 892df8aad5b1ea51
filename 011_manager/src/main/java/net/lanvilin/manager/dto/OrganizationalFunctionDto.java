/*
 * Represents one organizational function entry with a code, a label, a display position and an
 * active flag. Jackson reads and writes it through its accessors.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Fonction organisationnelle (président, trésorier…) : code, libellé et ordre d'affichage.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class OrganizationalFunctionDto {

    private Long id;
    private String code;
    private String label;
    /**
     * Primitive, so a missing sortOrder binds as 0 and is always written.
     */
    private int sortOrder;
    /**
     * Defaults to false, so an entry bound from JSON without an active key reads as inactive.
     */
    private boolean active;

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

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(final int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }
}
