/*
 * Reports how many coaches and participations a registration sync created and removed, one count
 * for each change list in RegistrationSyncRequestDto.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class RegistrationSyncResultDto {

	/**
	 * Primitive ints start at 0 and are not null, so NON_NULL never drops them and all four counts
	 * are always written.
	 */
	private int coachesCreated;
	private int coachesRemoved;
	private int participationsCreated;
	private int participationsRemoved;

	public int getCoachesCreated() {
		return this.coachesCreated;
	}

	public void setCoachesCreated(final int coachesCreated) {
		this.coachesCreated = coachesCreated;
	}

	public int getCoachesRemoved() {
		return this.coachesRemoved;
	}

	public void setCoachesRemoved(final int coachesRemoved) {
		this.coachesRemoved = coachesRemoved;
	}

	public int getParticipationsCreated() {
		return this.participationsCreated;
	}

	public void setParticipationsCreated(final int participationsCreated) {
		this.participationsCreated = participationsCreated;
	}

	public int getParticipationsRemoved() {
		return this.participationsRemoved;
	}

	public void setParticipationsRemoved(final int participationsRemoved) {
		this.participationsRemoved = participationsRemoved;
	}
}
