/*
 * Links the forgot-password view's submit button to the model. A click starts a reset request, and
 * the button stays disabled while the model's busy flag is set.
 */
package net.lanvilin.manager.client.app.ui.auth.forgotpassword;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Wire forgot-password actions.
 */
public final class ForgotPasswordController extends AbstractController<ForgotPasswordModel, ForgotPasswordView> {

    /**
     * Create the controller.
     *
     * @param view forgot-password view
     * @throws CoreException if error occurs
     */
    public ForgotPasswordController(final ForgotPasswordView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // Nothing
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // The model checks the identifier itself, so a click on an empty field still reaches it
        // and gets a status message back.
        view().submitButton().setOnAction(e -> model().submitResetRequest());
        // Because of this binding, nothing may call setDisable on the button directly, or JavaFX
        // throws. It also blocks a second request while one is running.
        view().submitButton().disableProperty().bind(model().busyProperty());
    }

}
