/*
 * Wires the checklist view's refresh button to the model, so each press reloads setup readiness
 * for the currently selected club and season.
 */
package net.lanvilin.manager.client.club.ui.setup;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/** JRebirth controller for the club setup checklist. */
public final class ClubSetupController extends AbstractController<ClubSetupModel, ClubSetupView> {

    public ClubSetupController(final ClubSetupView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        view().refreshButton().setOnAction(e -> model().refreshReadiness());
    }
}
