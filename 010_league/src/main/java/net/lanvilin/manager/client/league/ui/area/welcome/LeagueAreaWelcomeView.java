/*
 * Hosts the league welcome dashboard inside a BorderPane. initView adds the dashboard stylesheet,
 * creates the dashboard from the model and centers its right column. reload refreshes the tiles
 * from the model and then asks the model to re-attach tile actions.
 */
package net.lanvilin.manager.client.league.ui.area.welcome;

import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class LeagueAreaWelcomeView extends AbstractView<LeagueAreaWelcomeModel, BorderPane, LeagueAreaWelcomeController> {

    private LeagueAreaWelcomeDashboard dashboard;

    public LeagueAreaWelcomeView(final LeagueAreaWelcomeModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The stylesheet goes on the root node so that it covers every dashboard node placed
        // inside it.
        node().getStylesheets().add(CommonStylesheets.DASHBOARD.get().toExternalForm());
        dashboard = new LeagueAreaWelcomeDashboard(model());
        node().setCenter(dashboard.buildRightColumn());
    }

    LeagueAreaWelcomeDashboard dashboard() {
        return dashboard;
    }

    public void reloadDashboardTiles() {
        if (dashboard != null) {
            dashboard.reloadFromModel();
        }
        // Runs even when the dashboard is null, because the model's own null check makes the call
        // harmless.
        model().requestDashboardTileActionsRewire();
    }

    @Override
    protected void bootView() {
    }

    @Override
    public void start() {
    }

    @Override
    public void reload() {
        reloadDashboardTiles();
    }

    @Override
    public void hide() {
    }
}
