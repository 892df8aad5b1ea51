/*
 * Pairs its own id with a membership option id and name plus a sort position; null fields are
 * omitted when serialized and unknown properties are ignored.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MembershipCategoryOptionDto {

    private Long id;
    private Long membershipOptionId;
    private String membershipOptionName;
    /**
     * sortOrder is an Integer, so an unset position stays null rather than 0 and is left out of
     * the JSON.
     */
    private Integer sortOrder;

    public Long getId() { return id; }
    public void setId(final Long id) { this.id = id; }

    public Long getMembershipOptionId() { return membershipOptionId; }
    public void setMembershipOptionId(final Long membershipOptionId) { this.membershipOptionId = membershipOptionId; }

    public String getMembershipOptionName() { return membershipOptionName; }
    public void setMembershipOptionName(final String membershipOptionName) { this.membershipOptionName = membershipOptionName; }

    public Integer getSortOrder() { return sortOrder; }
    public void setSortOrder(final Integer sortOrder) { this.sortOrder = sortOrder; }
}
