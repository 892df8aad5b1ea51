/*
 * Mutable Jackson bean holding an id, `LongRefDto` references to a person and a club, and three
 * free strings: `instanceType`, `fonction` and `styles`. Null fields are left out of serialized
 * JSON, and unknown incoming properties are ignored, so partial payloads still map.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class AffectationInstanceDto {

    private Long id;
    /**
     * `person` and `club` hold references, not embedded objects, and nothing here requires either
     * to be set.
     */
    private LongRefDto person;
    private LongRefDto club;
    private String instanceType;
    private String fonction;
    private String styles;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public LongRefDto getPerson() {
        return person;
    }

    public void setPerson(final LongRefDto person) {
        this.person = person;
    }

    public LongRefDto getClub() {
        return club;
    }

    public void setClub(final LongRefDto club) {
        this.club = club;
    }

    public String getInstanceType() {
        return instanceType;
    }

    public void setInstanceType(final String instanceType) {
        this.instanceType = instanceType;
    }

    public String getFonction() {
        return fonction;
    }

    public void setFonction(final String fonction) {
        this.fonction = fonction;
    }

    public String getStyles() {
        return styles;
    }

    public void setStyles(final String styles) {
        this.styles = styles;
    }
}
