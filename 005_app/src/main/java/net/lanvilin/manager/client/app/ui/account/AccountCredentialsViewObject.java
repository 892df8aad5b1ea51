/*
 * Holds the editable state of an account-credentials form as observable JavaFX properties, so
 * controls can bind to them and a model can read or change the values. Logins and passwords are
 * edited in two separate parts, and each part has its own current-password entry and its own
 * status message.
 */
package net.lanvilin.manager.client.app.ui.account;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * View object of {@link AccountCredentialsModel}.
 */
public final class AccountCredentialsViewObject {

    /**
     * The current password typed for the login change. It is kept apart from the one used for a
     * password change, so the two parts never share input.
     */
    private final StringProperty loginCurrentPassword = new SimpleStringProperty();

    private final StringProperty passwordCurrentPassword = new SimpleStringProperty();

    private final StringProperty newLogin = new SimpleStringProperty();

    private final StringProperty newPassword = new SimpleStringProperty();

    /**
     * Starts as true, so the box tied to it is ticked until the user unticks it.
     */
    private final BooleanProperty syncPersonEmail = new SimpleBooleanProperty(true);

    /**
     * Each status message starts as null, not an empty string, until something sets it.
     */
    private final StringProperty loginStatusMessage = new SimpleStringProperty();

    private final StringProperty passwordStatusMessage = new SimpleStringProperty();

    public StringProperty loginCurrentPasswordProperty() {
        return this.loginCurrentPassword;
    }

    public StringProperty passwordCurrentPasswordProperty() {
        return this.passwordCurrentPassword;
    }

    public StringProperty newLoginProperty() {
        return this.newLogin;
    }

    public StringProperty newPasswordProperty() {
        return this.newPassword;
    }

    public BooleanProperty syncPersonEmailProperty() {
        return this.syncPersonEmail;
    }

    public StringProperty loginStatusMessageProperty() {
        return this.loginStatusMessage;
    }

    public StringProperty passwordStatusMessageProperty() {
        return this.passwordStatusMessage;
    }
}
