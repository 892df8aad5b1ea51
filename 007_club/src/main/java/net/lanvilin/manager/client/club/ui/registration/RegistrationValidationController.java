package net.lanvilin.manager.client.club.ui.registration;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Wires {@link RegistrationValidationView} actions.
 */
public final class RegistrationValidationController
        extends AbstractController<RegistrationValidationModel, RegistrationValidationView> {

    /**
     * @param view the validation view
     * @throws CoreException if the framework stack cannot be initialized
     */
    public RegistrationValidationController(final RegistrationValidationView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // No global adapters
    }

    @Override
    protected void initEventHandlers() throws CoreException {

        // Pressing the button, or Enter since it is the default button, only sends the FINISH wave
        // through finish(); no sync request is built in this handler.
        view().validateButton().setOnAction(event -> model().finish());
    }
}
