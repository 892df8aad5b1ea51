/*
 * Hosts the Competition area as a single stack whose start page is the activities dashboard. On
 * init it attaches a stack model into the view's host pane, configured by name and by the page
 * enum, then looks up that stack and stores the activity catalogue. Opening an activity sends a
 * show-page wave to the stack and publishes a breadcrumb trail whose callback can return to the
 * dashboard. Showing the area republishes navigation and resets the root trail to Home and
 * Competition.
 */
package net.lanvilin.manager.client.competition.ui.area.competition;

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

/**
 * Model de l'Area compétition : un stack unique dont la page de départ est le dashboard des activités.
 * <p>
 * Chaque action ouverte est affichée dans ce stack et met à jour le breadcrumb racine.
 * </p>
 */
public final class CompetitionHomeModel
        extends DefaultObjectModel<CompetitionHomeModel, CompetitionHomeView, CompetitionHomeViewObject>
        implements ModuleModel {

    /**
     * Used as both stack name and component id; CompetitionHomeActivitiesModel repeats this
     * literal, so the two must change together.
     */
    private static final String STACK_NAME = "CompetitionHomeStack";

    private StackModel homeStack;

    @Override
    protected void initModel() {
        // The page enum supplies the stack's initial page, the activities dashboard.
        final StackConfig cfg = StackConfig.create()
                .stackName(STACK_NAME)
                .id(STACK_NAME)
                .pageEnumClass(CompetitionHomeStackPage.class);

        attachUi(StackModel.class, WBuilder.buildUiData(
                view().stackChildren(),
                FadeInOutWaveBean.create(),
                List.of(cfg)
        ).toArray(new WaveData[0]));

        // Built from the same cfg as attachUi so the lookup identifies the stack component
        // attached just above.
        final InnerComponent<StackModel> stackIc = CBuilder.innerComponent(StackModel.class, cfg);
        homeStack = findInnerComponent(stackIc);

        object().groups(CompetitionActivityGroups.all());
    }

    List<ActivityGroup> groups() {
        return object().groups();
    }

    /**
     * Records the activity as displayed, asks the named stack to show the page for the activity's
     * key, then publishes the breadcrumb trail with this model's navigation handler.
     */
    void openAction(final Activity action) {
        NavigationBridge.activityDisplayed(action);
        sendWave(StackWaves.SHOW_PAGE_MODEL,
                WBuilder.waveData(StackWaves.PAGE_MODEL_KEY, action.resolvePageKey()),
                WBuilder.waveData(StackWaves.STACK_NAME, STACK_NAME));
        AreaStackNavigation.publishActivityTrail(moduleName(), action, this::onRootBreadcrumbNavigate);
    }

    /**
     * Handles root breadcrumb clicks; only zero or negative indexes act, bringing back the
     * dashboard page, while positive indexes do nothing here.
     */
    private void onRootBreadcrumbNavigate(final int relativeIndex) {
        final RootBreadcrumbHub hub = RootBreadcrumbHub.get();
        final java.util.List<String> t = hub.trail();
        if (relativeIndex <= 0) {
            // A trail of two entries or fewer, such as Home and Competition, is already at the
            // area root, so no wave is sent.
            if (t.size() <= 2) {
                return;
            }
            sendWave(StackWaves.SHOW_PAGE_MODEL,
                    WBuilder.waveData(StackWaves.PAGE_MODEL_KEY, Key.create(CompetitionHomeActivitiesModel.class)),
                    WBuilder.waveData(StackWaves.STACK_NAME, STACK_NAME));
            // Clears the page intro and resets the trail to Home and Competition, passing 1 and
            // this same handler so later clicks keep being handled.
            hub.setPageIntro("");
            hub.setTrail(List.of("Home", moduleName()), 1, this::onRootBreadcrumbNavigate);
        }
    }

    @Override
    public String moduleName() {
        return "Competition";
    }

    @Override
    protected void showView() {
        // Tout retour à la racine Compétition remet le dashboard des activités Compétition.
        NavigationBridge.publish(groups(), this::openAction,
                () -> AreaStackNavigation.showActivitiesDashboard(
                        this, CompetitionHomeActivitiesModel.class, STACK_NAME, moduleName()));
        // Sets the two-entry root trail, so a later click at index zero or below returns early in
        // onRootBreadcrumbNavigate until an activity is opened.
        RootBreadcrumbHub.get().setTrail(List.of("Home", moduleName()), 1, this::onRootBreadcrumbNavigate);
    }
}
