/*
 * Describes one membership option from a club's catalog as a Jackson bean, with its price, status,
 * grouping and linked time slot ids. Null references are left out of the output and unknown keys
 * are ignored on input, while the booleans and sortOrder are always written. timeSlotIds is never
 * null: it starts as an empty list, and its setter replaces null with a new one.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Option d'adhésion du catalogue d'un club (prix, statut, créneaux liés).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MembershipOptionDto {

    private Long id;
    private Long clubId;
    private String name;
    /**
     * optionType and status are free strings, and this class enforces no allowed values for them.
     */
    private String optionType;
    private BigDecimal price;
    private String status;
    private boolean mandatory;
    private boolean defaultActive;
    /**
     * Nullable. An option with no group has no selectionGroup key in its JSON.
     */
    private String selectionGroup;
    private int sortOrder;
    /**
     * NON_NULL drops only nulls, so an empty list is still written as [].
     */
    private List<Long> timeSlotIds = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public Long getClubId() {
        return clubId;
    }

    public void setClubId(final Long clubId) {
        this.clubId = clubId;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(final String optionType) {
        this.optionType = optionType;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(final BigDecimal price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(final boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isDefaultActive() {
        return defaultActive;
    }

    public void setDefaultActive(final boolean defaultActive) {
        this.defaultActive = defaultActive;
    }

    public String getSelectionGroup() {
        return selectionGroup;
    }

    public void setSelectionGroup(final String selectionGroup) {
        this.selectionGroup = selectionGroup;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(final int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Returns the live list, so changes made through it show up in this DTO.
     */
    public List<Long> getTimeSlotIds() {
        return timeSlotIds;
    }

    /**
     * A null argument, such as a JSON null, becomes a fresh empty list. Any other list is stored
     * as given, not copied.
     */
    public void setTimeSlotIds(final List<Long> timeSlotIds) {
        this.timeSlotIds = timeSlotIds != null ? timeSlotIds : new ArrayList<>();
    }
}
