/*
 * Hosts the federation dashboard in a BorderPane. initView adds the shared dashboard stylesheet,
 * builds the dashboard from the model and puts its right column in the centre. reload refills the
 * tiles from the model and then wires their click actions again.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.welcome;

import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Federation area landing page: dashboard showing upcoming competitions and stage dates.
 */
public final class FederationAreaWelcomeView
        extends AbstractView<FederationAreaWelcomeModel, BorderPane, FederationAreaWelcomeController> {

    private FederationAreaWelcomeDashboard dashboard;

    public FederationAreaWelcomeView(final FederationAreaWelcomeModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        this.node().getStylesheets().add(CommonStylesheets.DASHBOARD.get().toExternalForm());
        // Built here, so dashboard() returns null until initView has run.
        this.dashboard = new FederationAreaWelcomeDashboard(this.model());
        this.node().setCenter(this.dashboard.buildRightColumn());
    }

    FederationAreaWelcomeDashboard dashboard() {
        return this.dashboard;
    }

    public void reloadDashboardTiles() {
        if (this.dashboard != null) {
            this.dashboard.reloadFromModel();
        }
        // Runs even when the dashboard is missing; the model's own null check then makes the
        // rewire a no-op. When the dashboard exists, the tiles it just refilled get their click
        // actions again.
        this.model().requestDashboardTileActionsRewire();
    }

    @Override
    protected void bootView() {
    }

    @Override
    public void start() {
    }

    @Override
    public void reload() {
        this.reloadDashboardTiles();
    }

    @Override
    public void hide() {
    }
}
