package net.lanvilin.manager.client.competition.ui.area.competition.todaycompetitions;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Binds commands (toolbar) to {@link TodayCompetitionsModel}.
 */
public final class TodayCompetitionsController extends AbstractController<TodayCompetitionsModel, TodayCompetitionsView> {

    /**
     * @param view the view
     * @throws CoreException if the initialisation fails
     */
    public TodayCompetitionsController(final TodayCompetitionsView view) throws CoreException {
        super(view);
    }

    /** {@inheritDoc} */
    @Override
    protected void initEventAdapters() throws CoreException {
    }

    /** {@inheritDoc} */
    @Override
    protected void initEventHandlers() throws CoreException {
        // Only the model's refresh runs here, so the login check, range defaulting and swap apply
        // to button clicks too. A click while logged out just sets the waiting status.
        view().refreshCompetitionsButton().setOnAction(e -> model().refreshCompetitions());
    }
}
