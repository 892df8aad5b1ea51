/*
 * Describes one selectable course: its id, name, an optional day of week, a sort key and
 * instructor names as text. The shorter constructors chain down to the five-argument one, filling
 * missing values with null or a sort order of 0. The no-argument constructor and the setters serve
 * JSON binding.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Cours proposé dans la segmentation d'un email groupé.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class GroupEmailCourseChoiceDto
{
  private Long id;
  private String name;
  private String dayOfWeek;
  /**
   * Primitive int, so an unset order is 0 and is serialized as 0. That ties it with every course
   * built through the shorter constructors.
   */
  private int sortOrder;
  /**
   * A single preformatted string rather than a list; nothing here builds or splits it.
   */
  private String instructorNames;

  public GroupEmailCourseChoiceDto()
  {
  }

  public GroupEmailCourseChoiceDto(final Long id, final String name)
  {
    // Equivalent to the full constructor called with id, name, null, 0, null.
    this(id, name, null, 0);
  }

  public GroupEmailCourseChoiceDto(final Long id, final String name, final String dayOfWeek)
  {
    this(id, name, dayOfWeek, 0);
  }

  public GroupEmailCourseChoiceDto(final Long id, final String name, final String dayOfWeek, final int sortOrder)
  {
    // Chains to the full constructor with instructorNames null.
    this(id, name, dayOfWeek, sortOrder, null);
  }

  public GroupEmailCourseChoiceDto(final Long id, final String name, final String dayOfWeek, final int sortOrder,
      final String instructorNames)
  {
    this.id = id;
    this.name = name;
    this.dayOfWeek = dayOfWeek;
    this.sortOrder = sortOrder;
    this.instructorNames = instructorNames;
  }

  public Long getId()
  {
    return id;
  }

  public void setId(final Long id)
  {
    this.id = id;
  }

  public String getName()
  {
    return name;
  }

  public void setName(final String name)
  {
    this.name = name;
  }

  public String getDayOfWeek()
  {
    return dayOfWeek;
  }

  public void setDayOfWeek(final String dayOfWeek)
  {
    this.dayOfWeek = dayOfWeek;
  }

  public int getSortOrder()
  {
    return sortOrder;
  }

  public void setSortOrder(final int sortOrder)
  {
    this.sortOrder = sortOrder;
  }

  public String getInstructorNames()
  {
    return instructorNames;
  }

  public void setInstructorNames(final String instructorNames)
  {
    this.instructorNames = instructorNames;
  }
}
