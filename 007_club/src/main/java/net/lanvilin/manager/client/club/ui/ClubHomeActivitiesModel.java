/*
 * Drives the club dashboard. On init it gives the view object the club activity catalogue and
 * attaches the my-courses, stats and welcome child models into host containers with a fade
 * transition. Each time the view is shown, it publishes the home model's navigation, redraws the
 * groups and refreshes the child panels. Opening an activity is passed on to `ClubHomeModel`. The
 * stats panel's selected club id is pushed into the my-courses panel, so that panel follows the
 * club chosen in stats.
 */
package net.lanvilin.manager.client.club.ui;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.lanvilin.manager.client.club.ui.mycourses.ClubHomeMyCoursesModel;
import net.lanvilin.manager.client.club.ui.stats.ClubHomeStatsModel;
import net.lanvilin.manager.client.club.ui.welcome.ClubAreaWelcomeModel;
import net.lanvilin.manager.client.club.ui.welcome.ClubAreaWelcomeView;
import net.lanvilin.manager.client.common.auth.ActivityPermissionFilter;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.common.ui.home.AreaStackNavigation;
import net.lanvilin.manager.client.common.ui.home.NavigationBridge;

import org.jrebirth.af.api.wave.contract.WaveData;
import org.jrebirth.af.core.command.basic.showmodel.FadeInOutWaveBean;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;

/**
 * Club dashboard: activity groups plus the my-courses, stats and welcome panels.
 */
public final class ClubHomeActivitiesModel extends DefaultObjectModel<ClubHomeActivitiesModel, ClubHomeActivitiesView, ClubHomeActivitiesViewObject> {

   /**
    * Day/month/year and 24-hour hours:minutes, used only in the status text built by
    * `currentInfo`.
    */
   private static final DateTimeFormatter TS_FMT = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

   @Override
   protected void initModel() {
      // The view object gets the unfiltered catalogue, while `groups` returns the list filtered by
      // the user's permissions.
      object().groups(ClubActivityGroups.all());
      // `buildUiData` returns a list, and `toArray(new WaveData[0])` turns it into the array that
      // `attachUi` takes as varargs.
      attachUi(ClubHomeMyCoursesModel.class,
            WBuilder.buildUiData(view().myCoursesHostChildren(), FadeInOutWaveBean.create()).toArray(new WaveData[0]));
      attachUi(ClubHomeStatsModel.class,
            WBuilder.buildUiData(view().statsHostChildren(), FadeInOutWaveBean.create()).toArray(new WaveData[0]));
      attachUi(ClubAreaWelcomeModel.class,
            WBuilder.buildUiData(view().welcomeHostChildren(), FadeInOutWaveBean.create()).toArray(new WaveData[0]));
   }

   public List<ActivityGroup> groups() {
      // Reads the authorization on every call, so the visible groups follow whoever is logged in
      // now, checked against the `CLUB` area.
      return ActivityPermissionFilter.visibleGroups(LanvilinAuthContext.getAuthorization(), "CLUB", ClubActivityGroups.all());
   }

   public void openAction(final Activity action) {
      final ClubHomeModel home = getModel(ClubHomeModel.class);
      // When no `ClubHomeModel` can be found, the request to open the activity is silently
      // dropped.
      if (home != null) {
         home.openAction(action);
      }
   }

   String currentInfo() {
      final AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
      // A null authorization or login falls back to `anonymous` and zero mandates, for example
      // `User: anonymous | mandates: 0 |` followed by the current time.
      final String login = auth == null || auth.login() == null ? "anonymous" : auth.login();
      final int mandates = auth == null ? 0 : auth.mandates().size();
      return "User: " + login + " | mandates: " + mandates + " | " + TS_FMT.format(LocalDateTime.now());
   }

   ClubAreaWelcomeModel areaWelcome() {
      return getModel(ClubAreaWelcomeModel.class);
   }

   /**
    * Refreshes the welcome data before reloading its tiles, then refreshes stats, then my courses.
    * Each panel is skipped when its model is not found.
    */
   void refreshAreaWelcome() {
      final ClubAreaWelcomeModel welcome = areaWelcome();
      if (welcome != null) {
         welcome.refreshDashboard();
         final ClubAreaWelcomeView wv = welcome.view();
         if (wv != null) {
            wv.reloadDashboardTiles();
         }
      }
      final ClubHomeStatsModel stats = getModel(ClubHomeStatsModel.class);
      if (stats != null) {
         stats.refreshStats();
         // The sync runs after `refreshStats`, so my courses takes the selected club id as it
         // stands after the stats refresh.
         syncMyCoursesClubFromStats(stats);
      }
      // Without stats, my courses are not refreshed through the club sync, so refresh them directly.
      final ClubHomeMyCoursesModel myCourses = getModel(ClubHomeMyCoursesModel.class);
      if (myCourses != null && stats == null) {
         myCourses.refreshSessions();
      }
   }

   private void syncMyCoursesClubFromStats(final ClubHomeStatsModel stats) {
      final ClubHomeMyCoursesModel myCourses = getModel(ClubHomeMyCoursesModel.class);
      if (myCourses != null) {
         // The property's current value is passed on as it is, null included.
         myCourses.syncClubId(stats.selectedClubIdProperty().get());
      }
   }

   @Override
   protected void showView() {
      // Publishes the home's groups, its open action and a callback that shows this dashboard in
      // `ClubHomeStack` under the home's module name. This happens before the groups are redrawn
      // and the panels refreshed.
      final ClubHomeModel home = getModel(ClubHomeModel.class);
      if (home != null) {
         NavigationBridge.publish(
               home.groups(),
               home::openAction,
               () -> AreaStackNavigation.showActivitiesDashboard(home, ClubHomeActivitiesModel.class, "ClubHomeStack", home.moduleName()));
      }
      final ClubHomeActivitiesView v = view();
      // Without a view there is nothing to redraw, but the panels below are still refreshed.
      if (v != null) {
         v.refreshDashboardGroups();
      }
      refreshAreaWelcome();
   }
}
