/*
 * One participant of a training stage, with person id, name, sex and attendance status, serialized
 * without null fields; personCssClass maps the sex value to one of three CSS modifier classes.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MemberTrainingStageParticipantDto {

    private Long personId;
    private String displayName;
    private String sex;
    private String attendanceStatus;

    public Long getPersonId() { return personId; }
    public void setPersonId(final Long personId) { this.personId = personId; }

    public String getDisplayName() { return displayName; }
    public void setDisplayName(final String displayName) { this.displayName = displayName; }

    public String getSex() { return sex; }
    public void setSex(final String sex) { this.sex = sex; }

    public String getAttendanceStatus() { return attendanceStatus; }
    public void setAttendanceStatus(final String attendanceStatus) { this.attendanceStatus = attendanceStatus; }

    public String personCssClass() {
        if (sex == null) {
            return "my-sessions-card__person--neutral";
        }
        // The value is trimmed and upper-cased, so " f" and "Female" both start with F. F gives
        // female, M or H gives male, and null or any other value, including a blank one, gives
        // neutral.
        final String normalized = sex.trim().toUpperCase();
        if (normalized.startsWith("F")) {
            return "my-sessions-card__person--female";
        }
        if (normalized.startsWith("M") || normalized.startsWith("H")) {
            return "my-sessions-card__person--male";
        }
        return "my-sessions-card__person--neutral";
    }
}
