/*
 * Drives the running program through the shell after sign-in and checks what the user sees. This
 * covers the club home's breadcrumb, organisation choice and menu, moves between pages of the root
 * stack, the hub and section menus offered to different accounts, and the upcoming-competitions
 * dashboard compared with the seed data of StandinServer. The program starts once for the class,
 * but each test signs in to its own workspace at its start and signs out at its end.
 */
package net.lanvilin.manager.client.app.ui.shell;

import static net.lanvilin.manager.client.app.RunningProgram.await;
import static net.lanvilin.manager.client.app.RunningProgram.fx;
import static net.lanvilin.manager.client.app.RunningProgram.fxRun;
import static net.lanvilin.manager.client.app.RunningProgram.model;
import static net.lanvilin.manager.client.app.RunningProgram.signIn;
import static net.lanvilin.manager.client.app.RunningProgram.signOut;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.stream.StreamSupport;

import com.fasterxml.jackson.databind.JsonNode;

import javafx.scene.control.ComboBox;

import net.lanvilin.manager.client.app.RunningProgram;
import net.lanvilin.manager.client.app.ui.auth.login.LoginWorkspace;
import net.lanvilin.manager.client.app.ui.root.RootBreadcrumbBridge;
import net.lanvilin.manager.client.app.ui.root.RootSidebarCatalog;
import net.lanvilin.manager.client.app.ui.root.RootStackModel;
import net.lanvilin.manager.client.app.ui.root.RootStackPage;
import net.lanvilin.manager.client.app.ui.welcome.WelcomeModel;
import net.lanvilin.manager.client.app.ui.welcome.navigation.NavigationHub;
import net.lanvilin.manager.client.club.ui.ClubActivityGroups;
import net.lanvilin.manager.client.common.context.WorkspaceOrgChoice;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.common.ui.home.NavigationBridge;
import net.lanvilin.manager.dto.CompetitionDto;
import net.lanvilin.manager.stubs.server.StandinServer;

import org.jrebirth.af.core.concurrent.JRebirthThread;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Accueil et coque après connexion : page d'accueil de l'espace avec son menu et son fil d'Ariane, navigation
 * de la pile racine, menus de hubs et de sections selon les mandats, tableau de bord des compétitions à venir.
 */
class WorkspaceHubTest {

    /**
     * Root stack model shared by the tests; it is taken once after start, before any sign-in, and
     * used across every later sign-in.
     */
    private static RootStackModel root;

    @BeforeAll
    static void startProgram() throws Exception {
        RunningProgram.start();
        root = model(RootStackModel.class);
    }

    @Test
    void workspaceHomeHasItsMenuBreadcrumbsAndReturnsFromSettings() throws Exception {
        signIn(LoginWorkspace.CLUB, "admin", "admin");
        // Right after sign-in to the club workspace, the trail holds only the home and the
        // workspace; it is copied on the FX thread so the comparison sees the trail at that
        // moment.
        assertEquals(List.of("Home", "Club"), fx(() -> List.copyOf(RootBreadcrumbBridge.trail())));
        // Le choix d'organisation montre le club que l'espace utilise.
        final ComboBox<?> organisations = fx(() -> (ComboBox<?>) root.view().node().lookup(".shell-workspace-org-combo"));
        // The combo's value arrives later, so the test waits until it is a WorkspaceOrgChoice
        // whose id equals the service's current club id.
        await(() -> organisations.getValue() instanceof WorkspaceOrgChoice choice
                && choice.id().equals(JRebirthThread.getThread().getFacade().serviceFacade()
                        .retrieve(WorkspaceOrgContextService.class).currentClubId()));
        final List<ActivityGroup> menu = fx(() -> NavigationBridge.get().groups());
        // The sidebar menu must list the club activity groups by name, in the same order.
        assertEquals(ClubActivityGroups.all().stream().map(ActivityGroup::name).toList(),
                menu.stream().map(ActivityGroup::name).toList());

        final var activity = menu.getFirst().activities().getFirst();
        // Selecting the first activity of the first group adds that activity's label to the trail,
        // as the next assertion checks.
        fxRun(() -> root.onSidebarActivitySelected(menu.getFirst().name(), activity));
        assertEquals(List.of("Home", "Club", activity.label()), fx(() -> List.copyOf(RootBreadcrumbBridge.trail())));

        fxRun(() -> root.onSidebarEntrySelected(RootSidebarCatalog.settingsEntry()));
        assertEquals(RootStackPage.SETTINGS_HOME, fx(root.currentRootPageProperty()::get));
        fxRun(root::backToSelectedHome);
        // backToSelectedHome leaves the settings page for the home of the signed-in workspace,
        // here CLUB_HOME.
        assertEquals(RootStackPage.CLUB_HOME, fx(root.currentRootPageProperty()::get));
        // L'accueil finit d'apparaître (son showView, après le fondu, remet le fil d'Ariane de l'espace) avant la
        // déconnexion, qui libère son modèle.
        await(() -> List.of("Home", "Club").equals(List.copyOf(RootBreadcrumbBridge.trail())));
        signOut();
    }

