/*
 * Controller for the Competition activities dashboard; it registers no event adapters or handlers,
 * because tile clicks reach the model through the callbacks the view hands to the dashboard
 * builder.
 */
package net.lanvilin.manager.client.competition.ui.area.competition;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller du dashboard Compétition.
 */
public final class CompetitionHomeActivitiesController extends AbstractController<CompetitionHomeActivitiesModel, CompetitionHomeActivitiesView> {

    public CompetitionHomeActivitiesController(final CompetitionHomeActivitiesView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }
}
