/*
 * Bundles the course and time-slot options offered on the group-email screen, and each list
 * defaults to empty.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Choix proposés pour l'écran d'envoi groupé.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class GroupEmailChoicesDto
{
  private List<GroupEmailCourseChoiceDto> courses = new ArrayList<>();
  private List<GroupEmailTimeSlotChoiceDto> timeSlots = new ArrayList<>();

  public List<GroupEmailCourseChoiceDto> getCourses()
  {
    return courses;
  }

  public void setCourses(final List<GroupEmailCourseChoiceDto> courses)
  {
    // A null list is replaced with a fresh empty one so the getters never return null. A non-null
    // list is kept by reference, not copied.
    this.courses = courses != null ? courses : new ArrayList<>();
  }

  public List<GroupEmailTimeSlotChoiceDto> getTimeSlots()
  {
    return timeSlots;
  }

  public void setTimeSlots(final List<GroupEmailTimeSlotChoiceDto> timeSlots)
  {
    this.timeSlots = timeSlots != null ? timeSlots : new ArrayList<>();
  }
}
