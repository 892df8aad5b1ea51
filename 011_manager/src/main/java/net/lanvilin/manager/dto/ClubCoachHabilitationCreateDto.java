/*
 * Input bean for creating a coach habilitation. The club and the coach are given as plain `Long`
 * ids rather than references, along with a qualification, a discipline and an issue/expiry date
 * pair. Unknown properties are ignored on input, and nulls are omitted on output.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.LocalDate;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClubCoachHabilitationCreateDto {

    private Long clubId;
    private Long coachId;
    private String qualification;
    private String discipline;
    private LocalDate issueDate;
    /**
     * No order between `issueDate` and `expiryDate` is enforced, and either may be null.
     */
    private LocalDate expiryDate;

    public Long getClubId() {
        return clubId;
    }

    public void setClubId(final Long clubId) {
        this.clubId = clubId;
    }

    public Long getCoachId() {
        return coachId;
    }

    public void setCoachId(final Long coachId) {
        this.coachId = coachId;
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
}
