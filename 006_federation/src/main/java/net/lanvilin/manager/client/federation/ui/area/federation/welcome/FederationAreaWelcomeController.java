/*
 * Connects the welcome dashboard's refresh button to the model. Each click calls refreshDashboard,
 * which reloads upcoming competitions or only shows a waiting status when no refresh is possible.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.welcome;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class FederationAreaWelcomeController
        extends AbstractController<FederationAreaWelcomeModel, FederationAreaWelcomeView> {

    public FederationAreaWelcomeController(final FederationAreaWelcomeView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        this.view().dashboard().dashboardRefreshButton().setOnAction(e -> this.model().refreshDashboard());
    }

}
