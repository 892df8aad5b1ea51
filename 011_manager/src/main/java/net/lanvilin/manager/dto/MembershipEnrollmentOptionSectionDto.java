/*
 * Pairs an option group with a flag saying whether its options come with slots; the edit form
 * holds a list of these sections.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/** Une section d'options optionnelles (un groupe + sa nature « créneaux » ou non). */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MembershipEnrollmentOptionSectionDto {

    /**
     * Defaults to false and, being primitive, is always serialized.
     */
    private boolean withSlots;
    /**
     * May be null, and the group is then left out of the JSON.
     */
    private MembershipEnrollmentOptionGroupDto group;

    public boolean isWithSlots() {
        return withSlots;
    }

    public void setWithSlots(final boolean withSlots) {
        this.withSlots = withSlots;
    }

    public MembershipEnrollmentOptionGroupDto getGroup() {
        return group;
    }

    public void setGroup(final MembershipEnrollmentOptionGroupDto group) {
        this.group = group;
    }
}
