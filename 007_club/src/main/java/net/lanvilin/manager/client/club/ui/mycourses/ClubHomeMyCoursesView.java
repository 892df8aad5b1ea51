/*
 * Hosts the dashboard in a BorderPane styled with the shared dashboard stylesheet.
 */
package net.lanvilin.manager.client.club.ui.mycourses;

import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class ClubHomeMyCoursesView extends AbstractView<ClubHomeMyCoursesModel, BorderPane, ClubHomeMyCoursesController> {

    private ClubHomeMyCoursesDashboard dashboard;

    public ClubHomeMyCoursesView(final ClubHomeMyCoursesModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().getStylesheets().add(CommonStylesheets.DASHBOARD.get().toExternalForm());
        // The dashboard is created here, so reloadSessions does nothing before initView has run.
        dashboard = new ClubHomeMyCoursesDashboard(model());
        node().setCenter(dashboard.root());
    }

    void reloadSessions() {
        if (dashboard != null) {
            dashboard.reload();
        }
    }

    @Override
    protected void bootView() {
    }

    @Override
    public void start() {
    }

    /**
     * Unlike reloadSessions, this goes through the model and fetches the data again instead of
     * only re-rendering it.
     */
    public void reload() {
        model().refreshSessions();
    }

    @Override
    public void hide() {
    }
}
