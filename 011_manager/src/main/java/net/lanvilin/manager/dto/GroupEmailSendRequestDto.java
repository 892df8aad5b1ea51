/*
 * Carries the input for a group e-mail: subject, HTML body, a membership filter, the chosen course
 * and time-slot identifiers, and whether instructors are added. The two id lists start as empty
 * ArrayLists, so a request that omits them still yields non-null lists.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/**
 * Demande d'envoi d'un e-mail groupé aux adhérents des cours ou créneaux choisis.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class GroupEmailSendRequestDto {

    private String subject;
    private String htmlBody;
    private GroupEmailMembershipFilter membershipFilter;
    /**
     * The empty-list default only survives when the property is absent from the JSON; the setters
     * store whatever they receive, so an explicit null leaves these lists null.
     */
    private List<Long> courseIds = new ArrayList<>();
    private List<Long> timeSlotIds = new ArrayList<>();
    /**
     * A primitive flag, so an omitted value reads as false and is always written back.
     */
    private boolean includeInstructors;

    public String getSubject() {
        return subject;
    }

    public void setSubject(final String subject) {
        this.subject = subject;
    }

    public String getHtmlBody() {
        return htmlBody;
    }

    public void setHtmlBody(final String htmlBody) {
        this.htmlBody = htmlBody;
    }

    public GroupEmailMembershipFilter getMembershipFilter() {
        return membershipFilter;
    }

    public void setMembershipFilter(final GroupEmailMembershipFilter membershipFilter) {
        this.membershipFilter = membershipFilter;
    }

    public List<Long> getCourseIds() {
        return courseIds;
    }

    public void setCourseIds(final List<Long> courseIds) {
        this.courseIds = courseIds;
    }

    public List<Long> getTimeSlotIds() {
        return timeSlotIds;
    }

    public void setTimeSlotIds(final List<Long> timeSlotIds) {
        this.timeSlotIds = timeSlotIds;
    }

    public boolean isIncludeInstructors() {
        return includeInstructors;
    }

    public void setIncludeInstructors(final boolean includeInstructors) {
        this.includeInstructors = includeInstructors;
    }
}
