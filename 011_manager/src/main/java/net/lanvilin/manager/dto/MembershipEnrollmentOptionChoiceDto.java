/*
 * Carries one option as offered in a group of the enrollment form. Jackson reads and writes it
 * through its accessors.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.math.BigDecimal;

/**
 * Option proposée dans un groupe d'options du formulaire d'adhésion.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MembershipEnrollmentOptionChoiceDto {

    private Long id;
    private String name;
    /**
     * Nullable. When no price is set, the key is absent from the JSON rather than sent as zero.
     */
    private BigDecimal price;
    /**
     * Both flags are primitives. A payload that omits them binds as false, and they are always
     * written out.
     */
    private boolean mandatory;
    private boolean selectable;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(final BigDecimal price) {
        this.price = price;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(final boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(final boolean selectable) {
        this.selectable = selectable;
    }
}
