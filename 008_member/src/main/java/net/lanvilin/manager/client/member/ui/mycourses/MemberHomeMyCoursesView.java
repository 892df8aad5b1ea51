/*
 * A JRebirth view whose BorderPane root hosts the dashboard panel in its center. initView attaches
 * the dashboard stylesheet and creates the dashboard on the model. reloadSessions re-renders the
 * data already loaded, while reload asks the model to fetch again.
 */
package net.lanvilin.manager.client.member.ui.mycourses;

import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Member dashboard "Mes cours" block.
 */
public final class MemberHomeMyCoursesView extends AbstractView<
		MemberHomeMyCoursesModel,
		BorderPane,
		MemberHomeMyCoursesController> {

	/**
	 * This stays null until initView runs.
	 */
	private MemberHomeMyCoursesDashboard dashboard;

	/**
	 * Constructor.
	 *
	 * @param model the model
	 *
	 * @throws CoreException if something goes wrong
	 */
	public MemberHomeMyCoursesView(final MemberHomeMyCoursesModel model) throws CoreException {
		super(model);
	}

	/** {@inheritDoc} */
	@Override
	protected void initView() {
		node().getStylesheets().add(CommonStylesheets.DASHBOARD.get().toExternalForm());
		this.dashboard = new MemberHomeMyCoursesDashboard(model());
		node().setCenter(this.dashboard.root());
	}

	/**
	 * The guard makes calls that come before initView do nothing.
	 */
	void reloadSessions() {
		if (dashboard != null) {
			dashboard.reload();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void bootView() {
	}

	/** {@inheritDoc} */
	@Override
	public void start() {
	}

	/** {@inheritDoc} */
	@Override
	public void reload() {
		// Fetches fresh data rather than re-rendering the current sessions.
		model().refreshSessions();
	}

	/** {@inheritDoc} */
	@Override
	public void hide() {
	}
}
