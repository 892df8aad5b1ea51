/*
 * Carries a single new-password value for a credential reset. The value is set either by the
 * one-argument constructor or by the setter after the empty constructor, and neither checks it.
 */
package net.lanvilin.manager.dto;

public class PersonCredentialResetPasswordDto {

    private String newPassword;

    public PersonCredentialResetPasswordDto() {
    }

    public PersonCredentialResetPasswordDto(final String newPassword) {
        this.newPassword = newPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(final String newPassword) {
        this.newPassword = newPassword;
    }
}
