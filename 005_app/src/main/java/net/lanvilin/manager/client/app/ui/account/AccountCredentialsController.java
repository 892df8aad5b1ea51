/*
 * Connects the three buttons of the account screen to model actions and registers no event
 * adapters.
 */
package net.lanvilin.manager.client.app.ui.account;

import javafx.event.ActionEvent;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class AccountCredentialsController extends AbstractController<AccountCredentialsModel, AccountCredentialsView> {

    public AccountCredentialsController(final AccountCredentialsView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Each handler only delegates. Saving the login, saving the password and closing or
        // navigating back all run in the model, which validates input and sets the status
        // messages.
        view().saveLoginButton().setOnAction((final ActionEvent e) -> model().saveLogin());
        view().savePasswordButton().setOnAction((final ActionEvent e) -> model().savePassword());
        view().cancelButton().setOnAction((final ActionEvent e) -> model().closeOrGoBack());
    }
}
