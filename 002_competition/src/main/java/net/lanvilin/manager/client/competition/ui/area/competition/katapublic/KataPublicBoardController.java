/*
 * Controller for the public kata board; both hooks are empty, so it attaches no adapters or
 * handlers and no user input reaches the model through it.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.katapublic;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class KataPublicBoardController extends AbstractController<KataPublicBoardModel, KataPublicBoardView> {

    public KataPublicBoardController(final KataPublicBoardView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }
}
