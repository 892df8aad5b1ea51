/*
 * One participant line on a member home session card. A caller sets the display values, and the
 * helper methods turn participantKind and the tone fields into an icon class, a French label and
 * CSS class names. Unknown JSON properties are ignored.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class MemberHomeSessionParticipantDto {

    private String displayName;
    private String participantKind;
    private String genderTone;
    private String attendanceStatus;
    private String attendanceTone;
    private boolean highlightAttendanceBackground;

    public String getDisplayName() { return displayName; }
    public void setDisplayName(final String displayName) { this.displayName = displayName; }

    public String getParticipantKind() { return participantKind; }
    public void setParticipantKind(final String participantKind) { this.participantKind = participantKind; }

    public String getGenderTone() { return genderTone; }
    public void setGenderTone(final String genderTone) { this.genderTone = genderTone; }

    public String getAttendanceStatus() { return attendanceStatus; }
    public void setAttendanceStatus(final String attendanceStatus) { this.attendanceStatus = attendanceStatus; }

    public String getAttendanceTone() { return attendanceTone; }
    public void setAttendanceTone(final String attendanceTone) { this.attendanceTone = attendanceTone; }

    public boolean isHighlightAttendanceBackground() { return highlightAttendanceBackground; }
    public void setHighlightAttendanceBackground(final boolean highlightAttendanceBackground) {
        this.highlightAttendanceBackground = highlightAttendanceBackground;
    }

    /**
     * Only the exact, case-sensitive string TEACHING counts. A null or any other kind yields false
     * and so falls through to the clipboard icon and the Inscription label below.
     */
    public boolean isTeaching() {
        return "TEACHING".equals(participantKind);
    }

    public String kindIconClass() {
        return isTeaching() ? "app-icon--users-coach" : "app-icon--clipboard";
    }

    public String kindLabel() {
        return isTeaching() ? "Enseignement" : "Inscription";
    }

    public String personCssClass() {
        // A null or blank genderTone falls back to neutral. Example: genderTone female, highlight
        // true and attendanceTone present give "my-sessions-card__person--female
        // my-sessions-card__person-bg--present"; with highlight false, or a blank attendanceTone,
        // only the first class is returned.
        String tone = genderTone != null && !genderTone.isBlank() ? genderTone : "neutral";
        StringBuilder css = new StringBuilder("my-sessions-card__person--").append(tone);
        if (highlightAttendanceBackground && attendanceTone != null && !attendanceTone.isBlank()) {
            css.append(" my-sessions-card__person-bg--").append(attendanceTone);
        }
        return css.toString();
    }
}
