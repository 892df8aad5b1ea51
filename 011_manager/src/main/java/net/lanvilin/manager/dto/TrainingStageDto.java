/*
 * JSON-bound bean for a training stage with its season year, an organizer kind and five organizer
 * references (club, district, league, federation and person), a place reference, and its list of
 * sessions. The person and place references are paired with plain display strings, and the class
 * does not keep each pair in step. Null fields are omitted on output and unknown properties are
 * ignored on input. The session list starts empty and its setter replaces null with a new empty
 * list, so getSessions returns a list under normal setter use.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class TrainingStageDto {

    private Long id;
    private String name;
    private Integer seasonYear;
    private String organizerKind;
    private LongRefDto organizerClub;
    private LongRefDto organizerDistrict;
    private LongRefDto organizerLeague;
    private LongRefDto organizerFederation;
    private LongRefDto organizerPerson;
    /**
     * Set independently of organizerPerson; a caller that changes one must update the other
     * itself.
     */
    private String organizerPersonDisplayName;
    private LongRefDto place;
    /**
     * Like organizerPersonDisplayName, this text is not derived from place and can drift from it
     * if only one is set.
     */
    private String placeName;
    private List<TrainingStageSessionDto> sessions = new ArrayList<>();
    /**
     * Boxed so that three states survive a round trip: true, false, and null, which leaves the
     * property out of the JSON entirely.
     */
    private Boolean sendNotification;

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

    public LongRefDto getOrganizerPerson() {
        return organizerPerson;
    }

    public void setOrganizerPerson(final LongRefDto organizerPerson) {
        this.organizerPerson = organizerPerson;
    }

    public String getOrganizerPersonDisplayName() {
        return organizerPersonDisplayName;
    }

    public void setOrganizerPersonDisplayName(final String organizerPersonDisplayName) {
        this.organizerPersonDisplayName = organizerPersonDisplayName;
    }

    public LongRefDto getPlace() {
        return place;
    }

    public void setPlace(final LongRefDto place) {
        this.place = place;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(final String placeName) {
        this.placeName = placeName;
    }

    public List<TrainingStageSessionDto> getSessions() {
        return sessions;
    }

    /**
     * The given list is kept by reference; passing null yields a fresh empty ArrayList rather than
     * clearing a shared one.
     */
    public void setSessions(final List<TrainingStageSessionDto> sessions) {
        this.sessions = sessions != null ? sessions : new ArrayList<>();
    }

    public Boolean getSendNotification() {
        return sendNotification;
    }

    public void setSendNotification(final Boolean sendNotification) {
        this.sendNotification = sendNotification;
    }
}
