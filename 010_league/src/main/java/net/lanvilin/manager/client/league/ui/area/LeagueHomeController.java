/*
 * Controller for the league home container; its event adapter and handler hooks are empty, and
 * page switching is driven by waves sent from the model.
 */
package net.lanvilin.manager.client.league.ui.area;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class LeagueHomeController extends AbstractController<LeagueHomeModel, LeagueHomeView> {

    public LeagueHomeController(final LeagueHomeView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }
}
