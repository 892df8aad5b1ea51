/*
 * Describes one weight class within a competition category as a mutable Jackson bean. It holds its
 * own identifier, name and gender, the parent category's identifier, name and age bounds, its
 * weight bounds in kilograms, and a flag for a class with no weight limits. Null fields are
 * omitted on output, and unknown properties are ignored on input.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.math.BigDecimal;

/**
 * Catégorie de poids d'une catégorie de compétition : sexe, bornes de poids en kg ou « sans poids ».
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class WeightCategoryDto {

    private Long id;
    /**
     * The parent category's id, name and age bounds travel with each weight class as plain values;
     * nothing in this class keeps them in step with the category itself.
     */
    private Long categoryId;
    private String categoryName;
    private Integer categoryMinAge;
    private Integer categoryMaxAge;
    private String gender;
    private String name;
    /**
     * BigDecimal keeps weight bounds such as 66.5 exact; either bound may be null, and NON_NULL
     * then leaves it out of the JSON.
     */
    private BigDecimal minWeightKg;
    private BigDecimal maxWeightKg;
    /**
     * A primitive boolean is never null, so NON_NULL never drops it and it is always written; a
     * JSON without withoutWeight leaves it false.
     */
    private boolean withoutWeight;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(final Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(final String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getCategoryMinAge() {
        return categoryMinAge;
    }

    public void setCategoryMinAge(final Integer categoryMinAge) {
        this.categoryMinAge = categoryMinAge;
    }

    public Integer getCategoryMaxAge() {
        return categoryMaxAge;
    }

    public void setCategoryMaxAge(final Integer categoryMaxAge) {
        this.categoryMaxAge = categoryMaxAge;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(final String gender) {
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public BigDecimal getMinWeightKg() {
        return minWeightKg;
    }

    public void setMinWeightKg(final BigDecimal minWeightKg) {
        this.minWeightKg = minWeightKg;
    }

    public BigDecimal getMaxWeightKg() {
        return maxWeightKg;
    }

    public void setMaxWeightKg(final BigDecimal maxWeightKg) {
        this.maxWeightKg = maxWeightKg;
    }

    public boolean isWithoutWeight() {
        return withoutWeight;
    }

    public void setWithoutWeight(final boolean withoutWeight) {
        this.withoutWeight = withoutWeight;
    }
}
