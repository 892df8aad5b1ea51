/*
 * Records the outcome of sending one e-mail to one recipient: names, address, a sent flag and an
 * error message. With no JsonInclude annotation, null fields such as an absent error message
 * follow the mapper's default inclusion instead of being dropped.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * État d'envoi d'un email groupé (ou individuel) pour un destinataire.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class GroupEmailDeliveryStatusDto {

    private String lastName;
    private String firstName;
    private String email;
    /**
     * A primitive flag, so it reads false until set and is always present in the JSON.
     */
    private boolean sent;
    private String errorMessage;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(final boolean sent) {
        this.sent = sent;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
