/*
 * Builds the Club dashboard screen: a scrollable activity-group body on the left, with a top panel
 * holding two host panes, and a narrow welcome host on the right. The host panes are handed out as
 * child lists so other code can fill them. reload() re-applies the model's groups to the existing
 * body, then asks the model to refresh the welcome area.
 */
package net.lanvilin.manager.client.club.ui;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.dashboard.ActivityDashboard;
import net.lanvilin.manager.client.common.ui.dashboard.AreaHomeDashboardBody;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Dashboard Club (Mes cours · Statistiques · Bienvenue du Club).
 */
public final class ClubHomeActivitiesView extends AbstractView<ClubHomeActivitiesModel, BorderPane, ClubHomeActivitiesController> {

    /**
     * The first two hosts are stacked in topPanel, which goes inside the dashboard body;
     * welcomeHost stays outside the scroll area.
     */
    private final StackPane myCoursesHost = new StackPane();
    private final StackPane statsHost = new StackPane();
    private final VBox topPanel = new VBox(12);
    private final StackPane welcomeHost = new StackPane();
    /**
     * Stays null until initView runs, which is why refreshDashboardGroups checks it before use.
     */
    private AreaHomeDashboardBody dashboardBody;

    /**
     * Constructor.
     *
     * @param model model
     *
     * @throws CoreException CoreException
     */
    public ClubHomeActivitiesView(final ClubHomeActivitiesModel model) throws CoreException {
        super(model);
    }

    /** {@inheritDoc} */
    @Override
    protected void initView() {
        // The dashboard stylesheet is attached to the root node, so it applies to every
        // descendant, including the row styled below.
        node().getStylesheets().add(CommonStylesheets.DASHBOARD.get().toExternalForm());

        topPanel.getChildren().addAll(myCoursesHost, statsHost);

        // Groups and the click callback both come from the model, so choosing an activity always
        // goes through the model's openAction.
        dashboardBody = AreaHomeDashboardBody.create(model().groups(), model()::openAction, null, topPanel);

        final var scroll = dashboardBody.toScrollPane();
        HBox.setHgrow(scroll, Priority.ALWAYS);
        // The welcome column is 320 wide and may grow to at most 360; the scroll pane is the only
        // child set to grow, so it takes the rest of the row.
        welcomeHost.setMinWidth(320);
        welcomeHost.setPrefWidth(320);
        welcomeHost.setMaxWidth(360);

        final var dashboardRow = new HBox(24, scroll, welcomeHost);
        dashboardRow.getStyleClass().add("dashboard-body");
        HBox.setHgrow(scroll, Priority.ALWAYS);

        node().setCenter(dashboardRow);
    }

    void refreshDashboardGroups() {
        if (dashboardBody != null) {
            // Updates the groups on the body built in initView instead of creating a new one;
            // before initView this does nothing.
            ActivityDashboard.updateGroups(dashboardBody, model().groups(), action -> model().openAction(action));
        }
    }

    ObservableList<Node> myCoursesHostChildren() {
        return myCoursesHost.getChildren();
    }

    ObservableList<Node> statsHostChildren() {
        return statsHost.getChildren();
    }

    ObservableList<Node> welcomeHostChildren() {
        return welcomeHost.getChildren();
    }

    /** {@inheritDoc} */
    @Override
    protected void bootView() {
    }

    /** {@inheritDoc} */
    @Override
    public void start() {
    }

    /** {@inheritDoc} */
    @Override
    public void reload() {
        // Groups are refreshed first, then the model refreshes the welcome content shown in
        // welcomeHost.
        refreshDashboardGroups();
        model().refreshAreaWelcome();
    }

    /** {@inheritDoc} */
    @Override
    public void hide() {
    }
}
