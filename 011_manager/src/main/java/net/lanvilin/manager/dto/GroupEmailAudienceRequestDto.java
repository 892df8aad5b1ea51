/*
 * Holds the audience criteria for a group email as bound from JSON: selected course and time-slot
 * ids, a membership-status filter, and whether instructors are included. The lists and the filter
 * are replaced with defaults when set to null. The filter is returned in canonical form, so legacy
 * enum values map to their current equivalents. A legacy validatedOnly flag is still accepted on
 * input and turned into the CONFIRMED filter.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Critères de segmentation d'un email groupé.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupEmailAudienceRequestDto
{
  /**
   * Both lists start empty and a null from a setter becomes a fresh empty list, so callers can
   * iterate without a null check. Duplicate ids are kept as given.
   */
  private List<Long> courseIds = new ArrayList<>();
  private List<Long> timeSlotIds = new ArrayList<>();
  private GroupEmailMembershipFilter membershipFilter = GroupEmailMembershipFilter.ALL;
  private boolean includeInstructors = true;

  public List<Long> getCourseIds()
  {
    return courseIds;
  }

  public void setCourseIds(final List<Long> courseIds)
  {
    this.courseIds = courseIds != null ? courseIds : new ArrayList<>();
  }

  public List<Long> getTimeSlotIds()
  {
    return timeSlotIds;
  }

  public void setTimeSlotIds(final List<Long> timeSlotIds)
  {
    this.timeSlotIds = timeSlotIds != null ? timeSlotIds : new ArrayList<>();
  }

  public GroupEmailMembershipFilter getMembershipFilter()
  {
    // Canonicalises again on read, and falls back to ALL when the field is null. For example, a
    // legacy PENDING would come back as STEP_PAYMENT.
    return (membershipFilter != null ? membershipFilter : GroupEmailMembershipFilter.ALL).canonical();
  }

  public void setMembershipFilter(final GroupEmailMembershipFilter membershipFilter)
  {
    this.membershipFilter = (membershipFilter != null ? membershipFilter : GroupEmailMembershipFilter.ALL).canonical();
  }

  public boolean isIncludeInstructors()
  {
    return includeInstructors;
  }

  public void setIncludeInstructors(final boolean includeInstructors)
  {
    this.includeInstructors = includeInstructors;
  }

  @JsonSetter("validatedOnly")
  public void setValidatedOnlyLegacy(final boolean validatedOnly)
  {
    // true forces CONFIRMED and overwrites any filter already set, while false leaves the current
    // filter untouched. When a body carries both keys, the result depends on which one is applied
    // last.
    if (validatedOnly)
    {
      membershipFilter = GroupEmailMembershipFilter.CONFIRMED;
    }
  }

  @JsonIgnore
  @Deprecated
  public boolean isValidatedOnly()
  {
    final GroupEmailMembershipFilter filter = getMembershipFilter().canonical();
    // True for both CONFIRMED and STEP_FINAL, so a STEP_FINAL filter also reads as validated-only.
    return filter == GroupEmailMembershipFilter.CONFIRMED || filter == GroupEmailMembershipFilter.STEP_FINAL;
  }

  @JsonIgnore
  @Deprecated
  public void setValidatedOnly(final boolean validatedOnly)
  {
    // Delegates to the legacy setter, so passing false does not reset the filter to ALL.
    setValidatedOnlyLegacy(validatedOnly);
  }
}
