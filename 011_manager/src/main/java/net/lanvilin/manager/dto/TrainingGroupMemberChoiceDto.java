/*
 * Describes one person offered as a selectable training group member: person id, display name, sex
 * and age category as strings, and a flag for external licensees. It is bound to JSON with null
 * fields omitted and unknown properties ignored.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class TrainingGroupMemberChoiceDto {

    private Long personId;
    private String displayName;
    private String sex;
    private String ageCategory;
    /**
     * Primitive, so it reads as false when absent from the input and is always present in the
     * output.
     */
    private boolean externalLicensee;

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(final Long personId) {
        this.personId = personId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(final String sex) {
        this.sex = sex;
    }

    public String getAgeCategory() {
        return ageCategory;
    }

    public void setAgeCategory(final String ageCategory) {
        this.ageCategory = ageCategory;
    }

    public boolean isExternalLicensee() {
        return externalLicensee;
    }

    public void setExternalLicensee(final boolean externalLicensee) {
        this.externalLicensee = externalLicensee;
    }
}
