/*
 * JSON data object for a competition category: id, code, name, a category type kept as free text,
 * and an optional age range. Nulls are left out when writing, and unknown properties are ignored
 * when reading.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Catégorie de compétition : type de catégorie et tranche d'âge (bornes incluses, facultatives).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class CategoryDto {

    private Long id;
    private String code;
    private String name;
    private String categoryType;
    /**
     * minAge and maxAge are boxed, so a missing bound stays null and NON_NULL leaves it out of the
     * JSON; nothing here checks that minAge does not exceed maxAge.
     */
    private Integer minAge;
    private Integer maxAge;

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

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(final String categoryType) {
        this.categoryType = categoryType;
    }

    public Integer getMinAge() {
        return minAge;
    }

    public void setMinAge(final Integer minAge) {
        this.minAge = minAge;
    }

    public Integer getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(final Integer maxAge) {
        this.maxAge = maxAge;
    }
}
