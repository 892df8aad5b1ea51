/*
 * Carries one person offered as a recipient choice for an individual email, as a mutable Jackson
 * bean read and written through its getters and setters. Unknown JSON properties are ignored on
 * reading. No inclusion rule is set, so null fields are still written out.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Personne proposée comme destinataire d'un email individuel.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PersonEmailPersonChoiceDto {

    /**
     * Boxed Long, so an absent identifier stays null instead of defaulting to zero.
     */
    private Long id;
    /**
     * The label is a field of its own beside lastName and firstName; nothing here derives it from
     * them, so it has to be set separately.
     */
    private String label;
    private String lastName;
    private String firstName;
    private String codeAdherent;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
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

    public String getCodeAdherent() {
        return codeAdherent;
    }

    public void setCodeAdherent(final String codeAdherent) {
        this.codeAdherent = codeAdherent;
    }
}
