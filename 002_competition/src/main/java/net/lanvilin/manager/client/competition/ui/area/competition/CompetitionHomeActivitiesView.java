/*
 * Lays out the Competition dashboard as one row: a scrollable grid of activity tiles that takes
 * the free width, and a narrow host on the right into which the model attaches the area welcome
 * panel. The grid is built from the model's permission-filtered groups, and each tile click goes
 * back to the model's openAction. reload updates the tiles in place and refreshes the welcome
 * panel.
 */
package net.lanvilin.manager.client.competition.ui.area.competition;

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
import net.lanvilin.manager.client.common.ui.home.Activity;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * View du dashboard : grille d'actions à gauche, colonne droite hébergeant l'accueil de l'Area.
 */
public final class CompetitionHomeActivitiesView
        extends AbstractView<CompetitionHomeActivitiesModel, BorderPane, CompetitionHomeActivitiesController> {

    /**
     * Its children list is handed to the model through welcomeHostChildren as the attach target
     * for the welcome model.
     */
    private final StackPane welcomeHost = new StackPane();
    /**
     * Kept after initView so reload can update the groups in place instead of rebuilding the
     * layout.
     */
    private AreaHomeDashboardBody dashboardBody;

    public CompetitionHomeActivitiesView(final CompetitionHomeActivitiesModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().getStylesheets().add(CommonStylesheets.DASHBOARD.get().toExternalForm());

        dashboardBody = ActivityDashboard.create(model().groups(), activity -> model().openAction(activity), null);
        final ScrollPane scroll = dashboardBody.toScrollPane();
        HBox.setHgrow(scroll, Priority.ALWAYS);

        // The welcome column stays between 320 and 360 pixels wide while the scroll pane absorbs
        // the remaining width.
        welcomeHost.setMinWidth(320);
        welcomeHost.setPrefWidth(320);
        welcomeHost.setMaxWidth(360);
        // Children are spaced 24 pixels apart, grid first so it sits on the left.
        final HBox dashboardRow = new HBox(24, scroll, welcomeHost);
        dashboardRow.getStyleClass().add("dashboard-body");
        HBox.setHgrow(scroll, Priority.ALWAYS);

        node().setCenter(dashboardRow);
    }

    /**
     * Does nothing before initView has created the body; otherwise the tiles are updated with a
     * freshly filtered group list.
     */
    void refreshDashboardGroups() {
        if (dashboardBody != null) {
            ActivityDashboard.updateGroups(dashboardBody, model().groups(), activity -> model().openAction(activity));
        }
    }

    ObservableList<Node> welcomeHostChildren() {
        return welcomeHost.getChildren();
    }

    @Override
    protected void bootView() {
    }

    @Override
    public void start() {
    }

    /**
     * Refreshes tiles first, then asks the model to reload the welcome panel.
     */
    @Override
    public void reload() {
        refreshDashboardGroups();
        model().refreshAreaWelcome();
    }

    @Override
    public void hide() {
    }
}
