/*
 * Represents a club course, with ids for the club and style, text fields, an optional sort order
 * and active flag, an embedded image with its MIME type, and nested lists of weekly time slots and
 * instructors. Both lists start empty, and their setters turn null into a new empty list. As a
 * result, callers can iterate them without null checks, and they serialize as an empty array
 * rather than disappearing.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/**
 * Cours d'un club : identité, style, image, créneaux et professeurs.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class CourseDto {

    private Long id;
    private Long clubId;
    private Long styleId;
    private String name;
    private String description;
    private Integer sortOrder;
    /**
     * A boxed Boolean, so it can be true, false or unknown (null), and a null value is omitted
     * from the JSON.
     */
    private Boolean active;
    /**
     * Raw image bytes, which Jackson writes as a Base64 string by default. imageMimeType must be
     * set separately to describe them.
     */
    private byte[] image;
    private String imageMimeType;
    /**
     * Both lists are initialized here so that a freshly built course never returns null from its
     * getters.
     */
    private List<CourseTimeSlotDto> timeSlots = new ArrayList<>();
    private List<CourseInstructorDto> instructors = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public Long getClubId() {
        return clubId;
    }

    public void setClubId(final Long clubId) {
        this.clubId = clubId;
    }

    public Long getStyleId() {
        return styleId;
    }

    public void setStyleId(final Long styleId) {
        this.styleId = styleId;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(final Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(final Boolean active) {
        this.active = active;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(final byte[] image) {
        this.image = image;
    }

    public String getImageMimeType() {
        return imageMimeType;
    }

    public void setImageMimeType(final String imageMimeType) {
        this.imageMimeType = imageMimeType;
    }

    public List<CourseTimeSlotDto> getTimeSlots() {
        return timeSlots;
    }

    public void setTimeSlots(final List<CourseTimeSlotDto> timeSlots) {
        // Replacing null with a new list keeps the never-null rule when Jackson or a caller passes
        // null. A non-null list is stored without copying.
        this.timeSlots = timeSlots != null ? timeSlots : new ArrayList<>();
    }

    public List<CourseInstructorDto> getInstructors() {
        return instructors;
    }

    public void setInstructors(final List<CourseInstructorDto> instructors) {
        // This follows the same rule as setTimeSlots: null becomes a new empty list, and anything
        // else is kept by reference.
        this.instructors = instructors != null ? instructors : new ArrayList<>();
    }
}
