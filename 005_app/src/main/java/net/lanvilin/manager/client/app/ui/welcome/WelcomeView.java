/*
 * Builds the welcome screen: a dashboard inside a scroll pane that grows vertically, placed in a
 * padded VBox at the center of the border pane. It keeps the dashboard built from the model so the
 * model can reach its tiles. On reload it refreshes the tiles from the model and asks the model to
 * reattach their click actions.
 */
package net.lanvilin.manager.client.app.ui.welcome;

import javafx.geometry.Insets;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Accueil — tableau de bord. */
public final class WelcomeView extends AbstractView<WelcomeModel, BorderPane, WelcomeController> {

    private static final Logger LOG = LoggerFactory.getLogger(WelcomeView.class);

    private WelcomeHomeDashboard dashboard;

    public WelcomeView(final WelcomeModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // Created first because the scroll pane wraps its root node.
        dashboard = new WelcomeHomeDashboard(model());

        ScrollPane scroll = new ScrollPane(dashboard.root());
        // The content is resized to the viewport width, so the dashboard scrolls vertically.
        scroll.setFitToWidth(true);
        scroll.setMaxHeight(Double.MAX_VALUE);
        // Lets the scroll pane take all extra height of the VBox.
        VBox.setVgrow(scroll, Priority.ALWAYS);
        scroll.getStyleClass().add("welcome-dashboard-scroll");
        VBox main = new VBox(14.0, scroll);
        main.setFillWidth(true);
        main.getStyleClass().add("welcome-root");

        node().setCenter(main);
        // Margins are 8 at the top and 20 on the sides and bottom.
        BorderPane.setMargin(main, new Insets(8.0, 20.0, 20.0, 20.0));
    }

    /** Called from {@link WelcomeModel#showView()} and {@link #reload()}; there is no hub navigation state to reset. */
    void resetHubNavigation() {
    }

    WelcomeHomeDashboard dashboard() {
        return dashboard;
    }

    /** Recharge les tuiles puis recâble leurs actions. */
    void reloadDashboardTiles() {
        // dashboard is null until initView has run; the rewire below still runs and returns early
        // if the dashboard is missing.
        if (dashboard != null) {
            dashboard.reloadFromModel();
        }
        // Runs after the reload, so the tiles it rebuilds get their actions again.
        model().requestDashboardTileActionsRewire();
    }

    @Override
    protected void bootView() {
        LOG.debug("WelcomeView ready.");
    }

    @Override
    public void start() {
        LOG.debug("WelcomeView start");
    }

    @Override
    public void reload() {
        resetHubNavigation();
        reloadDashboardTiles();
        LOG.debug("WelcomeView reload");
    }

    @Override
    public void hide() {
        LOG.debug("WelcomeView hide");
    }
}
