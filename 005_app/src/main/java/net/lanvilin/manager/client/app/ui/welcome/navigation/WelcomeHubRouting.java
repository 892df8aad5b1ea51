/*
 * Finds which hub menu owns a destination: CRUD models by scanning the App's sections, competition
 * stack pages by a fixed table.
 */
package net.lanvilin.manager.client.app.ui.welcome.navigation;

import java.util.Optional;

import net.lanvilin.manager.client.app.appnav.App;
import net.lanvilin.manager.client.app.appnav.AppPage;
import net.lanvilin.manager.client.app.appnav.AppSection;
import net.lanvilin.manager.client.app.ui.area.competition.navigation.CompetitionStackPage;

import org.jrebirth.af.api.ui.Model;

/**
 * Map CRUD models and stack pages to hub menu routes.
 */
public final class WelcomeHubRouting {

    private WelcomeHubRouting() {
    }

    public static Optional<NavigationHub> hubForCrudModel(final Class<? extends Model> modelClass, final App app) {
        if (modelClass == null || app == null) {
            return Optional.empty();
        }
        // Sections and pages are scanned in App order and the first matching page decides, so a
        // model listed under two hubs resolves to the earlier section.
        for (AppSection section : app.sections()) {
            for (AppPage page : section.pages()) {
                if (page.matchesCrudModel(modelClass)) {
                    return Optional.of(section.hub());
                }
            }
        }
        return Optional.empty();
    }

    public static Optional<NavigationHub> hubForStackPage(final CompetitionStackPage page) {
        // WELCOME is rejected up front because it belongs to no hub.
        if (page == null || page == CompetitionStackPage.WELCOME) {
            return Optional.empty();
        }
        // The switch names every constant, so a new stack page fails compilation until routed; the
        // WELCOME arm is unreachable after the guard but keeps the switch exhaustive.
        return switch (page) {
            case COMBAT_MANAGER, TATAMI_BOUTS, KATA_PUBLIC_SEQUENCE -> Optional.of(NavigationHub.COMPETITION);
            case VIDEO_SETTINGS, PUBLIC_DISPLAY_SETTINGS, DISPLAY_ASSIGNMENT, APP_SETTINGS -> Optional.of(NavigationHub.SETTINGS);
            case FFKDA_IMPORT, REGISTER_COMPETITION_FLOW -> Optional.of(NavigationHub.CLUB);
            case WELCOME -> Optional.empty();
        };
    }
}
