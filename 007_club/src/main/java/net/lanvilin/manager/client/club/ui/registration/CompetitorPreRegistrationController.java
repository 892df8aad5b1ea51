/*
 * Connects the competitor registration view to its model through the JRebirth controller base.
 * Both event hooks are empty, so this class adds no event handling; the picker's behaviour comes
 * from the view and the model.
 */
package net.lanvilin.manager.client.club.ui.registration;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller du signet compétiteurs (workflow inscription compétition).
 */
public final class CompetitorPreRegistrationController
        extends AbstractController<CompetitorPreRegistrationModel, CompetitorPreRegistrationView> {

    public CompetitorPreRegistrationController(final CompetitorPreRegistrationView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }
}
