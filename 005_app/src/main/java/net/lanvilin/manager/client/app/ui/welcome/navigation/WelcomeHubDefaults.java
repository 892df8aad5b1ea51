/*
 * Builds a hub's menu: the pages of the App's sections for that hub become actions, kept only when
 * the snapshot allows them, and the first survivor is the hub's default entry.
 */
package net.lanvilin.manager.client.app.ui.welcome.navigation;

import java.util.List;
import java.util.Optional;

import net.lanvilin.manager.client.app.appnav.App;
import net.lanvilin.manager.client.app.appnav.AppPage;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;

/**
 * Default hub menu actions and permission filtering.
 */
public final class WelcomeHubDefaults {

    private WelcomeHubDefaults() {
    }

    public static List<WelcomeHubAction> allowedActionsForHub(final App app, final NavigationHub hub,
            final AuthorizationSnapshot auth) {
        // Any null argument gives an empty menu instead of an exception.
        if (app == null || hub == null || auth == null) {
            return List.of();
        }
        return app.section(hub).stream()
                .flatMap(section -> section.pages().stream())
                .map(AppPage::toWelcomeHubAction)
                .filter(action -> WelcomeNavigationPermissions.isActionAllowed(auth, action))
                .toList();
    }

    public static Optional<WelcomeHubAction> firstAllowedAction(final App app, final NavigationHub hub,
            final AuthorizationSnapshot auth) {
        // Empty when nothing passes the filter, so callers must handle a hub with nothing to open.
        return allowedActionsForHub(app, hub, auth).stream().findFirst();
    }
}
