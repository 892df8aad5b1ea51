/*
 * Read-side view of a coach habilitation. It has the qualification, discipline and dates found in
 * the create and update beans, plus an id, club, coach and validator references, a season year, a
 * state string and a habilitation flag. A second group of fields holds flat display values that
 * sit beside the references rather than inside them. Jackson omits null fields on output, so unset
 * display values simply disappear from the JSON.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.LocalDate;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClubCoachHabilitationDto {

    private Long id;
    private LongRefDto club;
    private LongRefDto coach;
    private String qualification;
    private String discipline;
    private LocalDate issueDate;
    private LocalDate expiryDate;
    private Integer seasonYear;
    /**
     * This is a primitive boolean, so it defaults to false and, unlike the other fields, is always
     * written even under `NON_NULL`.
     */
    private boolean habilitation;
    private LongRefDto validator;
    /**
     * The state is a raw string; this bean does not restrict it to any set of values.
     */
    private String state;

    /**
     * From here on the fields are display copies. Nothing links them to `coach` or `validator`, so
     * they can disagree with those references if only one side is updated.
     */
    private String coachCode;
    private String coachLabel;
    private String coachSex;
    /**
     * `licenceSeasonYear` is a separate field from `seasonYear`, and the two years may hold
     * different values.
     */
    private Integer licenceSeasonYear;
    private String validatorLabel;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public LongRefDto getClub() {
        return club;
    }

    public void setClub(final LongRefDto club) {
        this.club = club;
    }

    public LongRefDto getCoach() {
        return coach;
    }

    public void setCoach(final LongRefDto coach) {
        this.coach = coach;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(final String qualification) {
        this.qualification = qualification;
    }

    public String getDiscipline() {
        return discipline;
    }

    public void setDiscipline(final String discipline) {
        this.discipline = discipline;
    }

    public LocalDate getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(final LocalDate issueDate) {
        this.issueDate = issueDate;
    }

    public LocalDate getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(final LocalDate expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Integer getSeasonYear() {
        return seasonYear;
    }

    public void setSeasonYear(final Integer seasonYear) {
        this.seasonYear = seasonYear;
    }

    public boolean isHabilitation() {
        return habilitation;
    }

    public void setHabilitation(final boolean habilitation) {
        this.habilitation = habilitation;
    }

    public LongRefDto getValidator() {
        return validator;
    }

    public void setValidator(final LongRefDto validator) {
        this.validator = validator;
    }

    public String getState() {
        return state;
    }

    public void setState(final String state) {
        this.state = state;
    }

    public String getCoachCode() {
        return coachCode;
    }

    public void setCoachCode(final String coachCode) {
        this.coachCode = coachCode;
    }

    public String getCoachLabel() {
        return coachLabel;
    }

    public void setCoachLabel(final String coachLabel) {
        this.coachLabel = coachLabel;
    }

    public String getCoachSex() {
        return coachSex;
    }

    public void setCoachSex(final String coachSex) {
        this.coachSex = coachSex;
    }

    public Integer getLicenceSeasonYear() {
        return licenceSeasonYear;
    }

    public void setLicenceSeasonYear(final Integer licenceSeasonYear) {
        this.licenceSeasonYear = licenceSeasonYear;
    }

    public String getValidatorLabel() {
        return validatorLabel;
    }

    public void setValidatorLabel(final String validatorLabel) {
        this.validatorLabel = validatorLabel;
    }
}
