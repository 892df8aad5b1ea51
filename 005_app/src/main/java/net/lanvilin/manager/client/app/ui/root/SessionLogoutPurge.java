/*
 * Tears down everything tied to the signed-in session on logout and returns the UI to the login
 * screen. purge first clears shared context, navigation and breadcrumb state. It then switches
 * public displays back to the brand logo and resets the competition shell and combat session. Next
 * it strips both view stacks so only the login node stays on the root stack, and finally releases
 * the session models. Those models come from the root and competition page enums, the registration
 * flow steps, the per-area home and activity tables, the public display models and the pages of
 * the navigation app.
 */
package net.lanvilin.manager.client.app.ui.root;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.lanvilin.manager.client.app.appnav.App;
import net.lanvilin.manager.client.app.appnav.AppNavigationService;
import net.lanvilin.manager.client.app.appnav.AppPage;
import net.lanvilin.manager.client.app.appnav.AppSection;
import net.lanvilin.manager.client.app.stage.SecondaryDisplayStage;
import net.lanvilin.manager.client.app.ui.auth.login.LoginModel;
import net.lanvilin.manager.client.app.ui.area.competition.navigation.CompetitionStackPage;
import net.lanvilin.manager.client.app.ui.secondaryscreen.PublicBrandLogoModel;
import net.lanvilin.manager.client.app.ui.secondaryscreen.SecondaryScreenModel;
import net.lanvilin.manager.client.app.ui.shell.CompetitionShellModel;
import net.lanvilin.manager.client.club.ui.ClubActivityGroups;
import net.lanvilin.manager.client.club.ui.ClubHomeActivitiesModel;
import net.lanvilin.manager.client.club.ui.registration.RegisterCompetitionFlowStep;
import net.lanvilin.manager.client.common.combat.CombatSession;
import net.lanvilin.manager.client.common.context.AppContextService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayMode;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayModeHolder;
import net.lanvilin.manager.client.common.stage.DeskCombatPreviewSlot;
import net.lanvilin.manager.client.common.ui.dashboard.DashboardSectionFocus;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.common.ui.home.NavigationBridge;
import net.lanvilin.manager.client.common.ui.shell.RootBreadcrumbHub;
import net.lanvilin.manager.client.competition.ui.area.competition.CompetitionActivityGroups;
import net.lanvilin.manager.client.competition.ui.area.competition.CompetitionHomeActivitiesModel;
import net.lanvilin.manager.client.competition.ui.area.competition.combatdisplay.CombatDisplayModel;
import net.lanvilin.manager.client.competition.ui.area.competition.katapublic.KataPublicBoardModel;
import net.lanvilin.manager.client.district.ui.area.DistrictActivityGroups;
import net.lanvilin.manager.client.district.ui.area.DistrictHomeActivitiesModel;
import net.lanvilin.manager.client.federation.ui.area.federation.FederationActivityGroups;
import net.lanvilin.manager.client.federation.ui.area.federation.FederationHomeActivitiesModel;
import net.lanvilin.manager.client.league.ui.area.LeagueActivityGroups;
import net.lanvilin.manager.client.league.ui.area.LeagueHomeActivitiesModel;
import net.lanvilin.manager.client.member.ui.MemberActivityGroups;
import net.lanvilin.manager.client.member.ui.MemberHomeActivitiesModel;

import org.jrebirth.af.api.facade.LocalFacade;
import org.jrebirth.af.api.key.UniqueKey;
import org.jrebirth.af.api.ui.Model;
import org.jrebirth.af.core.key.Key;

/**
 * Removes session-scoped UI state after logout.
 */
final class SessionLogoutPurge {

    private SessionLogoutPurge() {
    }

    /**
     * Expects the login model to be registered, because its node is the one kept on the root
     * stack. The steps run in order so that state is cleared and views are detached before the
     * models behind them are released.
     */
    static void purge(final RootStackModel root) {
        final LocalFacade<Model> ui = root.localFacade().globalFacade().uiFacade();

        // Clearing the area and the organization context first leaves no active workspace while
        // the rest of the teardown runs.
        root.getService(AppContextService.class).getContext().setArea(null);
        root.getService(WorkspaceOrgContextService.class).clear();
        root.clearSelectedHomePage();
        NavigationBridge.clear();
        RootBreadcrumbBridge.clear();
        RootBreadcrumbHub.get().clear();
        DashboardSectionFocus.clearRequest();

        // Public displays go back to the brand logo mode before the shell and the secondary stage
        // hide them.
        PublicDisplayModeHolder.set(PublicDisplayMode.BRAND_LOGO);
        final CompetitionShellModel shell = root.getModel(CompetitionShellModel.class);
        shell.hidePublicDisplay();
        shell.resetAfterLogout();

        // The secondary screen model is asked to show the logo only when one is already registered
        // with the facade.
        if (ui.exists(SecondaryScreenModel.class)) {
            ui.retrieve(SecondaryScreenModel.class).presentPublicLogo();
        }
        SecondaryDisplayStage.hidePublicDisplay();
        DeskCombatPreviewSlot.clearHostReference();
        // Reinitialising the shared combat session drops any match state left from the signed-in
        // user.
        CombatSession.get().initializeCombatSession();

        // Leaves the root stack holding only the login node; for example, children [login, A, B]
        // become [login].
        root.rootStack().view().node().getChildren().retainAll(root.getModel(LoginModel.class).node());
        // The competition shell's inner stack is emptied completely, since none of its pages
        // outlive the session.
        shell.mainStack().view().node().getChildren().clear();

        // Release comes last, so models are freed only after their nodes have been detached from
        // both stacks.
        releaseSessionModels(ui, root);
    }

