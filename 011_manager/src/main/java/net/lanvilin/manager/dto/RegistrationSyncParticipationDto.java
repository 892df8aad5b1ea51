/*
 * Carries one participation to add during a registration sync: a person, the weight category, the
 * member code and a registered category text.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class RegistrationSyncParticipationDto {

	private Long personId;
	/**
	 * Only an id; nothing in this class checks that the category appears among a candidate's
	 * eligibleWeightCategoryIds.
	 */
	private Long weightCategoryId;
	private String codeAdherent;
	/**
	 * Free text kept next to weightCategoryId; the two are not tied together here.
	 */
	private String registeredCategory;

	public Long getPersonId() {
		return this.personId;
	}

	public void setPersonId(final Long personId) {
		this.personId = personId;
	}

	public Long getWeightCategoryId() {
		return this.weightCategoryId;
	}

	public void setWeightCategoryId(final Long weightCategoryId) {
		this.weightCategoryId = weightCategoryId;
	}

	public String getCodeAdherent() {
		return this.codeAdherent;
	}

	public void setCodeAdherent(final String codeAdherent) {
		this.codeAdherent = codeAdherent;
	}

	public String getRegisteredCategory() {
		return this.registeredCategory;
	}

	public void setRegisteredCategory(final String registeredCategory) {
		this.registeredCategory = registeredCategory;
	}
}
