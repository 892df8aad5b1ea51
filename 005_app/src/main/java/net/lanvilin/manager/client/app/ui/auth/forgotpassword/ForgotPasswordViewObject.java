/*
 * Holds the forgot-password form's observable state: the identifier the user types and the status
 * or confirmation message to show.
 */
package net.lanvilin.manager.client.app.ui.auth.forgotpassword;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * View object of {@link ForgotPasswordModel}.
 */
public final class ForgotPasswordViewObject {

    /**
     * Both properties start as empty strings, not null, so bound controls show blank text at
     * first.
     */
    private final StringProperty identifier = new SimpleStringProperty("");

    private final StringProperty statusMessage = new SimpleStringProperty("");

    public StringProperty identifierProperty() {
        return this.identifier;
    }

    public StringProperty statusMessageProperty() {
        return this.statusMessage;
    }

}
