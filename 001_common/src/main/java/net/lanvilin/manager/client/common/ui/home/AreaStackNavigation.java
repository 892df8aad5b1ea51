/*
 * Shows a domain's activities dashboard in a named stack, sends the page wave, and publishes a
 * "Home" > module breadcrumb to the shared hub. A second method publishes the three-level trail
 * for an opened activity, with navigation delegated to the caller.
 */
package net.lanvilin.manager.client.common.ui.home;

import java.util.List;
import java.util.function.IntConsumer;

import net.lanvilin.manager.client.common.ui.shell.RootBreadcrumbHub;

import org.jrebirth.af.api.ui.Model;
import org.jrebirth.af.component.ui.stack.StackWaves;
import org.jrebirth.af.core.key.Key;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;

/**
 * Stack + fil d'accueil pour un domaine.
 */
public final class AreaStackNavigation {

    private AreaStackNavigation() {
    }

    public static void showActivitiesDashboard(final DefaultObjectModel<?, ?, ?> sender,
                                               final Class<? extends Model> activitiesModelClass,
                                               final String stackName,
                                               final String areaModuleName) {
        // Cleared first so no menu entry stays marked as displayed while the dashboard is shown.
        NavigationBridge.clearDisplayedActivity();
        sender.sendWave(StackWaves.SHOW_PAGE_MODEL,
                WBuilder.waveData(StackWaves.PAGE_MODEL_KEY, Key.create(activitiesModelClass)),
                        WBuilder.waveData(StackWaves.STACK_NAME, stackName));

        var hub = RootBreadcrumbHub.get();
        hub.setPageIntro("");
        // The callback re-runs this whole method for index 0 or below, re-sending the page wave
        // and re-publishing the trail; any other index is ignored.
        hub.setTrail(List.of("Home", areaModuleName), 1, idx -> {
            if (idx <= 0) {
                showActivitiesDashboard(sender, activitiesModelClass, stackName, areaModuleName);
            }
        });
    }

    public static void publishActivityTrail(final String areaModuleName, final Activity action, final IntConsumer onNavigate) {
        var hub = RootBreadcrumbHub.get();
        // Navigation from this trail is handled entirely by the caller's onNavigate, and the page
        // intro becomes the activity description.
        hub.setTrail(List.of("Home", areaModuleName, action.label()), 2, onNavigate);
        hub.setPageIntro(action.description());
    }
}
