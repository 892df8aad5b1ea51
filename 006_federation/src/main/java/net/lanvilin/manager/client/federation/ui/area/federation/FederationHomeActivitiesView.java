/*
 * Lays out the Fédération dashboard as a row of a scrollable tile area and a fixed-width welcome
 * pane. The tiles come from the model's groups, and a click is passed back to model().openAction.
 * The model fills the welcome pane through welcomeHostChildren. reload refreshes the tiles in
 * place and then asks the model to refresh the welcome panel.
 */
package net.lanvilin.manager.client.federation.ui.area.federation;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.dashboard.ActivityDashboard;
import net.lanvilin.manager.client.common.ui.dashboard.AreaHomeDashboardBody;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * UI part of the {@link FederationHomeActivitiesModel} model.
 */
public final class FederationHomeActivitiesView extends AbstractView<FederationHomeActivitiesModel, BorderPane, FederationHomeActivitiesController> {

    /**
     * Side pane whose children list is handed to the model, which attaches the welcome panel into
     * it.
     */
    private final StackPane welcomeHost = new StackPane();
    /**
     * Stays null until initView runs, which is why refreshDashboardGroups checks it.
     */
    private AreaHomeDashboardBody dashboardBody;

    /**
     * Instantiates a new federation home activities view.
     *
     * @param model the model of the view
     *
     * @throws CoreException the core exception
     */
    public FederationHomeActivitiesView(final FederationHomeActivitiesModel model) throws CoreException {
        super(model);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initView() {
        // The dashboard stylesheet is added to the root BorderPane so the style class set below
        // can apply.
        node().getStylesheets().add(CommonStylesheets.DASHBOARD.get().toExternalForm());
        dashboardBody = ActivityDashboard.create(model().groups(),
                activity -> model().openAction(activity),
                null);

        // The scroll pane takes all spare horizontal width, while the welcome pane stays between
        // 320 and 360 pixels wide.
        final ScrollPane scroll = dashboardBody.toScrollPane();
        HBox.setHgrow(scroll, Priority.ALWAYS);

        welcomeHost.setMinWidth(320);
        welcomeHost.setPrefWidth(320);
        welcomeHost.setMaxWidth(360);
        // The tiles come first and the welcome pane second, with 24 pixels of spacing between
        // them.
        final HBox dashboardRow = new HBox(24, scroll, welcomeHost);
        dashboardRow.getStyleClass().add("dashboard-body");
        HBox.setHgrow(scroll, Priority.ALWAYS);

        node().setCenter(dashboardRow);
    }

    /**
     * Refreshes dashboard tiles without rebuilding the view.
     */
    void refreshDashboardGroups() {
        if (dashboardBody != null) {
            // Updates the existing dashboard body with the current groups instead of building a
            // new one, so the layout nodes are kept.
            ActivityDashboard.updateGroups(dashboardBody, model().groups(),
                    activity -> model().openAction(activity));
        }
    }

    /**
     * Returns the live children list, so nodes the model adds appear in the pane immediately.
     */
    ObservableList<javafx.scene.Node> welcomeHostChildren() {
        return welcomeHost.getChildren();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void bootView() {
        // Nothing to do
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start() {
        // Nothing to do
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reload() {
        // Tiles are refreshed before the welcome panel.
        refreshDashboardGroups();
        model().refreshAreaWelcome();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hide() {
        // Nothing to do
    }
}
