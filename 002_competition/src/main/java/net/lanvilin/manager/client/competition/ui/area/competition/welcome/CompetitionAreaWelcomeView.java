/*
 * Shows the competition area home dashboard in the center of a border pane, styled with the shared
 * dashboard stylesheet. It creates the dashboard from the model and, on reload, rebuilds the tiles
 * from the model and asks the model to wire their actions again.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.welcome;

import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Competition area home dashboard.
 */
public final class CompetitionAreaWelcomeView
        extends AbstractView<CompetitionAreaWelcomeModel, BorderPane, CompetitionAreaWelcomeController> {

    /**
     * Null until initView runs; the model and reloadDashboardTiles check for that.
     */
    private CompetitionAreaWelcomeDashboard dashboard;

    public CompetitionAreaWelcomeView(final CompetitionAreaWelcomeModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The stylesheet is added before the dashboard is built so that its nodes are styled as
        // soon as they are shown.
        node().getStylesheets().add(CommonStylesheets.DASHBOARD.get().toExternalForm());
        dashboard = new CompetitionAreaWelcomeDashboard(model());
        node().setCenter(dashboard.buildRightColumn());
    }

    CompetitionAreaWelcomeDashboard dashboard() {
        return dashboard;
    }

    /**
     * Rebuilding the tiles can discard their earlier handlers, so the rewire runs after the
     * reload, and it runs even when the dashboard is still null.
     */
    public void reloadDashboardTiles() {
        if (dashboard != null) {
            dashboard.reloadFromModel();
        }
        model().requestDashboardTileActionsRewire();
    }

    @Override
    protected void bootView() {
        // No visual components to boot
    }

    @Override
    public void start() {
        // No visual components to start
    }

    @Override
    public void reload() {
        reloadDashboardTiles();
    }

    @Override
    public void hide() {
        // No visual components to stop
    }

}
