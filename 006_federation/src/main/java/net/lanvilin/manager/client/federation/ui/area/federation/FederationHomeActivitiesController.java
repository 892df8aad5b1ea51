package net.lanvilin.manager.client.federation.ui.area.federation;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * The Class FederationHomeActivitiesController.
 */
public final class FederationHomeActivitiesController extends AbstractController<FederationHomeActivitiesModel, FederationHomeActivitiesView> {

    /**
     * Instantiates a new federation home activities controller.
     *
     * @param view the view
     *
     * @throws CoreException the core exception
     */
    public FederationHomeActivitiesController(final FederationHomeActivitiesView view) throws CoreException {
        // No adapters or handlers are wired. Tile clicks reach the model through the callback the
        // view gives to ActivityDashboard.
        super(view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initEventAdapters() throws CoreException {
        // Nothing to do
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initEventHandlers() throws CoreException {
        // Nothing to do
    }

}
