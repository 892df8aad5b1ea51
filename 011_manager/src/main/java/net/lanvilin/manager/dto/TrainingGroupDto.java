/*
 * JSON-bound bean for a training group: name, season year, an organizer kind string with four
 * optional organizer references, the member list and the ids of child groups. Null scalar and
 * reference fields are dropped on output and unknown input properties are ignored. The two list
 * fields start empty and their setters turn null into a fresh empty list, so code reading them
 * through the getters can iterate without a null check. An empty list is still written as []
 * because only nulls are excluded.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class TrainingGroupDto {

    private Long id;
    private String name;
    private Integer seasonYear;
    /**
     * Kept as a free string; nothing in this class checks that it agrees with which of the four
     * organizer references below is set.
     */
    private String organizerKind;
    private LongRefDto organizerClub;
    private LongRefDto organizerDistrict;
    private LongRefDto organizerLeague;
    private LongRefDto organizerFederation;
    private List<TrainingGroupMemberDto> members = new ArrayList<>();
    private List<Long> childGroupIds = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public Integer getSeasonYear() {
        return seasonYear;
    }

    public void setSeasonYear(final Integer seasonYear) {
        this.seasonYear = seasonYear;
    }

    public String getOrganizerKind() {
        return organizerKind;
    }

    public void setOrganizerKind(final String organizerKind) {
        this.organizerKind = organizerKind;
    }

    public LongRefDto getOrganizerClub() {
        return organizerClub;
    }

    public void setOrganizerClub(final LongRefDto organizerClub) {
        this.organizerClub = organizerClub;
    }

    public LongRefDto getOrganizerDistrict() {
        return organizerDistrict;
    }

    public void setOrganizerDistrict(final LongRefDto organizerDistrict) {
        this.organizerDistrict = organizerDistrict;
    }

    public LongRefDto getOrganizerLeague() {
        return organizerLeague;
    }

    public void setOrganizerLeague(final LongRefDto organizerLeague) {
        this.organizerLeague = organizerLeague;
    }

    public LongRefDto getOrganizerFederation() {
        return organizerFederation;
    }

    public void setOrganizerFederation(final LongRefDto organizerFederation) {
        this.organizerFederation = organizerFederation;
    }

    public List<TrainingGroupMemberDto> getMembers() {
        return members;
    }

    /**
     * Stores the caller's list itself, not a copy; a null argument becomes a new empty ArrayList.
     */
    public void setMembers(final List<TrainingGroupMemberDto> members) {
        this.members = members != null ? members : new ArrayList<>();
    }

    public List<Long> getChildGroupIds() {
        return childGroupIds;
    }

    public void setChildGroupIds(final List<Long> childGroupIds) {
        this.childGroupIds = childGroupIds != null ? childGroupIds : new ArrayList<>();
    }
}
