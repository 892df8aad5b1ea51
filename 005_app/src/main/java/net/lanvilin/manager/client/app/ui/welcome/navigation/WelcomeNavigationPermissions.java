/*
 * Decides what the welcome shell may show for an authorization snapshot. Shell access gates
 * everything: without it no hub is visible and no action is allowed. Hubs map to territorial hub
 * checks, except settings, which needs one permission key. Actions split by kind: CRUD models need
 * a read key for their model class, and stack pages need the single permission key tied to each
 * page.
 */
package net.lanvilin.manager.client.app.ui.welcome.navigation;

import net.lanvilin.manager.auth.LanvilinPermission;
import net.lanvilin.manager.auth.PermissionCatalogKeys;
import net.lanvilin.manager.auth.TerritorialHub;
import net.lanvilin.manager.client.app.ui.area.competition.navigation.CompetitionStackPage;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.ui.personcredential.PersonCredentialCrudModel;
import net.lanvilin.manager.client.common.ui.personscopemandate.PersonScopeMandateCrudModel;
import net.lanvilin.manager.client.federation.ui.area.federation.authorizations.AuthorizationsModel;
import net.lanvilin.manager.client.federation.ui.area.federation.discipline.DisciplineCrudModel;
import net.lanvilin.manager.client.federation.ui.area.federation.style.StyleCrudModel;
import net.lanvilin.manager.client.federation.ui.area.federation.styles.StylesModel;

import org.jrebirth.af.api.ui.Model;

/**
 * Permission checks for welcome hub navigation.
 */
public final class WelcomeNavigationPermissions {

    private WelcomeNavigationPermissions() {
    }

    public static boolean isHubVisible(final AuthorizationSnapshot auth, final NavigationHub hub) {
        // A null snapshot or hub counts as not visible, the same as missing shell access.
        if (auth == null || hub == null || !auth.hasShellAccess()) {
            return false;
        }
        return switch (hub) {
            case FEDERATION -> auth.canAccessHub(TerritorialHub.FEDERATION);
            case LEAGUE -> auth.canAccessHub(TerritorialHub.LEAGUE);
            case DEPARTEMENT -> auth.canAccessHub(TerritorialHub.DEPARTEMENT);
            case CLUB -> auth.canAccessHub(TerritorialHub.CLUB);
            case MEMBER -> auth.canAccessHub(TerritorialHub.MEMBER);
            case COMPETITION -> auth.canAccessHub(TerritorialHub.COMPETITION);
            // Settings is not a territorial hub, so it is gated by its own permission rather than
            // canAccessHub.
            case SETTINGS -> auth.hasPermission(LanvilinPermission.APP_HUB_SETTINGS.permissionKey());
        };
    }

    public static boolean isActionAllowed(final AuthorizationSnapshot auth, final WelcomeHubAction action) {
        // Same null and shell-access guard as hub visibility, so an action is refused without
        // shell access even when its own key is held.
        if (auth == null || action == null || !auth.hasShellAccess()) {
            return false;
        }
        // The pattern switch over the sealed interface needs no default; a new action record must
        // add a case here.
        return switch (action) {
            case WelcomeHubAction.OpenCrud crud -> isCrudModelAllowed(auth, crud.modelClass());
            case WelcomeHubAction.OpenPage page -> isStackPageAllowed(auth, page.page());
        };
    }

    private static boolean isCrudModelAllowed(final AuthorizationSnapshot auth, final Class<? extends Model> modelClass) {
        // Composite pages are allowed when any of their underlying CRUD models is readable
        if (modelClass == StylesModel.class) {
            // For example, a snapshot holding only a discipline read key passes here with no style
            // keys at all.
            return PermissionCatalogKeys.hasAnyReadKey(auth.allPermissionKeys(),
                    DisciplineCrudModel.class) || PermissionCatalogKeys.hasAnyReadKey(auth.allPermissionKeys(),
                    StyleCrudModel.class);
        }
        if (modelClass == AuthorizationsModel.class) {
            // Credential read keys alone are enough to open the authorizations page.
            return PermissionCatalogKeys.hasAnyReadKey(auth.allPermissionKeys(),
                    PersonScopeMandateCrudModel.class) || PermissionCatalogKeys.hasAnyReadKey(auth.allPermissionKeys(),
                    PersonCredentialCrudModel.class);
        }
        // Every other model is checked against the read keys of its own class.
        return PermissionCatalogKeys.hasAnyReadKey(auth.allPermissionKeys(), modelClass);
    }

    private static boolean isStackPageAllowed(final AuthorizationSnapshot auth, final CompetitionStackPage page) {
        final String key = stackPagePermission(page);
        // A null key denies the page without querying the snapshot.
        return key != null && auth.hasPermission(key);
    }

    private static String stackPagePermission(final CompetitionStackPage page) {
        return switch (page) {
            // WELCOME reuses the shell access permission rather than a page-specific one.
            case WELCOME -> LanvilinPermission.APP_SHELL_ACCESS.permissionKey();
            case COMBAT_MANAGER -> LanvilinPermission.APP_PAGE_COMBAT_MANAGER.permissionKey();
            case TATAMI_BOUTS -> LanvilinPermission.APP_PAGE_TATAMI_BOUTS.permissionKey();
            case KATA_PUBLIC_SEQUENCE -> LanvilinPermission.APP_PAGE_KATA_PUBLIC_SEQUENCE.permissionKey();
            case VIDEO_SETTINGS -> LanvilinPermission.APP_PAGE_VIDEO_SETTINGS.permissionKey();
            // Display assignment shares the public display settings key, so granting one page
            // grants both.
            case PUBLIC_DISPLAY_SETTINGS, DISPLAY_ASSIGNMENT ->
                LanvilinPermission.APP_PAGE_PUBLIC_DISPLAY_SETTINGS.permissionKey();
            case APP_SETTINGS -> LanvilinPermission.APP_PAGE_APP_SETTINGS.permissionKey();
            case FFKDA_IMPORT -> LanvilinPermission.APP_PAGE_FFKDA_IMPORT.permissionKey();
            case REGISTER_COMPETITION_FLOW -> LanvilinPermission.APP_PAGE_CLUB_REGISTER_COMPETITION.permissionKey();
        };
    }
}
