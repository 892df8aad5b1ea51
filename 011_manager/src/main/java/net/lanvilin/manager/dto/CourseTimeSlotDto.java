/*
 * Describes one weekly slot of a course, with the day, start and end times as plain strings, a
 * place given by both id and name, a subtitle, and the teachers assigned to the slot. Its
 * instructor list starts empty, and the setter replaces null with an empty list, so a null list
 * cannot be stored. Null scalar fields are omitted from the JSON, and unknown properties are
 * ignored.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/**
 * Créneau hebdomadaire d'un cours (jour, heures, lieu, professeurs du créneau).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class CourseTimeSlotDto {

    private Long id;
    /**
     * Day and times are kept as strings with no parsing or format check here. Any expected format
     * is up to the producer and consumer.
     */
    private String dayOfWeek;
    /**
     * Nothing here compares startTime with endTime.
     */
    private String startTime;
    private String endTime;
    /**
     * The place id and place name are set independently, and either can be null.
     */
    private Long placeId;
    private String placeName;
    private String subtitle;
    /**
     * Starts as an empty list, so a slot with no teachers serializes as [] rather than being
     * omitted.
     */
    private List<CourseTimeSlotInstructorDto> instructors = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(final String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(final String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(final String endTime) {
        this.endTime = endTime;
    }

    public Long getPlaceId() {
        return placeId;
    }

    public void setPlaceId(final Long placeId) {
        this.placeId = placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(final String placeName) {
        this.placeName = placeName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }

    public List<CourseTimeSlotInstructorDto> getInstructors() {
        return instructors;
    }

    public void setInstructors(final List<CourseTimeSlotInstructorDto> instructors) {
        // Null becomes a fresh empty list, keeping the getter non-null. A non-null list is stored
        // by reference.
        this.instructors = instructors != null ? instructors : new ArrayList<>();
    }
}
