/*
 * Connects the welcome view's dashboard refresh button to the model's refreshHomeDashboard. No
 * event adapters are registered; the handler is installed once, when event handlers are
 * initialised.
 */
package net.lanvilin.manager.client.app.ui.welcome;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class WelcomeController extends AbstractController<WelcomeModel, WelcomeView> {

	public WelcomeController(final WelcomeView view) throws CoreException {
		super(view);
	}

	@Override
	protected void initEventAdapters() throws CoreException {
	}

	@Override
	protected void initEventHandlers() throws CoreException {
		view().dashboard().dashboardRefreshButton().setOnAction(e -> model().refreshHomeDashboard());
	}
}
