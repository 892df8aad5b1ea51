/*
 * Gives the changes for one club in a single sync: coaches to add by person id, coach assignments
 * to remove by assignment id, participations to add as full entries, and participations to remove
 * by id. Additions and removals use different kinds of id, person ids versus record ids, so the
 * lists cannot be matched against each other by value.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class RegistrationSyncRequestDto {

	private Long clubId;
	/**
	 * Person ids, not assignment ids; compare removedCoachAssignmentIds, which names existing
	 * records.
	 */
	private List<Long> coachPersonIds;
	private List<Long> removedCoachAssignmentIds;
	/**
	 * Each entry is a RegistrationSyncParticipationDto holding a person and a weight category.
	 */
	private List<RegistrationSyncParticipationDto> participations;
	private List<Long> removedParticipationIds;

	/**
	 * All four list fields start as null and the setters store what they get, so readers must
	 * handle null as well as empty lists.
	 */
	public Long getClubId() {
		return this.clubId;
	}

	public void setClubId(final Long clubId) {
		this.clubId = clubId;
	}

	public List<Long> getCoachPersonIds() {
		return this.coachPersonIds;
	}

	public void setCoachPersonIds(final List<Long> coachPersonIds) {
		this.coachPersonIds = coachPersonIds;
	}

	public List<Long> getRemovedCoachAssignmentIds() {
		return this.removedCoachAssignmentIds;
	}

	public void setRemovedCoachAssignmentIds(final List<Long> removedCoachAssignmentIds) {
		this.removedCoachAssignmentIds = removedCoachAssignmentIds;
	}

	public List<RegistrationSyncParticipationDto> getParticipations() {
		return this.participations;
	}

	public void setParticipations(final List<RegistrationSyncParticipationDto> participations) {
		this.participations = participations;
	}

	public List<Long> getRemovedParticipationIds() {
		return this.removedParticipationIds;
	}

	public void setRemovedParticipationIds(final List<Long> removedParticipationIds) {
		this.removedParticipationIds = removedParticipationIds;
	}
}
