/*
 * Controller for the automatic e-mail page that only hands its view to the base
 * AbstractController; both event-setup hooks are empty, so no button or other control on this page
 * is wired to an action from here.
 */
package net.lanvilin.manager.client.club.ui.automaticemail;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * <p>AutomaticEmailCrudController class.</p>
 */
public final class AutomaticEmailCrudController extends AbstractController<AutomaticEmailCrudModel, AutomaticEmailCrudView> {

    /**
     * <p>Constructor for AutomaticEmailCrudController.</p>
     *
     * @param uiView a {@link net.lanvilin.manager.client.club.ui.automaticemail.AutomaticEmailCrudView} object
     * @throws org.jrebirth.af.api.exception.CoreException if any.
     */
    public AutomaticEmailCrudController(final AutomaticEmailCrudView uiView) throws CoreException {
        super(uiView);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initEventAdapters() throws CoreException {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initEventHandlers() throws CoreException {
    }

}
