/*
 * Wires the welcome dashboard's refresh button to the model and registers no event adapters.
 */
package net.lanvilin.manager.client.district.ui.area.welcome;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class DistrictAreaWelcomeController
        extends AbstractController<DistrictAreaWelcomeModel, DistrictAreaWelcomeView> {

    public DistrictAreaWelcomeController(final DistrictAreaWelcomeView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {}

    @Override
    protected void initEventHandlers() throws CoreException {
        // Each click reruns the full competition reload, including the connection check inside
        // refreshDashboard.
        view().dashboard().dashboardRefreshButton().setOnAction(event -> model().refreshDashboard());
    }
}