    /**
     * Each collected key is released on its own, so one failing release does not stop the others.
     */
    private static void releaseSessionModels(final LocalFacade<Model> ui, final RootStackModel root) {
        for (UniqueKey<? extends Model> key : sessionModelKeys(root)) {
            releaseIfPresent(ui, key);
        }
    }

    /**
     * Collecting into a LinkedHashSet drops keys that compare equal, so a model reached from
     * several tables is released at most once, in the order the tables are visited.
     */
    private static List<UniqueKey<? extends Model>> sessionModelKeys(final RootStackModel root) {
        final Set<UniqueKey<? extends Model>> keys = new LinkedHashSet<>();

        for (RootStackPage page : RootStackPage.values()) {
            // The login page is skipped because its model and node stay in place for the next
            // sign-in.
            if (page != RootStackPage.LOGIN) {
                keys.add(page.getModelKey());
            }
        }
        for (CompetitionStackPage page : CompetitionStackPage.values()) {
            keys.add(page.getModelKey());
        }
        // Étapes que l'assistant d'inscription attache : liées aux listes de l'assistant libéré.
        for (RegisterCompetitionFlowStep step : RegisterCompetitionFlowStep.values()) {
            keys.add(Key.create(step.modelClass()));
        }

        keys.add(Key.create(ClubHomeActivitiesModel.class));
        keys.add(Key.create(CompetitionHomeActivitiesModel.class));
        keys.add(Key.create(FederationHomeActivitiesModel.class));
        keys.add(Key.create(LeagueHomeActivitiesModel.class));
        keys.add(Key.create(DistrictHomeActivitiesModel.class));
        keys.add(Key.create(MemberHomeActivitiesModel.class));

        keys.add(Key.create(CombatDisplayModel.class));
        // Instances keyed with the desk-preview suffix are separate from the default ones, so both
        // variants of each public board are listed.
        keys.add(Key.create(CombatDisplayModel.class, "desk-preview"));
        keys.add(Key.create(KataPublicBoardModel.class));
        keys.add(Key.create(KataPublicBoardModel.class, "desk-preview"));
        keys.add(Key.create(PublicBrandLogoModel.class));
        keys.add(Key.create(PublicBrandLogoModel.class, "desk-preview"));

        // Club groups include the dev-only activities as well, so pages opened from those
        // activities are covered too.
        addActivityKeys(keys, ClubActivityGroups.allIncludingDevOnly());
        addActivityKeys(keys, CompetitionActivityGroups.all());
        addActivityKeys(keys, FederationActivityGroups.all());
        addActivityKeys(keys, LeagueActivityGroups.all());
        addActivityKeys(keys, DistrictActivityGroups.all());
        addActivityKeys(keys, MemberActivityGroups.all());

        final App app = root.getService(AppNavigationService.class).app();
        for (AppSection section : app.sections()) {
            for (AppPage page : section.pages()) {
                // Pages without a primary model return null and add no key.
                final Class<? extends Model> crud = page.primaryModelClassOrNull();
                if (crud != null) {
                    keys.add(Key.create(crud));
                }
            }
        }

        // Returns a list copy of the set, keeping insertion order.
        return new ArrayList<>(keys);
    }

    private static void addActivityKeys(final Set<UniqueKey<? extends Model>> keys,
                                        final List<ActivityGroup> groups) {
        for (ActivityGroup group : groups) {
            for (Activity activity : group.activities()) {
                keys.add(activity.resolvePageKey());
            }
        }
    }

    /**
     * Null keys are skipped, and only models already registered with the facade are touched. A
     * runtime exception from release is swallowed so teardown moves on to the next key.
     */
    private static void releaseIfPresent(final LocalFacade<Model> ui, final UniqueKey<? extends Model> key) {
        if (key != null && ui.exists(key)) {
            try {
                ui.retrieve(key).release();
            } catch (RuntimeException ignored) {
                // Model release is best-effort during session teardown.
            }
        }
    }
}
