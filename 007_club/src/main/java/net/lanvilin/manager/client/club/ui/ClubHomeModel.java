/*
 * Runs the Club module home as a named stack of pages. initModel attaches a stack component to the
 * view's stack pane and stores the activity groups in the object. showView publishes the groups to
 * navigation and shows the activities dashboard page. openAction switches the stack to a chosen
 * activity's page and publishes a breadcrumb trail; clicking a crumb at or before the module level
 * brings back the dashboard and resets the trail to Home and Club.
 */
package net.lanvilin.manager.client.club.ui;

import java.util.List;

import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.common.ui.home.AreaStackNavigation;
import net.lanvilin.manager.client.common.ui.home.NavigationBridge;
import net.lanvilin.manager.client.common.ui.shell.RootBreadcrumbHub;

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

/** Accueil module Club — stack groupes puis pages cours. */
public final class ClubHomeModel
        extends DefaultObjectModel<ClubHomeModel, ClubHomeView, ClubHomeViewObject>
        implements ModuleModel {

    /**
     * Used as both name and id of the stack config and as the target of every page-change wave
     * sent here, so all of these must agree.
     */
    static final String STACK_NAME = "ClubHomeStack";

    @Override
    protected void initModel() {
        // id : clé propre, JRebirth 8.6.0 donne la même clé à tous les StackConfig sans id.
        var cfg = StackConfig.create().stackName(STACK_NAME).id(STACK_NAME);
        // Attach data that puts the stack's node into the view's stack pane and uses fade in and
        // out transitions between pages.
        var attach = WBuilder.buildUiData(
                view().stackChildren(),
                FadeInOutWaveBean.create(),
                List.of(cfg));
        attachUi(StackModel.class, attach.toArray(new WaveData[0]));

        // Looks up the inner stack component built from the same config that was just attached.
        var stackIc = CBuilder.<StackModel>innerComponent(StackModel.class, cfg);
        findInnerComponent(stackIc);

        object().groups(ClubActivityGroups.all());
    }

    List<ActivityGroup> groups() {
        return ClubActivityGroups.all();
    }

    /**
     * Records the displayed activity, shows its page in this stack, then publishes a trail whose
     * clicks call back into onRootBreadcrumbNavigate.
     */
    void openAction(final Activity action) {
        NavigationBridge.activityDisplayed(action);
        sendWave(StackWaves.SHOW_PAGE_MODEL,
                WBuilder.waveData(StackWaves.PAGE_MODEL_KEY, action.resolvePageKey()),
                WBuilder.waveData(StackWaves.STACK_NAME, STACK_NAME));
        AreaStackNavigation.publishActivityTrail(moduleName(), action, this::onRootBreadcrumbNavigate);
    }

    private void onRootBreadcrumbNavigate(final int relativeIndex) {
        var hub = RootBreadcrumbHub.get();
        var trail = hub.trail();
        // Only clicks at relative index zero or below are handled; positive indexes do nothing.
        if (relativeIndex <= 0) {
            // A trail of two or fewer entries, such as Home then Club, means the dashboard is
            // already showing, so nothing is sent.
            if (trail.size() <= 2) {
                return;
            }
            sendWave(StackWaves.SHOW_PAGE_MODEL,
                    WBuilder.waveData(StackWaves.PAGE_MODEL_KEY,
                            Key.create(ClubHomeActivitiesModel.class)),
                    WBuilder.waveData(StackWaves.STACK_NAME, STACK_NAME));
            hub.setPageIntro("");
            // Current index 1 points at the module entry, and the same callback is registered
            // again so later crumb clicks still reach this method.
            hub.setTrail(List.of("Home", moduleName()), 1, this::onRootBreadcrumbNavigate);
        }
    }

    @Override
    public String moduleName() {
        return "Club";
    }

    @Override
    protected void showView() {
        // showActivitiesDashboard is passed as the navigation callback that returns to the
        // dashboard.
        NavigationBridge.publish(groups(), this::openAction, this::showActivitiesDashboard);
        showActivitiesDashboard();
    }

    private void showActivitiesDashboard() {
        AreaStackNavigation.showActivitiesDashboard(
                this,
                ClubHomeActivitiesModel.class,
                STACK_NAME,
                moduleName());
    }
}
