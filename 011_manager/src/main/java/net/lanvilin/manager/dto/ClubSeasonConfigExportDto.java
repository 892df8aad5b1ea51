/*
 * Carries one club's season configuration as a JSON document. It holds the club identity, the
 * season year, an export timestamp and five lists of configuration DTOs: membership categories,
 * options, reductions, courses and places. Jackson writes it with null fields omitted and ignores
 * unknown properties when reading. Each list field starts empty and each list setter replaces null
 * with a new empty list, so the list getters never return null. The setters store the list they
 * receive, not a copy, so later changes the caller makes to that list are visible here.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * Export JSON de la configuration saisonnière d'un club.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClubSeasonConfigExportDto {

    /**
     * New instances take this value as their format version. A document read from JSON keeps the
     * version it carried, and one without that property keeps 1.
     */
    public static final int CURRENT_FORMAT_VERSION = 1;

    /**
     * A primitive int is never null, so NON_NULL always writes this version into the JSON.
     */
    private int formatVersion = CURRENT_FORMAT_VERSION;
    private Long clubId;
    private String clubCode;
    private String clubName;
    private Integer seasonYear;
    /**
     * Left null unless set, in which case NON_NULL omits it from the output.
     */
    private Instant exportedAt;
    private List<MembershipCategoryDto> membershipCategories = new ArrayList<>();
    private List<MembershipOptionDto> membershipOptions = new ArrayList<>();
    private List<CourseDto> courses = new ArrayList<>();
    private List<MembershipReductionDto> membershipReductions = new ArrayList<>();
    private List<PlaceDto> places = new ArrayList<>();

    public int getFormatVersion() {
        return formatVersion;
    }

    public void setFormatVersion(final int formatVersion) {
        this.formatVersion = formatVersion;
    }

    public Long getClubId() {
        return clubId;
    }

    public void setClubId(final Long clubId) {
        this.clubId = clubId;
    }

    public String getClubCode() {
        return clubCode;
    }

    public void setClubCode(final String clubCode) {
        this.clubCode = clubCode;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(final String clubName) {
        this.clubName = clubName;
    }

    public Integer getSeasonYear() {
        return seasonYear;
    }

    public void setSeasonYear(final Integer seasonYear) {
        this.seasonYear = seasonYear;
    }

    public Instant getExportedAt() {
        return exportedAt;
    }

    public void setExportedAt(final Instant exportedAt) {
        this.exportedAt = exportedAt;
    }

    public List<MembershipCategoryDto> getMembershipCategories() {
        return membershipCategories;
    }

    public void setMembershipCategories(final List<MembershipCategoryDto> membershipCategories) {
        // A null list, for example a JSON null, becomes an empty list so that code iterating over
        // the categories needs no null check. The other list setters follow the same rule.
        this.membershipCategories = membershipCategories != null ? membershipCategories : new ArrayList<>();
    }

    public List<MembershipOptionDto> getMembershipOptions() {
        return membershipOptions;
    }

    public void setMembershipOptions(final List<MembershipOptionDto> membershipOptions) {
        this.membershipOptions = membershipOptions != null ? membershipOptions : new ArrayList<>();
    }

    public List<CourseDto> getCourses() {
        return courses;
    }

    public void setCourses(final List<CourseDto> courses) {
        this.courses = courses != null ? courses : new ArrayList<>();
    }

    public List<MembershipReductionDto> getMembershipReductions() {
        return membershipReductions;
    }

    public void setMembershipReductions(final List<MembershipReductionDto> membershipReductions) {
        this.membershipReductions = membershipReductions != null ? membershipReductions : new ArrayList<>();
    }

    public List<PlaceDto> getPlaces() {
        return places;
    }

    public void setPlaces(final List<PlaceDto> places) {
        this.places = places != null ? places : new ArrayList<>();
    }
}
