/*
 * Controller for the Competition area host; it registers no event adapters or handlers, as
 * navigation is driven by waves that the area model sends to its stack.
 */
package net.lanvilin.manager.client.competition.ui.area.competition;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller de l'Area compétition.
 */
public final class CompetitionHomeController extends AbstractController<CompetitionHomeModel, CompetitionHomeView> {

    public CompetitionHomeController(final CompetitionHomeView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }
}
