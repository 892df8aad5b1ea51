package net.lanvilin.manager.client.club.ui.mycourses;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller for the my-courses view; it registers nothing because the dashboard attaches its own
 * listeners and click handlers.
 */
public final class ClubHomeMyCoursesController extends AbstractController<ClubHomeMyCoursesModel, ClubHomeMyCoursesView> {

    public ClubHomeMyCoursesController(final ClubHomeMyCoursesView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // No custom event adapters for this view.
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // No custom event handlers for this view.
    }
}
