/*
 * Links the coach registration view to its model; both event-wiring hooks are left empty, so this
 * controller attaches no handlers of its own.
 */
package net.lanvilin.manager.client.club.ui.registration;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller for the coach registration feature.
 */
public final class CoachRegistrationController
        extends AbstractController<CoachRegistrationModel, CoachRegistrationView> {

    public CoachRegistrationController(final CoachRegistrationView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }
}
