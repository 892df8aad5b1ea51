/*
 * Lays out the member dashboard: a scrollable body built by AreaHomeDashboardBody, whose top panel
 * holds a stack pane where the model attaches the my-courses panel. Tiles come from the model's
 * permission-filtered groups, and clicks go back to the model's openAction. reload rebuilds the
 * tiles and asks the model to refresh the courses. The remaining lifecycle hooks do nothing.
 */
package net.lanvilin.manager.client.member.ui;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.dashboard.ActivityDashboard;
import net.lanvilin.manager.client.common.ui.dashboard.AreaHomeDashboardBody;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * View of the Adhérent module dashboard.
 */
public final class MemberHomeActivitiesView extends AbstractView<MemberHomeActivitiesModel, BorderPane, MemberHomeActivitiesController> {

    private final StackPane myCoursesHost = new StackPane();
    private final VBox topPanel = new VBox(12);
    /**
     * Null until initView runs; refreshDashboardGroups checks for null, so calls made before then
     * are skipped.
     */
    private AreaHomeDashboardBody dashboardBody;

    public MemberHomeActivitiesView(final MemberHomeActivitiesModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The shared dashboard stylesheet is added on the root BorderPane, so it covers the whole
        // page.
        node().getStylesheets().add(CommonStylesheets.DASHBOARD.get().toExternalForm());
        topPanel.getChildren().add(myCoursesHost);
        dashboardBody = AreaHomeDashboardBody.create(
                model().groups(),
                model()::openAction,
                null,
                topPanel
        );
        // The scroll pane wraps the whole body, top panel included, so the course panel scrolls
        // with the tiles.
        ScrollPane scroll = dashboardBody.toScrollPane();
        VBox.setVgrow(scroll, Priority.ALWAYS);
        node().setCenter(scroll);
    }

    void refreshDashboardGroups() {
        if (dashboardBody != null) {
            // Tiles are updated in the existing body instead of rebuilding the scroll pane.
            ActivityDashboard.updateGroups(
                    dashboardBody,
                    model().groups(),
                    m -> model().openAction(m)
            );
        }
    }

    /**
     * Returns the live children list, so nodes the model adds appear in the host pane at once.
     */
    ObservableList<javafx.scene.Node> myCoursesHostChildren() {
        return myCoursesHost.getChildren();
    }

    @Override
    protected void bootView() {
    }

    @Override
    public void start() {
    }

    @Override
    public void reload() {
        // Tiles are rebuilt first, then the model reloads course sessions.
        refreshDashboardGroups();
        model().refreshMyCourses();
    }

    @Override
    public void hide() {
    }
}
