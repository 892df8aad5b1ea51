/*
 * Carries one possible e-mail recipient for a person as a plain bean, with a no-argument
 * constructor and setters for deserialization and an all-fields constructor for building it in one
 * step. Besides the person's name and address, it records which kind of recipient this is, as a
 * PersonEmailRecipientKind and as a separate text label, and an optional label for a related
 * person.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Properties in incoming JSON with no matching setter are skipped instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PersonEmailRecipientDto {

	/**
	 * A key for this recipient entry, distinct from personId; its format is not fixed here.
	 */
	private String recipientKey;
	private Long personId;
	private String lastName;
	private String firstName;
	private String email;
	/**
	 * Stored on its own: nothing in this class sets or checks it against the email field, so a
	 * caller that changes one must keep the other in step.
	 */
	private boolean hasEmail;
	private PersonEmailRecipientKind kind;
	/**
	 * Held apart from kind rather than taken from kind.label(), so the two can differ if the
	 * caller passes a different text.
	 */
	private String kindLabel;
	private String relatedPersonLabel;

	/**
	 * Needed by Jackson, which creates the object empty and then fills it through the setters.
	 */
	public PersonEmailRecipientDto() {
	}

	/**
	 * Takes arguments in field order; hasEmail and kind sit between email and kindLabel, so a
	 * swapped argument of the same type compiles without error.
	 */
	public PersonEmailRecipientDto(final String recipientKey, final Long personId, final String lastName, final String firstName, final String email, final boolean hasEmail,
			final PersonEmailRecipientKind kind, final String kindLabel, final String relatedPersonLabel) {
		this.recipientKey = recipientKey;
		this.personId = personId;
		this.lastName = lastName;
		this.firstName = firstName;
		this.email = email;
		this.hasEmail = hasEmail;
		this.kind = kind;
		this.kindLabel = kindLabel;
		this.relatedPersonLabel = relatedPersonLabel;
	}

	public String getRecipientKey() {
		return this.recipientKey;
	}

	public void setRecipientKey(final String recipientKey) {
		this.recipientKey = recipientKey;
	}

	public Long getPersonId() {
		return this.personId;
	}

	public void setPersonId(final Long personId) {
		this.personId = personId;
	}

	public String getLastName() {
		return this.lastName;
	}

	public void setLastName(final String lastName) {
		this.lastName = lastName;
	}

	public String getFirstName() {
		return this.firstName;
	}

	public void setFirstName(final String firstName) {
		this.firstName = firstName;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	/**
	 * Named isHasEmail so that bean rules give the JSON property the name hasEmail.
	 */
	public boolean isHasEmail() {
		return this.hasEmail;
	}

	public void setHasEmail(final boolean hasEmail) {
		this.hasEmail = hasEmail;
	}

	public PersonEmailRecipientKind getKind() {
		return this.kind;
	}

	public void setKind(final PersonEmailRecipientKind kind) {
		this.kind = kind;
	}

	public String getKindLabel() {
		return this.kindLabel;
	}

	public void setKindLabel(final String kindLabel) {
		this.kindLabel = kindLabel;
	}

	public String getRelatedPersonLabel() {
		return this.relatedPersonLabel;
	}

	public void setRelatedPersonLabel(final String relatedPersonLabel) {
		this.relatedPersonLabel = relatedPersonLabel;
	}
}
