/*
 * Hosts the club stats dashboard in a BorderPane: initView applies the dashboard stylesheet and
 * centers a ClubHomeStatsDashboard built on the model, and reload asks the model to fetch stats
 * again.
 */
package net.lanvilin.manager.client.club.ui.stats;

import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class ClubHomeStatsView extends AbstractView<ClubHomeStatsModel, BorderPane, ClubHomeStatsController> {

    private ClubHomeStatsDashboard dashboard;

    public ClubHomeStatsView(final ClubHomeStatsModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().getStylesheets().add(CommonStylesheets.DASHBOARD.get().toExternalForm());
        dashboard = new ClubHomeStatsDashboard(model());
        node().setCenter(dashboard.root());
    }

    void reloadCharts() {
        // dashboard is created only in initView, so a call before that is a no-op.
        if (dashboard != null) {
            dashboard.reloadCharts();
        }
    }

    @Override
    protected void bootView() {
    }

    @Override
    public void start() {
    }

    @Override
    public void reload() {
        model().refreshStats();
    }

    @Override
    public void hide() {
    }
}
