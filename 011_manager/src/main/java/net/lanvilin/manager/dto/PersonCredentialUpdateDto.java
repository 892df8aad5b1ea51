package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Mise à jour des identifiants de connexion d'une personne ; un nouveau mot de passe {@code null}
 * laisse le mot de passe inchangé.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PersonCredentialUpdateDto {

    private String login;
    /**
     * There is no null meaning "keep" here, unlike newPassword. A payload omitting enabled reads
     * as false.
     */
    private boolean enabled;
    private String newPassword;
    private String holderFirstName;
    private String holderLastName;
    private String holderPhone;
    private String holderEmail;

    /**
     * Declaring the three-argument constructor removes the implicit default one. Jackson needs
     * this explicit no-arg constructor to build the object from JSON.
     */
    public PersonCredentialUpdateDto() {
    }

    /**
     * @param login identifiant de connexion
     * @param enabled compte actif
     * @param newPassword nouveau mot de passe, ou {@code null} pour le garder
     */
    public PersonCredentialUpdateDto(final String login, final boolean enabled, final String newPassword) {
        // This constructor does not set the holder fields, so they stay null.
        this.login = login;
        this.enabled = enabled;
        this.newPassword = newPassword;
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

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(final String newPassword) {
        this.newPassword = newPassword;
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
