package net.lanvilin.manager.client.app.ui.settings.displayassignment;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Presentation logic for DisplayAssignmentController. Initialization, adapters and event handler declarations.
 */
public final class DisplayAssignmentController extends AbstractController<DisplayAssignmentModel, DisplayAssignmentView> {

    /**
     * Create controller.
     *
     * @param view the view
     *
     * @throws CoreException if controller can't be created
     */
    public DisplayAssignmentController(final DisplayAssignmentView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // No local event adapters.
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Each handler only delegates to the model, which owns persistence, stage relayout and the
        // status text, so no screen logic belongs here.
        view().applyButton().setOnAction(event -> model().applyAssignment());
        view().resetButton().setOnAction(event -> model().resetDefaults());
        view().backButton().setOnAction(event -> model().goWelcome());
    }
}
