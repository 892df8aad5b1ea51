/*
 * Describes an existing login credential for reading: the person and family it belongs to, the
 * login, whether it is enabled, and the account holder's contact fields. Unlike the create and
 * update classes in the same package, it has no password field, so no password can travel through
 * this type. Null fields, such as a missing family link, are left out of the JSON output.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.Instant;

/**
 * Identifiants de connexion d'une personne (lecture) : identifiant, état, titulaire et famille liée.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PersonCredentialDto {

    private Long id;
    private Long personId;
    /**
     * Nullable Long, so a credential without a linked family serializes with no familyId key.
     */
    private Long familyId;
    private String login;
    /**
     * Primitive, so a payload without enabled binds as false, and the flag is always written.
     */
    private boolean enabled;
    private String holderFirstName;
    private String holderLastName;
    private String holderPhone;
    private String holderEmail;
    /**
     * Binding an Instant relies on the mapper handling java.time types. Depending on its settings,
     * the value is written either as ISO-8601 UTC text or as epoch seconds with a fraction.
     */
    private Instant updatedAt;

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

    public Long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(final Long familyId) {
        this.familyId = familyId;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(final String login) {
        this.login = login;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public String getHolderFirstName() {
        return holderFirstName;
    }

    public void setHolderFirstName(final String holderFirstName) {
        this.holderFirstName = holderFirstName;
    }

    public String getHolderLastName() {
        return holderLastName;
    }

    public void setHolderLastName(final String holderLastName) {
        this.holderLastName = holderLastName;
    }

    public String getHolderPhone() {
        return holderPhone;
    }

    public void setHolderPhone(final String holderPhone) {
        this.holderPhone = holderPhone;
    }

    public String getHolderEmail() {
        return holderEmail;
    }

    public void setHolderEmail(final String holderEmail) {
        this.holderEmail = holderEmail;
    }

    public Instant getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(final Instant updatedAt) {
        this.updatedAt = updatedAt;
    }
}
