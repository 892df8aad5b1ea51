/*
 * Request body for a grade session. It carries session metadata, a referentiel grade, organizer
 * references at club, district, league and federation level, and the people involved. Jury ids are
 * positional. Candidates come both as a flat id list and grouped by diploma code in gradeBatches.
 * removedGradeObtenuIds lists existing rows to delete. All fields are plain nullable slots with no
 * defaults, so code that reads it must handle null lists. Null fields are omitted on output and
 * unknown input properties are ignored.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.LocalDate;
import java.util.List;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PassageDeGradeCreateRequest {

    private String sessionName;

    /**
     * This is a date only, with no time of day.
     */
    private LocalDate obtainedOn;

    private String voieObtention;

    private String commission;

    private String styleGrade;

    /** Type de grade. */
    private ReferentielGradeDto referentielGrade;

    private LongRefDto club;

    private LongRefDto district;

    /**
     * The league reference uses LeagueRefDto, while club, district and federation use LongRefDto.
     */
    private LeagueRefDto league;

    private LongRefDto federation;

    /**
     * Jury dans l'ordre : index 0, 1, 2.
     */
    private List<Long> juryPersonIds;

    /**
     * This list is held independently of the ids inside gradeBatches, and this class does not
     * cross-check the two.
     */
    private List<Long> candidatePersonIds;

    /**
     * Groupes par diplome : chaque lot contient un code grade et les participants concernes.
     */
    private List<PassageDeGradeGradeBatch> gradeBatches;

    /**
     * Lignes a supprimer.
     */
    private List<Long> removedGradeObtenuIds;

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(final String sessionName) {
        this.sessionName = sessionName;
    }

    public LocalDate getObtainedOn() {
        return obtainedOn;
    }

    public void setObtainedOn(final LocalDate obtainedOn) {
        this.obtainedOn = obtainedOn;
    }

    public String getVoieObtention() {
        return voieObtention;
    }

    public void setVoieObtention(final String voieObtention) {
        this.voieObtention = voieObtention;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(final String commission) {
        this.commission = commission;
    }

    public String getStyleGrade() {
        return styleGrade;
    }

    public void setStyleGrade(final String styleGrade) {
        this.styleGrade = styleGrade;
    }

    public ReferentielGradeDto getReferentielGrade() {
        return referentielGrade;
    }

    public void setReferentielGrade(final ReferentielGradeDto referentielGrade) {
        this.referentielGrade = referentielGrade;
    }

    public LongRefDto getClub() {
        return club;
    }

    public void setClub(final LongRefDto club) {
        this.club = club;
    }

    public LongRefDto getDistrict() {
        return district;
    }

    public void setDistrict(final LongRefDto district) {
        this.district = district;
    }

    public LeagueRefDto getLeague() {
        return league;
    }

    public void setLeague(final LeagueRefDto league) {
        this.league = league;
    }

    public LongRefDto getFederation() {
        return federation;
    }

    public void setFederation(final LongRefDto federation) {
        this.federation = federation;
    }

    public List<Long> getJuryPersonIds() {
        return juryPersonIds;
    }

    /**
     * The list is stored as given, so its order is kept: position 0, 1 and 2 are the first, second
     * and third jury member. This setter accepts a list of any length.
     */
    public void setJuryPersonIds(final List<Long> juryPersonIds) {
        this.juryPersonIds = juryPersonIds;
    }

    public List<Long> getCandidatePersonIds() {
        return candidatePersonIds;
    }

    public void setCandidatePersonIds(final List<Long> candidatePersonIds) {
        this.candidatePersonIds = candidatePersonIds;
    }

    public List<PassageDeGradeGradeBatch> getGradeBatches() {
        return gradeBatches;
    }

    /**
     * The outer list may be null. Each batch inside never holds a null id list, because
     * PassageDeGradeGradeBatch replaces null with an empty list.
     */
    public void setGradeBatches(final List<PassageDeGradeGradeBatch> gradeBatches) {
        this.gradeBatches = gradeBatches;
    }

    public List<Long> getRemovedGradeObtenuIds() {
        return removedGradeObtenuIds;
    }

    /**
     * These are ids of existing rows to drop. A null or empty list is simply stored, and how each
     * is treated is up to the code that reads this request.
     */
    public void setRemovedGradeObtenuIds(final List<Long> removedGradeObtenuIds) {
        this.removedGradeObtenuIds = removedGradeObtenuIds;
    }
}
