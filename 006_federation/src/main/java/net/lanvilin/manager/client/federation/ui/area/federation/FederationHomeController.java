package net.lanvilin.manager.client.federation.ui.area.federation;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller for the Fédération area ({@link FederationHomeModel}).
 */
public final class FederationHomeController extends AbstractController<FederationHomeModel, FederationHomeView> {

    /**
     * No adapters or handlers are registered. The constructor only passes the view to
     * AbstractController.
     */
    public FederationHomeController(final FederationHomeView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // Nothing to do
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Nothing to do
    }

}
