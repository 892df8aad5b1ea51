/*
 * Describes a district committee with an id, a code, a name and a reference to its league. Null
 * fields are left out of the JSON, and unknown properties are ignored.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Comité départemental, rattaché à une ligue.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class DistrictDto {

    private Long id;
    private String code;
    private String name;
    /**
     * A LeagueRefDto reference rather than a full league object. It is null, and therefore omitted
     * from the JSON, when no league is set.
     */
    private LeagueRefDto league;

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

    public LeagueRefDto getLeague() {
        return league;
    }

    public void setLeague(final LeagueRefDto league) {
        this.league = league;
    }
}
