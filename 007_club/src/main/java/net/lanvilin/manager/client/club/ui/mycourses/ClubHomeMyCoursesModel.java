/*
 * Holds the state behind the "my courses" panel and fetches the teacher's sessions for one club
 * through ClubDashboardRestService. A fetch runs when the view is shown, when a new authorization
 * snapshot arrives with an access token, and on refreshSessions or syncClubId. The result returns
 * asynchronously to doLoadClubMyCoursesDone, which updates the properties on the JavaFX thread.
 * The dashboard reacts to those property changes.
 */
package net.lanvilin.manager.client.club.ui.mycourses;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.club.service.ClubDashboardRestService;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.dto.ClubTeacherHomeSessionsDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ClubHomeMyCoursesModel extends DefaultObjectModel<ClubHomeMyCoursesModel, ClubHomeMyCoursesView, ClubHomeMyCoursesViewObject> {

    private static final Logger LOG = LoggerFactory.getLogger(ClubHomeMyCoursesModel.class);

    @Override
    protected void initModel() {
        // Subscribes to the service's return wave, which delivers the loaded sessions back to this
        // model.
        listen(ClubDashboardRestService.LOAD_CLUB_MY_COURSES.returnWaveType());
    }

    @Override
    protected void bind() {
        // Re-fetches whenever the authorization changes to a non-null snapshot and an access token
        // is present.
        LanvilinAuthContext.authorizationProperty().addListener((obs, prev, snap) -> {
            if (snap != null && LanvilinAuthContext.getAccessToken() != null) {
                refreshSessions();
            }
        });
    }

    @Override
    protected void showView() {
        refreshSessions();
    }

    public ObjectProperty<ClubTeacherHomeSessionsDto> sessionsProperty() {
        return object().sessionsProperty();
    }

    public BooleanProperty loadingProperty() {
        return object().loadingProperty();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    public StringProperty selectedClubIdProperty() {
        return object().selectedClubIdProperty();
    }

    /**
     * If no club is selected, the smallest club id from the user's mandates is chosen and written
     * back, so the dashboard links can use it. This write happens even when the fetch is then
     * skipped. Without a token or a club id, the sessions are cleared, which hides the panel.
     * Otherwise the loading flag is set and the request is sent asynchronously.
     */
    public void refreshSessions() {
        Long clubId = parseClubId();
        if (clubId == null) {
            clubId = defaultClubIdFromMandates();
            if (clubId != null) {
                selectedClubIdProperty().set(Long.toString(clubId));
            }
        }
        if (!canRefresh()) {
            sessionsProperty().set(null);
            return;
        }
        if (clubId == null) {
            sessionsProperty().set(null);
            return;
        }
        loadingProperty().set(true);
        returnData(ClubDashboardRestService.class, ClubDashboardRestService.LOAD_CLUB_MY_COURSES,
                WBuilder.waveData(ClubDashboardRestService.CLUB_ID, clubId));
    }

    /**
     * Property updates are posted with runLater so they happen on the JavaFX thread. Empty results
     * are stored as null, which hides the panel. Non-empty results both fire the sessions listener
     * and trigger an explicit view reload.
     */
    public void doLoadClubMyCoursesDone(final ClubTeacherHomeSessionsDto sessions, final Wave wave) {
        Platform.runLater(() -> {
            loadingProperty().set(false);
            if (sessions == null || !sessions.hasAnySession()) {
                sessionsProperty().set(null);
                return;
            }
            sessionsProperty().set(sessions);
            final ClubHomeMyCoursesView coursesView = view();
            if (coursesView != null) {
                coursesView.reloadSessions();
            }
        });
    }

    /**
     * Blank ids are ignored, so a blank value can't clear the current selection.
     */
    public void syncClubId(final String clubId) {
        if (clubId == null || clubId.isBlank()) {
            return;
        }
        selectedClubIdProperty().set(clubId);
        refreshSessions();
    }

    private static boolean canRefresh() {
        return LanvilinAuthContext.getAccessToken() != null;
    }

    private Long parseClubId() {
        final String raw = selectedClubIdProperty().get();
        if (raw == null || raw.isBlank()) {
            return null;
        }
        try {
            return Long.parseLong(raw.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Sorting ascending makes the choice stable. For example, mandate clubs {12, 5, 9} give 5.
     * With no mandates, the result is null.
     */
    private static Long defaultClubIdFromMandates() {
        final AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
        if (auth == null) {
            return null;
        }
        return auth.clubIdsFromMandates().stream().sorted().findFirst().orElse(null);
    }
}
