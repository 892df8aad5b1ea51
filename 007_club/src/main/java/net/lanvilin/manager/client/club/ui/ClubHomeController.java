/*
 * Controller for the Club home view; it registers no event adapters or handlers, so the view has
 * no controller-driven events.
 */
package net.lanvilin.manager.client.club.ui;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class ClubHomeController extends AbstractController<ClubHomeModel, ClubHomeView> {

    public ClubHomeController(final ClubHomeView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }
}
