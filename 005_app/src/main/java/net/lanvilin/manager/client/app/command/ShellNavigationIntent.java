/*
 * Models where the shell should navigate: back to the welcome view, to a bottom CRUD area, or to a
 * centre stack page. The two factories turn a WelcomeHubAction into one of these cases, and
 * ApplyShellNavigationCommand carries out the result.
 */
package net.lanvilin.manager.client.app.command;

import java.util.Objects;

import net.lanvilin.manager.client.app.ui.area.competition.navigation.CompetitionStackPage;
import net.lanvilin.manager.client.app.ui.welcome.navigation.NavigationHub;
import net.lanvilin.manager.client.app.ui.welcome.navigation.WelcomeHubAction;

import org.jrebirth.af.api.ui.Model;

/**
 * Gemeinsame Navigationsabsicht fuer die Shell.
 *
 * <pre>{@code
 * ShellNavigationIntent intent = ShellNavigationIntent.fromWelcomeHubAction(action, hub);
 * }</pre>
 */
public sealed interface ShellNavigationIntent
        permits ShellNavigationIntent.GoWelcome,
                ShellNavigationIntent.OpenBottomCrud,
                ShellNavigationIntent.OpenCenterStackPage {

    /**
     * Carries no data; the type alone selects the welcome view.
     */
    record GoWelcome() implements ShellNavigationIntent {
    }

    /**
     * @param sectionHubOrNull konzeptuelle Hub-Zugehoerigkeit; darf {@code null} sein.
     */
    record OpenBottomCrud(Class<? extends Model> modelClass, NavigationHub sectionHubOrNull)
            implements ShellNavigationIntent {

        /**
         * Only the model class is required. A null hub is allowed and is passed on to the shell.
         */
        public OpenBottomCrud {
            if (modelClass == null) {
                throw new IllegalArgumentException("modelClass");
            }
        }
    }

    record OpenCenterStackPage(CompetitionStackPage page)
            implements ShellNavigationIntent {

        public OpenCenterStackPage {
            if (page == null) {
                throw new IllegalArgumentException("page");
            }
        }
    }

    /**
     * The guarded case passes the hub on, and the fallback passes null. A null hub therefore still
     * gives null, so the result matches fromWelcomeHubAction(action, ribbonSectionHub).
     */
    static ShellNavigationIntent fromRibbonAction(final WelcomeHubAction action, final NavigationHub ribbonSectionHub) {
        // A null action throws NullPointerException here, before any case is tried.
        Objects.requireNonNull(action);
        return switch (action) {
        case WelcomeHubAction.OpenCrud crud when ribbonSectionHub != null -> new OpenBottomCrud(crud.modelClass(), ribbonSectionHub);
        case WelcomeHubAction.OpenCrud crud -> new OpenBottomCrud(crud.modelClass(), null);
        case WelcomeHubAction.OpenPage page -> new OpenCenterStackPage(page.page());
        };
    }

    static ShellNavigationIntent fromWelcomeHubAction(final WelcomeHubAction action, final NavigationHub sectionHubOrNull) {
        Objects.requireNonNull(action);
        // There is no default branch, so these two cases must cover every WelcomeHubAction.
        return switch (action) {
        case WelcomeHubAction.OpenCrud crud -> new OpenBottomCrud(crud.modelClass(), sectionHubOrNull);
        case WelcomeHubAction.OpenPage page -> new OpenCenterStackPage(page.page());
        };
    }
}
