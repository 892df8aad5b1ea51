package net.lanvilin.manager.client.member.ui.mycourses;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller for member dashboard "My courses".
 */
public final class MemberHomeMyCoursesController extends AbstractController<MemberHomeMyCoursesModel, MemberHomeMyCoursesView> {

	/**
	 * Constructor.
	 *
	 * @param view the view
	 *
	 * @throws CoreException if something goes wrong
	 */
	public MemberHomeMyCoursesController(final MemberHomeMyCoursesView view) throws CoreException {
		// Both event hooks below stay empty because the dashboard wires its link and card clicks
		// directly on the nodes it builds.
		super(view);
	}

	/** {@inheritDoc} */
	@Override
	protected void initEventAdapters() throws CoreException {
	}

	/** {@inheritDoc} */
	@Override
	protected void initEventHandlers() throws CoreException {
	}
}
