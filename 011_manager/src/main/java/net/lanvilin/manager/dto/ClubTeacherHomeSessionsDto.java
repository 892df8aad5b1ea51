/*
 * Groups a teacher's course-session rows into three lists: past, today and upcoming. Each list
 * starts empty and each setter turns null into an empty list, so the getters never return null and
 * hasAnySession can call isEmpty without null checks.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Groupement des occurrences de cours du prof (passées, du jour, à venir).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClubTeacherHomeSessionsDto {

    private List<ClubTeacherSessionRowDto> past = new ArrayList<>();

    private List<ClubTeacherSessionRowDto> today = new ArrayList<>();

    private List<ClubTeacherSessionRowDto> upcoming = new ArrayList<>();

    public List<ClubTeacherSessionRowDto> getPast() {
        return past;
    }

    public void setPast(final List<ClubTeacherSessionRowDto> past) {
        this.past = past != null ? past : new ArrayList<>();
    }

    public List<ClubTeacherSessionRowDto> getToday() {
        return today;
    }

    public void setToday(final List<ClubTeacherSessionRowDto> today) {
        this.today = today != null ? today : new ArrayList<>();
    }

    public List<ClubTeacherSessionRowDto> getUpcoming() {
        return upcoming;
    }

    public void setUpcoming(final List<ClubTeacherSessionRowDto> upcoming) {
        this.upcoming = upcoming != null ? upcoming : new ArrayList<>();
    }

    /**
     * True when at least one of the three lists has a row, for example one upcoming session and no
     * past or current ones.
     */
    public boolean hasAnySession() {
        return !past.isEmpty() || !today.isEmpty() || !upcoming.isEmpty();
    }
}
