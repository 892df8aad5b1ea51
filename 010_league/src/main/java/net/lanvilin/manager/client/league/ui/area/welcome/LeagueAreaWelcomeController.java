/*
 * Connects the dashboard's refresh button to a model reload.
 */
package net.lanvilin.manager.client.league.ui.area.welcome;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class LeagueAreaWelcomeController extends AbstractController<LeagueAreaWelcomeModel, LeagueAreaWelcomeView> {

    public LeagueAreaWelcomeController(final LeagueAreaWelcomeView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // The chain needs view().dashboard() to be non-null, so the view's initView must already
        // have built the dashboard when handlers are set.
        view().dashboard().dashboardRefreshButton().setOnAction(e -> model().refreshDashboard());
    }
}
