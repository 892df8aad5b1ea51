/*
 * Represents a teacher assigned to one course time slot. It holds a record id, the person's id, a
 * teaching role, an optional sort position and the person's names. Fields are only stored and
 * returned, and null values are omitted from the JSON.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Professeur attaché à un créneau de cours, avec son rôle d'enseignement.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class CourseTimeSlotInstructorDto {

    /**
     * Identifies this assignment, separately from personId, which identifies the person.
     */
    private Long id;
    private Long personId;
    /**
     * A free string with no fixed set of values enforced here.
     */
    private String teachingRole;
    /**
     * Boxed, so an unset position stays null and is not serialized.
     */
    private Integer sortOrder;
    /**
     * Name copies stored with the assignment. They are not looked up from personId by this class.
     */
    private String lastName;
    private String firstName;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(final Long personId) {
        this.personId = personId;
    }

    public String getTeachingRole() {
        return teachingRole;
    }

    public void setTeachingRole(final String teachingRole) {
        this.teachingRole = teachingRole;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(final Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }
}
