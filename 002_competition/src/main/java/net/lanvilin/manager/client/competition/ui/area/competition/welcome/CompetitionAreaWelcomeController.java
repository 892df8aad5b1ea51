/*
 * Sets the dashboard's refresh button to trigger a dashboard reload through the model.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.welcome;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Wires the dashboard refresh button to the home model.
 */
public final class CompetitionAreaWelcomeController
        extends AbstractController<CompetitionAreaWelcomeModel, CompetitionAreaWelcomeView> {

    public CompetitionAreaWelcomeController(final CompetitionAreaWelcomeView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // No visual component events
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // view().dashboard() is created in the view's initView, so the button must exist before
        // handlers are registered.
        view().dashboard().dashboardRefreshButton().setOnAction(event -> model().refreshDashboard());
    }
}
