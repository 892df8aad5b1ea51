/*
 * Carries the data needed to create a login for one person, bound from JSON through the setters.
 * The account holder's name and contact fields can be left null, and they are then also left out
 * if the object is serialized. Unknown keys in the request are ignored rather than rejected.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Création des identifiants de connexion d'une personne (titulaire du compte facultatif).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PersonCredentialCreateDto {

    /**
     * Nullable Long. This class does not require it to be set.
     */
    private Long personId;
    private String login;
    private String password;
    /**
     * A request that omits enabled binds as false, so a client that wants an active login must
     * send true explicitly.
     */
    private boolean enabled;
    /**
     * Four holder fields follow. Each is nullable and is independent of the person linked by
     * personId.
     */
    private String holderFirstName;
    private String holderLastName;
    private String holderPhone;
    private String holderEmail;

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(final Long personId) {
        this.personId = personId;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(final String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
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
}
