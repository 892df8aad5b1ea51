/*
 * Runs the Federation module home. initModel attaches a stack component inside the view's stack
 * host and stores every activity group on the view object. showView publishes the
 * permission-filtered groups to navigation, shows the activities dashboard page in the stack and
 * sets a two-entry Home trail. openAction routes a chosen activity's page into the same stack and
 * publishes its trail. Breadcrumb clicks at index zero or below return to the dashboard.
 * STACK_NAME ties the stack config, every page wave and the dashboard call to one stack.
 */
package net.lanvilin.manager.client.federation.ui.area.federation;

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

/** Mutable Model layer for the {@code Federation} module home. */
public final class FederationHomeModel
        extends DefaultObjectModel<FederationHomeModel, FederationHomeView, FederationHomeViewObject>
        implements ModuleModel {

    /**
     * Used as both the stack name and its id, and as the STACK_NAME target of every
     * SHOW_PAGE_MODEL wave here, so the config and the waves must keep using this same constant
     * for pages to reach this stack.
     */
    private static final String STACK_NAME = "FederationHomeStack";

    private StackModel homeStack;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initModel() {
        // The same config is passed to the UI attachment below and to the inner-component key, so
        // the lookup resolves the stack that was just attached.
        StackConfig cfg = StackConfig.create().stackName(STACK_NAME).id(STACK_NAME);
        this.attachUi(StackModel.class,
                WBuilder.buildUiData(view().stackChildren(), FadeInOutWaveBean.create(), List.of(cfg))
                        .toArray(new WaveData[0]));
        InnerComponent<StackModel> stackIc = CBuilder.innerComponent(StackModel.class, cfg);
        this.homeStack = findInnerComponent(stackIc);
        // Stores the full unfiltered list; permission filtering happens only in groups(), when the
        // view is shown.
        object().groups(FederationActivityGroups.all());
    }

    List<ActivityGroup> groups() {
        // Keeps only the groups the current authorization allows under the "FEDERATION" scope.
        return ActivityPermissionFilter.visibleGroups(
                LanvilinAuthContext.getAuthorization(),
                "FEDERATION",
                FederationActivityGroups.all());
    }

    void openAction(final Activity action) {
        // Navigation is notified before the page wave is sent.
        NavigationBridge.activityDisplayed(action);
        sendWave(StackWaves.SHOW_PAGE_MODEL,
                WBuilder.waveData(StackWaves.PAGE_MODEL_KEY, action.resolvePageKey()),
                WBuilder.waveData(StackWaves.STACK_NAME, STACK_NAME));
        // Registers onRootBreadcrumbNavigate as the click handler for the new trail.
        AreaStackNavigation.publishActivityTrail(moduleName(), action, this::onRootBreadcrumbNavigate);
    }

    /**
     * Handle Home trail clicks coming from the stacked browse page.
     *
     * @param relativeIndex requested breadcrumb index rebased to the active activity frame
     */
    private void onRootBreadcrumbNavigate(final int relativeIndex) {
        RootBreadcrumbHub hub = RootBreadcrumbHub.get();
        java.util.List<String> trail = hub.trail();
        // Positive indices are ignored. For example, with trail ["Home", "Federation", "X"] (size
        // 3) and index 0, the dashboard is shown again; with ["Home", "Federation"] (size 2), the
        // dashboard is already showing, so nothing happens.
        if (relativeIndex <= 0) {
            if (trail.size() <= 2) {
                return;
            }
            sendWave(StackWaves.SHOW_PAGE_MODEL,
                    WBuilder.waveData(StackWaves.PAGE_MODEL_KEY, Key.create(FederationHomeActivitiesModel.class)),
                    WBuilder.waveData(StackWaves.STACK_NAME, STACK_NAME));
            // Clears the intro, then resets the trail and registers this handler again so later
            // clicks still arrive here.
            hub.setPageIntro("");
            hub.setTrail(java.util.List.of("Home", moduleName()), 1, this::onRootBreadcrumbNavigate);
        }
    }

    @Override
    public String moduleName() {
        return "Federation";
    }

    @Override
    protected void showView() {
        NavigationBridge.publish(groups(), this::openAction,
                () -> AreaStackNavigation.showActivitiesDashboard(
                        this, FederationHomeActivitiesModel.class, STACK_NAME, moduleName()));
        // The dashboard page is sent each time the view is shown, so the stack reopens on the
        // activities list, not on the last activity.
        sendWave(StackWaves.SHOW_PAGE_MODEL,
                WBuilder.waveData(StackWaves.PAGE_MODEL_KEY, Key.create(FederationHomeActivitiesModel.class)),
                WBuilder.waveData(StackWaves.STACK_NAME, STACK_NAME));
        RootBreadcrumbHub.get().setTrail(java.util.List.of("Home", moduleName()), 1,
                this::onRootBreadcrumbNavigate);
    }
}
