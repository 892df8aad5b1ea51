/*
 * Module entry for the league area: it hosts a named stack inside its view and switches pages in
 * that stack with SHOW_PAGE_MODEL waves. Showing it publishes the permission-filtered groups to
 * the navigation bridge, opens the activities dashboard page and sets a two-level Home / League
 * breadcrumb. Opening an activity shows that activity's page in the same stack and extends the
 * breadcrumb. Clicking back in the breadcrumb returns to the dashboard.
 */
package net.lanvilin.manager.client.league.ui.area;

import java.util.List;

import net.lanvilin.manager.client.common.auth.ActivityPermissionFilter;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.common.ui.home.AreaStackNavigation;
import net.lanvilin.manager.client.common.ui.home.NavigationBridge;
import net.lanvilin.manager.client.common.ui.shell.RootBreadcrumbHub;

import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.ui.ModuleModel;
import org.jrebirth.af.api.wave.contract.WaveData;
import org.jrebirth.af.component.ui.beans.StackConfig;
import org.jrebirth.af.component.ui.stack.StackModel;
import org.jrebirth.af.component.ui.stack.StackWaves;
import org.jrebirth.af.core.command.basic.showmodel.FadeInOutWaveBean;
import org.jrebirth.af.core.component.basic.CBuilder;
import org.jrebirth.af.core.key.Key;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;

public final class LeagueHomeModel extends DefaultObjectModel<LeagueHomeModel, LeagueHomeView, LeagueHomeViewObject>
        implements ModuleModel {

    /**
     * Shared by the attach config, every SHOW_PAGE_MODEL wave and the literal in
     * LeagueHomeActivitiesModel.showView; all of them must match, or the waves address a different
     * stack.
     */
    private static final String STACK_NAME = "LeagueHomeStack";

    private StackModel homeStack;

    @Override
    protected void initModel() {
        // The same config both attaches the stack's node into the view's stack host and builds the
        // key that looks up the stack instance just below.
        final var cfg = StackConfig.create().stackName(STACK_NAME).id(STACK_NAME);
        attachUi(StackModel.class,
                WBuilder.buildUiData(view().stackChildren(), FadeInOutWaveBean.create(), List.of(cfg))
                        .toArray(new WaveData[0]));
        final InnerComponent<StackModel> stackIc = CBuilder.innerComponent(StackModel.class, cfg);
        homeStack = findInnerComponent(stackIc);
        object().groups(LeagueActivityGroups.all());
    }

    List<ActivityGroup> groups() {
        // Filters for scope "LEAGUE" against the authorization current at each call, over a
        // freshly built list, so the result follows login changes.
        return ActivityPermissionFilter.visibleGroups(LanvilinAuthContext.getAuthorization(), "LEAGUE",
                LeagueActivityGroups.all());
    }

    /**
     * The activity is marked as displayed first, then its page is shown in the stack, and finally
     * the breadcrumb trail is published with the back-navigation handler.
     */
    void openAction(final Activity action) {
        NavigationBridge.activityDisplayed(action);
        sendWave(StackWaves.SHOW_PAGE_MODEL,
                WBuilder.waveData(StackWaves.PAGE_MODEL_KEY, action.resolvePageKey()),
                WBuilder.waveData(StackWaves.STACK_NAME, STACK_NAME));
        AreaStackNavigation.publishActivityTrail(moduleName(), action, this::onRootBreadcrumbNavigate);
    }

    /**
     * Handles a breadcrumb click; only indexes at or below zero do anything, and positive ones are
     * ignored.
     */
    private void onRootBreadcrumbNavigate(final int relativeIndex) {
        final var hub = RootBreadcrumbHub.get();
        final var t = hub.trail();
        if (relativeIndex <= 0) {
            // A trail of two entries, such as Home and League, already shows the dashboard, so
            // nothing happens. With three entries, such as Home, League and Ligue, the dashboard
            // page is shown again and the trail is cut back to two.
            if (t.size() <= 2) {
                return;
            }
            sendWave(StackWaves.SHOW_PAGE_MODEL,
                    WBuilder.waveData(StackWaves.PAGE_MODEL_KEY, Key.create(LeagueHomeActivitiesModel.class)),
                    WBuilder.waveData(StackWaves.STACK_NAME, STACK_NAME));
            hub.setPageIntro("");
            // Passes this method again as the handler, so later clicks on the reset trail are
            // still routed here.
            hub.setTrail(List.of("Home", moduleName()), 1, this::onRootBreadcrumbNavigate);
        }
    }

    @Override
    public String moduleName() {
        return "League";
    }

    @Override
    protected void showView() {
        NavigationBridge.publish(groups(), this::openAction,
                () -> AreaStackNavigation.showActivitiesDashboard(this, LeagueHomeActivitiesModel.class, STACK_NAME,
                        moduleName()));
        // Every display shows the dashboard page, replacing whatever activity page the stack held
        // before.
        sendWave(StackWaves.SHOW_PAGE_MODEL,
                WBuilder.waveData(StackWaves.PAGE_MODEL_KEY, Key.create(LeagueHomeActivitiesModel.class)),
                WBuilder.waveData(StackWaves.STACK_NAME, STACK_NAME));
        RootBreadcrumbHub.get().setTrail(List.of("Home", moduleName()), 1, this::onRootBreadcrumbNavigate);
    }
}