    @Test
    void hubMenusOfferOnlyWhatTheMandatesAllow() throws Exception {
        // The models are taken before sign-in, and the same instances serve both sign-ins below.
        final CompetitionShellModel shell = model(CompetitionShellModel.class);
        final ShellMainHubMenuModel hubs = model(ShellMainHubMenuModel.class);
        final ShellSectionMenuModel sections = model(ShellSectionMenuModel.class);

        signIn(LoginWorkspace.MEMBER, "membre", "membre");
        // goWelcome and syncFromShell run in one FX call, so the hub menu reads the shell after it
        // has moved to the welcome page.
        fxRun(() -> {
            shell.goWelcome();
            hubs.syncFromShell();
        });
        // A member account is offered only its own hub and settings.
        assertEquals(List.of(NavigationHub.MEMBER, NavigationHub.SETTINGS), fx(hubs.view()::mainHubNavigationOrder));
        fxRun(() -> hubs.openHub(NavigationHub.SETTINGS));
        // The section ribbon changes after openHub, so the test waits for it before counting the
        // four settings actions.
        await(() -> sections.view().ribbonSectionHub() == NavigationHub.SETTINGS);
        assertEquals(4, fx(sections.view()::sectionActionsOrdered).size());
        signOut();

        signIn(LoginWorkspace.COMPETITIONS, "admin", "admin");
        fxRun(hubs::syncFromShell);
        // The competitions admin gets every hub, in the enum's order.
        assertEquals(List.of(NavigationHub.values()), fx(hubs.view()::mainHubNavigationOrder));
        signOut();
    }

    @Test
    void welcomeDashboardListsCompetitionsNotYetOverWithQualifiersApart() throws Exception {
        signIn(LoginWorkspace.COMPETITIONS, "admin", "admin");
        final WelcomeModel welcome = model(WelcomeModel.class);
        fxRun(welcome::refreshHomeDashboard);
        // The status text reports the count only once the dashboard data has arrived, so the test
        // waits for it.
        await(() -> welcome.dashboardStatusProperty().get().contains("compétition(s)"));

        // The expected lists come from the seed file: competitions whose end date is today or
        // later, sorted by start date as text. A competition ending today is kept, because
        // isBefore is false for equal dates.
        final List<JsonNode> open = StreamSupport.stream(
                StandinServer.readSeed("../stubs/server/seed.json").get("/api/competitions").spliterator(), false)
                .filter(c -> !LocalDate.parse(c.path("endDate").asText()).isBefore(LocalDate.now()))
                .sorted(Comparator.comparing(c -> c.path("startDate").asText()))
                .toList();
        // Competitions whose qualifiesForCompetition is null or absent form the upcoming list, in
        // the sorted order.
        assertEquals(open.stream().filter(c -> c.path("qualifiesForCompetition").isNull()
                        || c.path("qualifiesForCompetition").isMissingNode()).map(c -> c.path("name").asText()).toList(),
                fx(() -> welcome.upcomingCompetitions().stream().map(CompetitionDto::getName).toList()));
        // Competitions whose qualifiesForCompetition is an object are listed apart as stage
        // events.
        assertEquals(open.stream().filter(c -> c.path("qualifiesForCompetition").isObject())
                        .map(c -> c.path("name").asText()).toList(),
                fx(() -> welcome.upcomingStageEvents().stream().map(CompetitionDto::getName).toList()));
        signOut();
    }
}
