/*
 * Represents one person in a group-email recipient list. It holds identity and address, flags for
 * validated, has-email, instructor and referent, and display strings for courses, instructors,
 * search text, row styling and labels. Three constructors fill progressively more fields; the
 * six-argument one leaves the labels null and the extra flags false. rowClassSuffix, roleLabel and
 * validatedLabel are set only through setters.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Destinataire d'un email groupé.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class GroupEmailRecipientDto
{
  private Long personId;
  private String lastName;
  private String firstName;
  private String email;
  /**
   * Primitive flags, so a JSON body that omits them binds to false.
   */
  private boolean validated;
  /**
   * Stored, not derived from email, so an address can be present with hasEmail false, or the
   * reverse; whoever builds the object decides. Through the isHasEmail getter, Jackson exposes the
   * flag under the name hasEmail.
   */
  private boolean hasEmail;
  private String coursesLabel;
  private String instructorsLabel;
  private boolean instructor;
  private boolean referent;
  /**
   * Whatever text the builder supplies; nothing here derives it from the names or the email.
   */
  private String searchText;
  /**
   * These three display fields are left null by every constructor.
   */
  private String rowClassSuffix;
  private String roleLabel;
  private String validatedLabel;

  public GroupEmailRecipientDto()
  {
  }

  /**
   * Leaves the courses, instructors, search text and labels null, and the instructor and referent
   * flags false.
   */
  public GroupEmailRecipientDto(final Long personId, final String lastName, final String firstName,
      final String email, final boolean validated, final boolean hasEmail)
  {
    this.personId = personId;
    this.lastName = lastName;
    this.firstName = firstName;
    this.email = email;
    this.validated = validated;
    this.hasEmail = hasEmail;
  }

  public Long getPersonId()
  {
    return personId;
  }

  public void setPersonId(final Long personId)
  {
    this.personId = personId;
  }

  public String getLastName()
  {
    return lastName;
  }

  public void setLastName(final String lastName)
  {
    this.lastName = lastName;
  }

  public String getFirstName()
  {
    return firstName;
  }

  public void setFirstName(final String firstName)
  {
    this.firstName = firstName;
  }

  public String getEmail()
  {
    return email;
  }

  public void setEmail(final String email)
  {
    this.email = email;
  }

  public boolean isValidated()
  {
    return validated;
  }

  public void setValidated(final boolean validated)
  {
    this.validated = validated;
  }

  public boolean isHasEmail()
  {
    // Same value the constructors received; nothing re-checks it against email.
    return hasEmail;
  }

  public void setHasEmail(final boolean hasEmail)
  {
    this.hasEmail = hasEmail;
  }

  /**
   * Same as the eleven-argument constructor with referent false. Adding a boolean argument before
   * searchText selects that other overload instead.
   */
  public GroupEmailRecipientDto(final Long personId, final String lastName, final String firstName,
      final String email, final boolean validated, final boolean hasEmail, final String coursesLabel,
      final String instructorsLabel, final boolean instructor, final String searchText)
  {
    this.personId = personId;
    this.lastName = lastName;
    this.firstName = firstName;
    this.email = email;
    this.validated = validated;
    this.hasEmail = hasEmail;
    this.coursesLabel = coursesLabel;
    this.instructorsLabel = instructorsLabel;
    this.instructor = instructor;
    // Explicit false, matching the field default, so this overload never marks a referent.
    this.referent = false;
    this.searchText = searchText;
  }

  public GroupEmailRecipientDto(final Long personId, final String lastName, final String firstName,
      final String email, final boolean validated, final boolean hasEmail, final String coursesLabel,
      final String instructorsLabel, final boolean instructor, final boolean referent, final String searchText)
  {
    this.personId = personId;
    this.lastName = lastName;
    this.firstName = firstName;
    this.email = email;
    this.validated = validated;
    this.hasEmail = hasEmail;
    this.coursesLabel = coursesLabel;
    this.instructorsLabel = instructorsLabel;
    this.instructor = instructor;
    this.referent = referent;
    this.searchText = searchText;
  }

  public String getCoursesLabel()
  {
    return coursesLabel;
  }

  public void setCoursesLabel(final String coursesLabel)
  {
    this.coursesLabel = coursesLabel;
  }

  public String getInstructorsLabel()
  {
    return instructorsLabel;
  }

  public void setInstructorsLabel(final String instructorsLabel)
  {
    this.instructorsLabel = instructorsLabel;
  }

  public boolean isInstructor()
  {
    return instructor;
  }

  public void setInstructor(final boolean instructor)
  {
    this.instructor = instructor;
  }

  public boolean isReferent()
  {
    return referent;
  }

  public void setReferent(final boolean referent)
  {
    this.referent = referent;
  }

  public String getSearchText()
  {
    return searchText;
  }

  public void setSearchText(final String searchText)
  {
    this.searchText = searchText;
  }

  public String getRowClassSuffix()
  {
    return rowClassSuffix;
  }

  public void setRowClassSuffix(final String rowClassSuffix)
  {
    this.rowClassSuffix = rowClassSuffix;
  }

  public String getRoleLabel()
  {
    return roleLabel;
  }

  public void setRoleLabel(final String roleLabel)
  {
    this.roleLabel = roleLabel;
  }

  public String getValidatedLabel()
  {
    return validatedLabel;
  }

  public void setValidatedLabel(final String validatedLabel)
  {
    this.validatedLabel = validatedLabel;
  }

}
