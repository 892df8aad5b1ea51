/*
 * Carries one course occurrence for a club teacher's home screen, ready to display. It pairs a raw
 * session date with preformatted date, time, place and status labels. Nulls are dropped from the
 * JSON output, and unknown incoming properties are ignored. Every accessor only reads or replaces
 * a field, with no conversion.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.LocalDate;

/**
 * Occurrence de cours affichée sur l'accueil d'un professeur du club.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClubTeacherSessionRowDto {

    /**
     * A boxed Long, so a row without an identifier simply omits the key in the JSON.
     */
    private Long sessionId;
    private String courseName;
    /**
     * Kept next to dateLabel so callers can sort or compare by the real date while showing the
     * label. How the LocalDate is written depends on the Jackson mapper's date support.
     */
    private LocalDate sessionDate;
    private String dateLabel;
    private String timeLabel;
    private String placeLabel;
    private String statusLabel;
    /**
     * A free string held next to statusLabel. Nothing here limits its values.
     */
    private String statusTone;
    /**
     * A primitive that defaults to false, so a row that never sets it reports the roll call as not
     * editable. It is always present in the JSON.
     */
    private boolean rollcallEditable;

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(final Long sessionId) {
        this.sessionId = sessionId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(final String courseName) {
        this.courseName = courseName;
    }

    public LocalDate getSessionDate() {
        return sessionDate;
    }

    public void setSessionDate(final LocalDate sessionDate) {
        this.sessionDate = sessionDate;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public void setDateLabel(final String dateLabel) {
        this.dateLabel = dateLabel;
    }

    public String getTimeLabel() {
        return timeLabel;
    }

    public void setTimeLabel(final String timeLabel) {
        this.timeLabel = timeLabel;
    }

    public String getPlaceLabel() {
        return placeLabel;
    }

    public void setPlaceLabel(final String placeLabel) {
        this.placeLabel = placeLabel;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public void setStatusLabel(final String statusLabel) {
        this.statusLabel = statusLabel;
    }

    public String getStatusTone() {
        return statusTone;
    }

    public void setStatusTone(final String statusTone) {
        this.statusTone = statusTone;
    }

    public boolean isRollcallEditable() {
        return rollcallEditable;
    }

    public void setRollcallEditable(final boolean rollcallEditable) {
        this.rollcallEditable = rollcallEditable;
    }
}
