/*
 * Request for an email preview: which person ids to include, which email scope to use, and an
 * optional season year. A null id list becomes an empty ArrayList. A null scope falls back to
 * PRIMARY, both in the setter and again in the getter, so callers always read a non-null scope.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonEmailPreviewRequestDto {

    private List<Long> personIds = new ArrayList<>();

    private PersonEmailScope emailScope = PersonEmailScope.PRIMARY;

    /**
     * Unlike the other two fields, this one has no default, so it stays null unless it is sent.
     */
    private Integer seasonYear;

    public List<Long> getPersonIds() {
        return personIds;
    }

    public void setPersonIds(final List<Long> personIds) {
        this.personIds = personIds != null ? personIds : new ArrayList<>();
    }

    public PersonEmailScope getEmailScope() {
        // The scope is checked again on read, so PRIMARY is returned even if the field holds null.
        return emailScope != null ? emailScope : PersonEmailScope.PRIMARY;
    }

    public void setEmailScope(final PersonEmailScope emailScope) {
        this.emailScope = emailScope != null ? emailScope : PersonEmailScope.PRIMARY;
    }

    public Integer getSeasonYear() {
        return seasonYear;
    }

    public void setSeasonYear(final Integer seasonYear) {
        this.seasonYear = seasonYear;
    }
}
