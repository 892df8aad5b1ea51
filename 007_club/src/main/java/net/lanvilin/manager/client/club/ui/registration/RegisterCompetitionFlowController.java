package net.lanvilin.manager.client.club.ui.registration;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Handles top-level navigation buttons of the inscription flow.
 */
public final class RegisterCompetitionFlowController
		extends AbstractController<RegisterCompetitionFlowModel, RegisterCompetitionFlowView> {

	/**
	 * Standard constructor.
	 *
	 * @param view the owning view
	 *
	 * @throws CoreException if construction fails
	 */
	public RegisterCompetitionFlowController(final RegisterCompetitionFlowView view) throws CoreException {
		super(view);
	}

	@Override
	protected void initEventAdapters() throws CoreException {
	}

	@Override
	protected void initEventHandlers() throws CoreException {
		// Both buttons go through goNext/goPrevious, so an unavailable target step shows a status
		// message and the current step stays as it is.
		view().previousButton().setOnAction(e -> model().goPrevious());
		view().nextButton().setOnAction(e -> model().goNext());
	}
}
