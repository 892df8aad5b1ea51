/*
 * One row of a member home sessions list. It carries ids for the session, course, club and
 * teacher, together with ready-made display strings for date, time, place, status and
 * participants, so a view can render it without formatting. It owns a list of
 * MemberHomeSessionParticipantDto entries and is grouped into the past, today and upcoming lists
 * of MemberHomeSessionsDto. Unknown JSON properties are ignored, and unlike the NON_NULL beans,
 * null fields are still written out.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class MemberHomeSessionRowDto {

    private Long sessionId;
    private Long courseId;
    private Long clubId;
    private Long teacherPersonId;
    private String courseName;
    /**
     * Primitive boolean, so it defaults to false when the JSON omits it; Jackson derives the
     * property name courseHasImage from the isCourseHasImage getter and the setCourseHasImage
     * setter alike.
     */
    private boolean courseHasImage;
    private String courseInitial;
    /**
     * The raw LocalDate sits beside the preformatted dateLabel and timeLabel. The labels are
     * separate strings with no link to it, so setting one does not update the others.
     */
    private LocalDate sessionDate;
    private String dateLabel;
    private String timeLabel;
    private String placeLabel;
    private String statusLabel;
    private String statusTone;
    /**
     * Primitive boolean that defaults to false when the JSON omits it.
     */
    private boolean rollcallEditable;
    private String sessionKind;
    private String sessionKindLabel;
    private String participantsLabel;
    /**
     * Starts as an empty list, and the setter replaces null with a new empty list, so
     * getParticipants never returns null and callers can iterate without a check.
     */
    private List<MemberHomeSessionParticipantDto> participants = new ArrayList<>();

    public Long getSessionId() { return sessionId; }
    public void setSessionId(final Long sessionId) { this.sessionId = sessionId; }

    public Long getCourseId() { return courseId; }
    public void setCourseId(final Long courseId) { this.courseId = courseId; }

    public Long getClubId() { return clubId; }
    public void setClubId(final Long clubId) { this.clubId = clubId; }

    public Long getTeacherPersonId() { return teacherPersonId; }
    public void setTeacherPersonId(final Long teacherPersonId) { this.teacherPersonId = teacherPersonId; }

    public String getCourseName() { return courseName; }
    public void setCourseName(final String courseName) { this.courseName = courseName; }

    public boolean isCourseHasImage() { return courseHasImage; }
    public void setCourseHasImage(final boolean courseHasImage) { this.courseHasImage = courseHasImage; }

    public String getCourseInitial() { return courseInitial; }
    public void setCourseInitial(final String courseInitial) { this.courseInitial = courseInitial; }

    public LocalDate getSessionDate() { return sessionDate; }
    public void setSessionDate(final LocalDate sessionDate) { this.sessionDate = sessionDate; }

    public String getDateLabel() { return dateLabel; }
    public void setDateLabel(final String dateLabel) { this.dateLabel = dateLabel; }

    public String getTimeLabel() { return timeLabel; }
    public void setTimeLabel(final String timeLabel) { this.timeLabel = timeLabel; }

    public String getPlaceLabel() { return placeLabel; }
    public void setPlaceLabel(final String placeLabel) { this.placeLabel = placeLabel; }

    public String getStatusLabel() { return statusLabel; }
    public void setStatusLabel(final String statusLabel) { this.statusLabel = statusLabel; }

    public String getStatusTone() { return statusTone; }
    public void setStatusTone(final String statusTone) { this.statusTone = statusTone; }

    public boolean isRollcallEditable() { return rollcallEditable; }
    public void setRollcallEditable(final boolean rollcallEditable) { this.rollcallEditable = rollcallEditable; }

    public String getSessionKind() { return sessionKind; }
    public void setSessionKind(final String sessionKind) { this.sessionKind = sessionKind; }

    public String getSessionKindLabel() { return sessionKindLabel; }
    public void setSessionKindLabel(final String sessionKindLabel) { this.sessionKindLabel = sessionKindLabel; }

    public String getParticipantsLabel() { return participantsLabel; }
    public void setParticipantsLabel(final String participantsLabel) { this.participantsLabel = participantsLabel; }

    public List<MemberHomeSessionParticipantDto> getParticipants() { return participants; }
    public void setParticipants(final List<MemberHomeSessionParticipantDto> participants) {
        this.participants = participants != null ? participants : new ArrayList<>();
    }

    /**
     * Compares the raw sessionKind, not sessionKindLabel, with TEACHING case-sensitively; a null
     * kind yields false.
     */
    public boolean isTeaching() {
        return "TEACHING".equals(sessionKind);
    }
}
