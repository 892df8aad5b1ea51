/*
 * Describes one competition as a mutable Jackson bean used both to read and to send competition
 * data. It holds the name, discipline and format, the organizer as text plus typed references, the
 * place, dates and season year, an optional competition it qualifies for, and weight categories in
 * two forms. A null field is omitted from the JSON, and unknown properties are ignored on reading.
 * Accessors copy nothing and check nothing, so any consistency between fields is left to the code
 * that fills the object.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.LocalDate;
import java.util.List;

/**
 * Compétition : discipline, format, organisateur (club, comité, ligue ou fédération selon le type),
 * lieu, dates, saison, compétition qualificative et catégories de poids ouvertes.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class CompetitionDto {

    /**
     * A null id leaves the key out of the JSON entirely.
     */
    private Long id;
    private String name;
    /**
     * Plain strings, with no validation or fixed set of values applied here.
     */
    private String discipline;
    private String competitionFormat;
    /**
     * A primitive, so it defaults to false and is always serialized, unlike the boxed fields
     * around it.
     */
    private boolean active;
    /**
     * A free-text organizer name, held independently of the typed organizer references below.
     */
    private String organizer;
    /**
     * Nothing in this class ties this value to which of the four organizer references is set. All
     * four can be filled or left null at the same time.
     */
    private String organizerKind;
    private LongRefDto organizerClub;
    private LongRefDto organizerDistrict;
    /**
     * Unlike the other organizer references, the league uses LeagueRefDto rather than LongRefDto.
     */
    private LeagueRefDto organizerLeague;
    private LongRefDto organizerFederation;
    /**
     * A reference to another competition. It is null, and therefore omitted from the JSON, when
     * there is none.
     */
    private LongRefDto qualifiesForCompetition;
    /**
     * The place is held both as a reference and as a display label, and the two are set
     * separately.
     */
    private LongRefDto place;
    private String locationLabel;
    /**
     * Both dates are nullable, and nothing here checks that endDate falls on or after startDate.
     */
    private LocalDate startDate;
    private LocalDate endDate;
    /**
     * A boxed Integer, so an unknown season stays null and is not written to the JSON.
     */
    private Integer seasonYear;
    /**
     * Weight categories come in two parallel forms, full objects and bare ids. Neither list has a
     * default, and they are never kept in sync here.
     */
    private List<WeightCategoryDto> weightCategories;
    private List<Long> weightCategoryIds;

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

    public String getDiscipline() {
        return discipline;
    }

    public void setDiscipline(final String discipline) {
        this.discipline = discipline;
    }

    public String getCompetitionFormat() {
        return competitionFormat;
    }

    public void setCompetitionFormat(final String competitionFormat) {
        this.competitionFormat = competitionFormat;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public String getOrganizer() {
        return organizer;
    }

    public void setOrganizer(final String organizer) {
        this.organizer = organizer;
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

    public LeagueRefDto getOrganizerLeague() {
        return organizerLeague;
    }

    public void setOrganizerLeague(final LeagueRefDto organizerLeague) {
        this.organizerLeague = organizerLeague;
    }

    public LongRefDto getOrganizerFederation() {
        return organizerFederation;
    }

    public void setOrganizerFederation(final LongRefDto organizerFederation) {
        this.organizerFederation = organizerFederation;
    }

    public LongRefDto getQualifiesForCompetition() {
        return qualifiesForCompetition;
    }

    public void setQualifiesForCompetition(final LongRefDto qualifiesForCompetition) {
        this.qualifiesForCompetition = qualifiesForCompetition;
    }

    public LongRefDto getPlace() {
        return place;
    }

    public void setPlace(final LongRefDto place) {
        this.place = place;
    }

    public String getLocationLabel() {
        return locationLabel;
    }

    public void setLocationLabel(final String locationLabel) {
        this.locationLabel = locationLabel;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(final LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(final LocalDate endDate) {
        this.endDate = endDate;
    }

    public Integer getSeasonYear() {
        return seasonYear;
    }

    public void setSeasonYear(final Integer seasonYear) {
        this.seasonYear = seasonYear;
    }

    public List<WeightCategoryDto> getWeightCategories() {
        return weightCategories;
    }

    public void setWeightCategories(final List<WeightCategoryDto> weightCategories) {
        // Stores the caller's list reference as is, so later changes to that list show through the
        // getter.
        this.weightCategories = weightCategories;
    }

    public List<Long> getWeightCategoryIds() {
        return weightCategoryIds;
    }

    public void setWeightCategoryIds(final List<Long> weightCategoryIds) {
        // Like setWeightCategories, this keeps the given list without copying it, and a null list
        // stays null.
        this.weightCategoryIds = weightCategoryIds;
    }
}
