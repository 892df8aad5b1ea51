/*
 * Describes one price reduction of a club as a Jackson bean. A fixed amount and a percentage sit
 * side by side with eligibility data: category ids, a family count, a code pattern and a validity
 * window. Null references are left out of the output and unknown keys are ignored on input.
 * categoryIds is never null, because it starts empty and its setter turns null into an empty list.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Réduction de tarif d'adhésion d'un club (montant ou pourcentage, conditions).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MembershipReductionDto {

    private Long id;
    private Long clubId;
    private String name;
    private String description;
    /**
     * Plain string. Amount and percent are both nullable, and this class does not tie either of
     * them to the type, so both or neither may be set.
     */
    private String reductionType;
    private BigDecimal amount;
    private BigDecimal percent;
    private boolean appliesToOptionsWithCourse;
    private String codePattern;
    private String reductionGroup;
    /**
     * Integer rather than int, so that a missing count can be told apart from zero. Null is
     * omitted from the JSON, while 0 is written.
     */
    private Integer familyCount;
    /**
     * Both bounds are optional. Nothing here checks that validFrom is on or before validUntil, and
     * binding relies on the mapper handling java.time types.
     */
    private LocalDate validFrom;
    private LocalDate validUntil;
    private String status;
    /**
     * Primitive, so a missing sortOrder binds as 0.
     */
    private int sortOrder;
    private List<Long> categoryIds = new ArrayList<>();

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

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getReductionType() {
        return reductionType;
    }

    public void setReductionType(final String reductionType) {
        this.reductionType = reductionType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(final BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getPercent() {
        return percent;
    }

    public void setPercent(final BigDecimal percent) {
        this.percent = percent;
    }

    public boolean isAppliesToOptionsWithCourse() {
        return appliesToOptionsWithCourse;
    }

    public void setAppliesToOptionsWithCourse(final boolean appliesToOptionsWithCourse) {
        this.appliesToOptionsWithCourse = appliesToOptionsWithCourse;
    }

    public String getCodePattern() {
        return codePattern;
    }

    public void setCodePattern(final String codePattern) {
        this.codePattern = codePattern;
    }

    public String getReductionGroup() {
        return reductionGroup;
    }

    public void setReductionGroup(final String reductionGroup) {
        this.reductionGroup = reductionGroup;
    }

    public Integer getFamilyCount() {
        return familyCount;
    }

    public void setFamilyCount(final Integer familyCount) {
        this.familyCount = familyCount;
    }

    public LocalDate getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(final LocalDate validFrom) {
        this.validFrom = validFrom;
    }

    public LocalDate getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(final LocalDate validUntil) {
        this.validUntil = validUntil;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(final int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Returns the live list, so adding an id through it changes this reduction.
     */
    public List<Long> getCategoryIds() {
        return categoryIds;
    }

    /**
     * A null argument, from a caller or a JSON null, becomes a new empty list. A non-null list is
     * kept as the same object.
     */
    public void setCategoryIds(final List<Long> categoryIds) {
        this.categoryIds = categoryIds != null ? categoryIds : new ArrayList<>();
    }
}
