/*
 * Drives the member dashboard page shown inside the member home stack. At init it stores the full
 * catalog and attaches the my-courses panel into the view's host pane with a fade. The view shows
 * only the groups the current authorization allows for MEMBER. Opening an activity is delegated to
 * MemberHomeModel. Each time the page is shown, it republishes navigation, refreshes the tiles and
 * reloads the course sessions.
 */
package net.lanvilin.manager.client.member.ui;

import java.util.List;

import net.lanvilin.manager.client.common.auth.ActivityPermissionFilter;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.common.ui.home.AreaStackNavigation;
import net.lanvilin.manager.client.common.ui.home.NavigationBridge;
import net.lanvilin.manager.client.member.ui.mycourses.MemberHomeMyCoursesModel;

import org.jrebirth.af.api.wave.contract.WaveData;
import org.jrebirth.af.core.command.basic.showmodel.FadeInOutWaveBean;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;

/**
 * Model of the Adhérent module dashboard.
 */
public final class MemberHomeActivitiesModel extends DefaultObjectModel<MemberHomeActivitiesModel, MemberHomeActivitiesView, MemberHomeActivitiesViewObject> {

    @Override
    protected void initModel() {
        object().groups(MemberActivityGroups.all());
        // The my-courses model's node goes into the view's host children, so the view must provide
        // that list here.
        attachUi(MemberHomeMyCoursesModel.class,
                WBuilder.buildUiData(view().myCoursesHostChildren(), FadeInOutWaveBean.create())
                        .toArray(new WaveData[0])
        );
    }

    public List<ActivityGroup> groups() {
        // Filters a fresh catalog on each call, so the tiles follow the current authorization
        // whenever they are rebuilt.
        return ActivityPermissionFilter.visibleGroups(
                LanvilinAuthContext.getAuthorization(),
                "MEMBER",
                MemberActivityGroups.all()
        );
    }

    public void openAction(final Activity action) {
        // When no home model is returned, the click is ignored.
        MemberHomeModel home = getModel(MemberHomeModel.class);
        if (home != null) {
            home.openAction(action);
        }
    }
    
    void refreshMyCourses() {
        MemberHomeMyCoursesModel myCourses = getModel(MemberHomeMyCoursesModel.class);
        // When no my-courses model is returned, nothing is refreshed.
        if (myCourses != null) {
            myCourses.refreshSessions();
        }
    }

    @Override
    protected void showView() {
        MemberHomeModel home = getModel(MemberHomeModel.class);
        if (home != null) {
            // Publishes the home model's stored, unfiltered groups. The back action shows this
            // dashboard again in the home stack.
            NavigationBridge.publish(
                    home.groups(),
                    home::openAction,
                    () -> AreaStackNavigation.showActivitiesDashboard(
                            home, 
                            MemberHomeActivitiesModel.class, 
                            MemberHomeModel.STACK_NAME, 
                            home.moduleName()
                    )
            );
        }
        // The view is checked for null before its tiles are rebuilt.
        MemberHomeActivitiesView v = view();
        if (v != null) {
            v.refreshDashboardGroups();
        }
        // Course sessions are reloaded each time the dashboard is shown, not only at init.
        refreshMyCourses();
    }
}
