/*
 * Holds one option line of a membership enrollment: its id, a reference to the option, the option
 * name and price carried on the line, a sort position and a kind string, with plain accessors for
 * Jackson.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.math.BigDecimal;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MembershipEnrollmentOptionLineDto {

    private Long id;
    private LongRefDto membershipOption;
    private String optionName;
    /**
     * A null price is omitted from JSON output.
     */
    private BigDecimal optionPrice;
    /**
     * Primitive int, so an unset sort order reads as 0 and is still written to JSON despite the
     * NON_NULL rule.
     */
    private int sortOrder;
    /**
     * Free-form string; no allowed values are checked here.
     */
    private String lineKind;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public LongRefDto getMembershipOption() {
        return membershipOption;
    }

    public void setMembershipOption(final LongRefDto membershipOption) {
        this.membershipOption = membershipOption;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(final String optionName) {
        this.optionName = optionName;
    }

    public BigDecimal getOptionPrice() {
        return optionPrice;
    }

    public void setOptionPrice(final BigDecimal optionPrice) {
        this.optionPrice = optionPrice;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(final int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getLineKind() {
        return lineKind;
    }

    public void setLineKind(final String lineKind) {
        this.lineKind = lineKind;
    }
}
