/*
 * Proposes one person for registration, by id, member code and display name, with the weight
 * categories the person may enter.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class RegistrationCandidateDto {

	private Long personId;
	private String codeAdherent;
	private String displayName;
	/**
	 * A null list is left out of the JSON, while an empty list is written as an empty array; the
	 * setter stores the list as given.
	 */
	private List<Long> eligibleWeightCategoryIds;

	public Long getPersonId() {
		return this.personId;
	}

	public void setPersonId(final Long personId) {
		this.personId = personId;
	}

	public String getCodeAdherent() {
		return this.codeAdherent;
	}

	public void setCodeAdherent(final String codeAdherent) {
		this.codeAdherent = codeAdherent;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	public List<Long> getEligibleWeightCategoryIds() {
		return this.eligibleWeightCategoryIds;
	}

	public void setEligibleWeightCategoryIds(final List<Long> eligibleWeightCategoryIds) {
		this.eligibleWeightCategoryIds = eligibleWeightCategoryIds;
	}
}
