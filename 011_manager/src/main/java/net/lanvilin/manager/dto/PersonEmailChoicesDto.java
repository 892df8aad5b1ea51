/*
 * Bundles a list of per-person email choices with an optional season year. The list starts empty,
 * and a null given to the setter becomes a new empty ArrayList. seasonYear stays a nullable
 * Integer that is null until it is set.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class PersonEmailChoicesDto {

    private List<PersonEmailPersonChoiceDto> persons = new ArrayList<>();

    private Integer seasonYear;

    public List<PersonEmailPersonChoiceDto> getPersons() {
        return persons;
    }

    public void setPersons(final List<PersonEmailPersonChoiceDto> persons) {
        this.persons = persons != null ? persons : new ArrayList<>();
    }

    public Integer getSeasonYear() {
        return seasonYear;
    }

    public void setSeasonYear(final Integer seasonYear) {
        this.seasonYear = seasonYear;
    }
}
