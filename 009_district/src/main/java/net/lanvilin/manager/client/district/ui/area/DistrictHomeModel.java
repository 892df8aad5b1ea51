/*
 * Entry model of the district module. It hosts a stack component named "DistrictHomeStack" in its
 * view and switches that stack's pages by sending SHOW_PAGE_MODEL waves. On show it publishes the
 * groups to NavigationBridge, opens the activities dashboard and sets a two-entry breadcrumb.
 * Opening an activity swaps the page and extends the trail to three entries. Breadcrumb clicks
 * come back through onRootBreadcrumbNavigate, which returns to the dashboard.
 */
package net.lanvilin.manager.client.district.ui.area;

import java.util.List;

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

public final class DistrictHomeModel
        extends DefaultObjectModel<DistrictHomeModel, DistrictHomeView, DistrictHomeViewObject>
        implements ModuleModel {

    /**
     * Used for the stack's config, for every wave sent here, and as the literal in
     * DistrictHomeActivitiesModel.showView; all of these must stay equal.
     */
    private static final String STACK_NAME = "DistrictHomeStack";

    private StackModel homeStack;

    @Override
    protected void initModel() {
        // The same name serves as both stack name and id, so waves addressed by STACK_NAME reach
        // this stack.
        final StackConfig cfg = StackConfig.create().stackName(STACK_NAME).id(STACK_NAME);
        // Puts the stack's node into the view's StackPane with a fade transition.
        attachUi(
                StackModel.class,
                WBuilder.buildUiData(
                        view().stackChildren(),
                        FadeInOutWaveBean.create(),
                        List.of(cfg)).toArray(new WaveData[0]));

        // Builds an inner-component key from the same cfg so the lookup finds the stack attached
        // just above.
        final InnerComponent<StackModel> stackIc =
                CBuilder.innerComponent(StackModel.class, cfg);
        homeStack = findInnerComponent(stackIc);

        object().groups(DistrictActivityGroups.all());
    }

    List<ActivityGroup> groups() {
        return object().groups();
    }

    /**
     * Notifies the bridge, shows the activity's page in the stack, then sets the trail. For
     * "Valider" the trail becomes Home / District / Valider with index 2 marked.
     */
    void openAction(final Activity activity) {
        NavigationBridge.activityDisplayed(activity);
        sendWave(StackWaves.SHOW_PAGE_MODEL,
                WBuilder.waveData(StackWaves.PAGE_MODEL_KEY, activity.resolvePageKey()),
                WBuilder.waveData(StackWaves.STACK_NAME, STACK_NAME));
        RootBreadcrumbHub.get().setTrail(List.of("Home", moduleName(), activity.label()), 2,
                this::onRootBreadcrumbNavigate);
    }

    /**
     * Acts only when relativeIndex is 0 or less; positive values do nothing. A trail of two
     * entries or fewer means the dashboard is already shown, so the method returns. Otherwise, for
     * Home / District / Valider, it shows the dashboard page and resets the trail to Home /
     * District with index 1.
     */
    private void onRootBreadcrumbNavigate(final int relativeIndex) {
        final RootBreadcrumbHub hub = RootBreadcrumbHub.get();
        final List<String> t = hub.trail();
        if (relativeIndex <= 0) {
            if (t.size() <= 2) {
                return;
            }
            sendWave(StackWaves.SHOW_PAGE_MODEL,
                    WBuilder.waveData(StackWaves.PAGE_MODEL_KEY,
                            Key.create(DistrictHomeActivitiesModel.class)),
                    WBuilder.waveData(StackWaves.STACK_NAME, STACK_NAME));
            hub.setTrail(List.of("Home", moduleName()), 1, this::onRootBreadcrumbNavigate);
        }
    }

    /**
     * Serves as the second breadcrumb entry and as the area name passed to AreaStackNavigation.
     */
    @Override
    public String moduleName() {
        return "District";
    }

    /**
     * Each show resets the stack to the dashboard page and the trail to two entries, whatever
     * activity was open before.
     */
    @Override
    protected void showView() {
        NavigationBridge.publish(
                groups(),
                this::openAction,
                () -> AreaStackNavigation.showActivitiesDashboard(
                        this,
                        DistrictHomeActivitiesModel.class,
                        STACK_NAME,
                        moduleName()));
        sendWave(StackWaves.SHOW_PAGE_MODEL,
                WBuilder.waveData(StackWaves.PAGE_MODEL_KEY,
                        Key.create(DistrictHomeActivitiesModel.class)),
                WBuilder.waveData(StackWaves.STACK_NAME, STACK_NAME));
        RootBreadcrumbHub.get().setTrail(List.of("Home", moduleName()), 1,
                this::onRootBreadcrumbNavigate);
    }
}
