/*
 * Hosts the district welcome dashboard in the centre of a BorderPane styled with the shared
 * dashboard stylesheet. Its reload path delegates to reloadDashboardTiles, and click wiring goes
 * through the model.
 */
package net.lanvilin.manager.client.district.ui.area.welcome;

import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class DistrictAreaWelcomeView extends AbstractView<DistrictAreaWelcomeModel, BorderPane, DistrictAreaWelcomeController> {

    private DistrictAreaWelcomeDashboard dashboard;

    // @formatter:off
    public DistrictAreaWelcomeView(final DistrictAreaWelcomeModel model) throws CoreException {
        super(model);
    }
    // @formatter:on

    @Override
    protected void initView() {
        node().getStylesheets().add(CommonStylesheets.DASHBOARD.get().toExternalForm());
        // The dashboard is built here, so dashboard() returns null until initView has run.
        dashboard = new DistrictAreaWelcomeDashboard(model());
        final BorderPane root = node();
        root.setCenter(dashboard.buildRightColumn());
    }

    DistrictAreaWelcomeDashboard dashboard() {
        return dashboard;
    }

    /** Recharge les tuiles depuis le modèle puis rattache leurs actions. */
    public void reloadDashboardTiles() {
        if (dashboard != null) {
            dashboard.reloadFromModel();
        }
        // The rewire is requested even without a dashboard; the model's own null check then makes
        // it a no-op.
        model().requestDashboardTileActionsRewire();
    }

    @Override
    protected void bootView() {}

    // @formatter:off
    @Override public void start() {}
    @Override public void reload() {
        reloadDashboardTiles();
    }
    @Override public void hide() {}
    // @formatter:on
}
