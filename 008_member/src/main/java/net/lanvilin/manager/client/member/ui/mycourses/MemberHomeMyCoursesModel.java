/*
 * Fetches the member's sessions through a JRebirth wave to MemberDashboardRestService and
 * publishes the result into the view object's properties. A fetch starts when the view is shown,
 * when the view reloads, and on any authorization change while an access token exists; without a
 * token the sessions are cleared instead. The returned data is applied on the FX thread, which
 * ends loading and stores the sessions or null.
 */
package net.lanvilin.manager.client.member.ui.mycourses;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.member.service.MemberDashboardRestService;
import net.lanvilin.manager.dto.MemberHomeSessionsDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Model for member dashboard planned sessions.
 */
public final class MemberHomeMyCoursesModel extends DefaultObjectModel<
		MemberHomeMyCoursesModel,
		MemberHomeMyCoursesView,
		MemberHomeMyCoursesViewObject> {

	private static final Logger LOG = LoggerFactory.getLogger(MemberHomeMyCoursesModel.class);

	/** {@inheritDoc} */
	@Override
	protected void initModel() {
		// Subscribes to the service's return wave type, whose result is delivered to
		// doLoadMemberMyCoursesDone.
		listen(MemberDashboardRestService.LOAD_MEMBER_MY_COURSES.returnWaveType());
	}

	/** {@inheritDoc} */
	@Override
	protected void bind() {
		// A null snapshot, or one without a token, does not clear the sessions here.
		LanvilinAuthContext.authorizationProperty().addListener((obs, prev, snapshot) -> {
			if (snapshot != null && LanvilinAuthContext.getAccessToken() != null) {
				refreshSessions();
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	protected void showView() {
		refreshSessions();
	}

	public ObjectProperty<MemberHomeSessionsDto> sessionsProperty() {
		return object().sessionsProperty();
	}

	public BooleanProperty loadingProperty() {
		return object().loadingProperty();
	}

	public StringProperty statusMessageProperty() {
		return object().statusMessageProperty();
	}

	/**
	 * Without a token, the sessions are set to null, which hides the dashboard. The loading flag
	 * is left as it is.
	 */
	public void refreshSessions() {
		if (!canRefresh()) {
			sessionsProperty().set(null);
			return;
		}
		loadingProperty().set(true);
		returnData(MemberDashboardRestService.class, MemberDashboardRestService.LOAD_MEMBER_MY_COURSES);
	}

	public void doLoadMemberMyCoursesDone(final MemberHomeSessionsDto sessions, final Wave wave) {
		// The properties drive JavaFX nodes through listeners, so they are updated on the FX
		// thread.
		Platform.runLater(() -> {
			loadingProperty().set(false);
			if (sessions != null && sessions.hasAnySession()) {
				// Setting an equal value fires no change listener, so reloadSessions forces the
				// dashboard to re-render anyway.
				sessionsProperty().set(sessions);
				final MemberHomeMyCoursesView coursesView = view();
				if (coursesView != null) {
					coursesView.reloadSessions();
				}
			} else {
				// An empty result is treated like no result, which hides the panel.
				sessionsProperty().set(null);
			}
		});
	}

	private static boolean canRefresh() {
		return LanvilinAuthContext.getAccessToken() != null;
	}
}
