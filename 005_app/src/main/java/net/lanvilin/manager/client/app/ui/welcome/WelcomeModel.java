/*
 * Drives the welcome screen: it asks the competition service for events in a window of twelve
 * months from today, keeps those not yet ended, sorts them by date and splits them into main
 * competitions and qualifying events for the two dashboard lists. A refresh runs when the view is
 * shown and when the session authorization changes while an access token is present. The requested
 * range is stored in the view object before each call, and a reply is applied only if its range
 * still matches. Tile buttons and hub shortcuts only navigate, through the shell model or the
 * shell-navigation command. On init it also fills the shared combat session with sample bout data.
 */
package net.lanvilin.manager.client.app.ui.welcome;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.Button;

import net.lanvilin.manager.client.app.appnav.AppNavigationService;
import net.lanvilin.manager.client.app.command.ApplyShellNavigationCommand;
import net.lanvilin.manager.client.app.command.ShellNavigationIntent;
import net.lanvilin.manager.client.app.i18n.CompetitionI18n;
import net.lanvilin.manager.client.app.ui.area.competition.navigation.CompetitionStackPage;
import net.lanvilin.manager.client.app.ui.shell.CompetitionShellModel;
import net.lanvilin.manager.client.app.ui.welcome.navigation.NavigationHub;
import net.lanvilin.manager.client.app.ui.welcome.navigation.WelcomeHubAction;
import net.lanvilin.manager.client.app.ui.welcome.navigation.WelcomeHubDefaults;
import net.lanvilin.manager.client.app.ui.welcome.navigation.WelcomeNavigationPermissions;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.combat.CombatSession;
import net.lanvilin.manager.client.common.service.CompetitionRestService;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.ui.competition.competition.CompetitionsCrudModel;
import net.lanvilin.manager.client.federation.ui.area.federation.authorizations.AuthorizationsModel;
import net.lanvilin.manager.datafx.KumiteBout;
import net.lanvilin.manager.datafx.PenaltyLevel;
import net.lanvilin.manager.dto.CompetitionDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveData;
import org.jrebirth.af.core.concurrent.JRebirth;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Accueil — tableau de bord (planning) et raccourcis vers le groupe <strong>Federation</strong> (rôle + action, permissions via {@link WelcomeNavigationPermissions}). */
public final class WelcomeModel extends DefaultObjectModel<WelcomeModel, WelcomeView, WelcomeViewObject> {

    private static final Logger LOG = LoggerFactory.getLogger(WelcomeModel.class);

    /**
     * Months added to today, both for the request and as the fallback end date when a reply
     * carries no range.
     */
    private static final int DASHBOARD_MONTHS_AHEAD = 12;
    /**
     * Cap applied to each dashboard list on its own after sorting, so at most 32 of each kind are
     * shown: the earliest ones.
     */
    private static final int DASHBOARD_MAX_TILES = 32;

    @Override
    protected void initModel() {
        // Subscribes to the return wave of the range listing so that replies to
        // refreshHomeDashboard come back to this model.
        listen(CompetitionRestService.LIST_COMPETITIONS_FOR_RANGE.returnWaveType());
        // Le combat en cours peut être lié à l'écran public : ses propriétés se changent sur le fil JavaFX.
        JRebirth.runIntoJAT("Welcome combat defaults", this::applyWelcomeCombatDefaults);
    }

    /**
     * Seeds {@link CombatSession} with default bout data: two fighters, scores clear, junior category, demi-finale.
     */
    public void applyWelcomeCombatDefaults() {
        CombatSession session = CombatSession.get();
        session.initializeCombatSession();
        KumiteBout b = session.bout();

        b.akaCompetitor().club("Club Alpha").surname("DURAND").firstName("Hugo");
        b.aoCompetitor().club("Club Beta").surname("LEROY").firstName("Nina");

        // Both corners start with zero score, no penalty and no senshu, so the sample bout begins
        // even.
        b.akaScore(0).akaPenaltyLevel(PenaltyLevel.NONE).akaSenshuCount(0).akaSenshu(false);
        b.aoScore(0).aoPenaltyLevel(PenaltyLevel.NONE).aoSenshuCount(0).aoSenshu(false);

        b.boutCategory().name("Junior");
        b.boutPhase("Demi-Finale");
    }

    /** Opens the combat-manager stack page. */
    public void openCombatManagerPage() {
        shellModel().navigateMain(CompetitionStackPage.COMBAT_MANAGER);
    }

    public void openVideoSettingsPage() {
        shellModel().navigateMain(CompetitionStackPage.VIDEO_SETTINGS);
    }

    public void openTatamiBoutsPage() {
        shellModel().navigateMain(CompetitionStackPage.TATAMI_BOUTS);
    }

    public void openKataPublicSequencePage() {
        shellModel().navigateMain(CompetitionStackPage.KATA_PUBLIC_SEQUENCE);
    }

    /**
     * Opens person-scope mandates (Authorizations) from the welcome hub when the session allows it
     * ({@code WelcomeNavigationPermissions.isActionAllowed}); target hub is Settings if visible, else Federation,
     * else none.
     */
    public void openPersonScopeMandatesFromWelcome() {
        // The current authorization is used twice: once to check the action, then to choose the
        // hub.
        AuthorizationSnapshot auth = config().authorization();
        WelcomeHubAction.OpenCrud action =
                new WelcomeHubAction.OpenCrud(
                        CompetitionI18n.text("navigation", "welcome.personScopeMandatesButton"),
                        AuthorizationsModel.class);
        // If the action is denied, the method returns without building any navigation intent.
        if (!WelcomeNavigationPermissions.isActionAllowed(auth, action)) {
            return;
        }
        // May be null when neither Settings nor Federation is visible; the intent is then built
        // with no section hub.
        NavigationHub hub = resolveSectionHubForPersonScopeMandates(auth);
        runHubAction(hub, action);
    }

    private static NavigationHub resolveSectionHubForPersonScopeMandates(final AuthorizationSnapshot auth) {
        // Settings is checked first, so a session that can see both hubs opens the mandates under
        // Settings.
        if (WelcomeNavigationPermissions.isHubVisible(auth, NavigationHub.SETTINGS)) {
            return NavigationHub.SETTINGS;
        }
        if (WelcomeNavigationPermissions.isHubVisible(auth, NavigationHub.FEDERATION)) {
            return NavigationHub.FEDERATION;
        }
        return null;
    }

    @Override
    protected void initInnerComponents() {
    }

    @Override
    protected void bind() {
        // Rewire tile actions whenever either dashboard list changes.
        upcomingCompetitions().addListener(
                (ListChangeListener<CompetitionDto>) c -> requestDashboardTileActionsRewire());
        upcomingStageEvents().addListener(
                (ListChangeListener<CompetitionDto>) c -> requestDashboardTileActionsRewire());
        // Wires the tiles that already exist at bind time, before any list change happens.
        requestDashboardTileActionsRewire();

        // Refresh the dashboard once an authorization arrives together with an access token.
        LanvilinAuthContext.authorizationProperty().addListener(authorizationListener);
    }

    /** Écouteur de session, retiré quand le modèle est libéré (déconnexion) pour ne pas survivre au modèle. */
    private final ChangeListener<AuthorizationSnapshot> authorizationListener = (obs, prev, snap) -> {
        // A null snapshot (for example after logout) or a missing token sends no request;
        // otherwise refreshHomeDashboard would only show its waiting text.
        if (snap != null && LanvilinAuthContext.getAccessToken() != null) {
            refreshHomeDashboard();
        }
    };

    @Override
    public boolean release() {
        // authorizationProperty is reached through the class, so without this removal the session
        // property would keep calling a released model.
        LanvilinAuthContext.authorizationProperty().removeListener(authorizationListener);
        return super.release();
    }

    @Override
    protected void processWave(final Wave wave) {
        // List — see {@link #doListCompetitionsForRangeDone(List, Wave)} (auto-bound by name).
    }

    @Override
    protected void showView() {
        WelcomeView v = view();
        // view() can be null here; the dashboard refresh below still runs, so data is requested
        // either way.
        if (v != null) {
            v.resetHubNavigation();
            v.reloadDashboardTiles();
        }
        refreshHomeDashboard();
    }

    public ObservableList<CompetitionDto> upcomingCompetitions() {
        return object().upcomingCompetitions();
    }

    public ObservableList<CompetitionDto> upcomingStageEvents() {
        return object().upcomingStageEvents();
    }

    public StringProperty dashboardStatusProperty() {
        return object().dashboardStatusProperty();
    }

    /**
     * Charge le planning {@value #DASHBOARD_MONTHS_AHEAD} mois glissants depuis aujourd’hui. Remplit les deux
     * listes (compétitions « générale » vs qualif.) dans
     * {@link #doListCompetitionsForRangeDone(java.util.List, Wave)}.
     */
    public void refreshHomeDashboard() {
        // Without both a token and an authorization no request is sent; only the status changes,
        // and both lists keep their previous content.
        if (LanvilinAuthContext.getAccessToken() == null || LanvilinAuthContext.getAuthorization() == null) {
            dashboardStatusProperty().set("En attente de connexion…");
            return;
        }
        final LocalDate from = LocalDate.now();
        final LocalDate to = from.plusMonths(DASHBOARD_MONTHS_AHEAD);
        // The range is stored before the request so the reply handler can compare it. A later call
        // with a different range makes the earlier reply mismatch, and that reply is dropped.
        object().dashboardRequestFrom(from);
        object().dashboardRequestTo(to);
        dashboardStatusProperty().set("Chargement du planning…");
        // Called on day D, this asks for D to D plus 12 months; the result comes back through the
        // return wave heard in initModel.
        returnData(
                CompetitionRestService.class,
                CompetitionRestService.LIST_COMPETITIONS_FOR_RANGE,
                WBuilder.waveData(CompetitionRestService.RANGE_FROM, from),
                WBuilder.waveData(CompetitionRestService.RANGE_TO, to));
    }

    /**
     * L’{@link Wave} de retour porte, via sa vague liée, les mêmes
     * {@link CompetitionRestService#RANGE_FROM} / {@link CompetitionRestService#RANGE_TO} que le lancement ;
     * une réponse dont la période ne correspond plus à la dernière demande est ignorée.
     */
    public void doListCompetitionsForRangeDone(final List<CompetitionDto> list, final Wave wave) {
        // Both fall back to today and today plus 12 months when the launch wave or its data is
        // missing.
        final LocalDate from = resolveRangeFrom(wave);
        final LocalDate to = resolveRangeTo(wave);
        // Compares against the range of the latest refreshHomeDashboard call, not against the
        // range this reply was sent for.
        if (!Objects.equals(from, object().dashboardRequestFrom())
                || !Objects.equals(to, object().dashboardRequestTo())) {
            // Plus récent que cette réponse — ignorer.
            return;
        }
        // When a fetch error is reported the call returns true and the method stops; the callback
        // empties both lists and shows the error text in the status.
        if (LanvilinRestWaves.ifFetchError(
                wave,
                LOG,
                "Accueil — chargement compétitions " + from + " → " + to,
                err -> {
                    upcomingCompetitions().clear();
                    upcomingStageEvents().clear();
                    dashboardStatusProperty().set("Erreur API : " + err);
                })) {
            return;
        }
        // Today is taken when the reply arrives, so an event that ended between request and reply
        // is dropped.
        LocalDate today = LocalDate.now();
        List<CompetitionDto> open = new ArrayList<>();
        for (CompetitionDto c : list) {
            // Null entries are skipped, and an event with no end date is always kept.
            if (c != null && isStillOpenOnTimeline(c, today)) {
                open.add(c);
            }
        }
        // The sort key is the start date, else the end date, else LocalDate.MAX. List.sort is
        // stable, so events with equal keys keep the order the server sent.
        open.sort(Comparator.comparing(WelcomeModel::sortKey));

        List<CompetitionDto> general = new ArrayList<>();
        List<CompetitionDto> stages = new ArrayList<>();
        for (CompetitionDto c : open) {
            // An event counts as qualifying only when it links to a competition that has a
            // non-null id; a link whose id is null goes to the main list.
            if (c.getQualifiesForCompetition() != null && c.getQualifiesForCompetition().getId() != null) {
                stages.add(c);
            } else {
                general.add(c);
            }
        }
        // setAll replaces each list in a single change, so the rewire listener fires once per
        // list.
        upcomingCompetitions().setAll(trim(general, DASHBOARD_MAX_TILES));
        upcomingStageEvents().setAll(trim(stages, DASHBOARD_MAX_TILES));
        // For example, 3 main and 1 qualifying event kept gives "3 compétition(s) · 1 qualif. —
        // période", followed by both dates.
        dashboardStatusProperty().set(
                upcomingCompetitions().size() + " compétition(s) · "
                        + upcomingStageEvents().size() + " qualif. — période " + from + " → " + to);
    }

    private static List<CompetitionDto> trim(final List<CompetitionDto> in, final int max) {
        // Always returns a new list, so the caller never holds a sublist view of the input. For
        // example, 40 entries with max 32 keeps indexes 0 to 31.
        if (in.size() <= max) {
            return new ArrayList<>(in);
        }
        return new ArrayList<>(in.subList(0, max));
    }

    /** Encore visible sur la fenêtre « à venir » (pas terminé par rapport à aujourd’hui). */
    private static boolean isStillOpenOnTimeline(final CompetitionDto c, final LocalDate today) {
        // An event that ends today is still kept, because isBefore(today) is false on the same
        // day.
        if (c.getEndDate() != null && c.getEndDate().isBefore(today)) {
            return false;
        }
        return true;
    }

    private static LocalDate sortKey(final CompetitionDto c) {
        if (c.getStartDate() != null) {
            return c.getStartDate();
        }
        if (c.getEndDate() != null) {
            return c.getEndDate();
        }
        // LocalDate.MAX places events with neither date after every dated event.
        return LocalDate.MAX;
    }

    @SuppressWarnings("unchecked")
    private static LocalDate resolveRangeFrom(final Wave returnWave) {
        // The related wave is the launch wave, and it carries the range that was requested.
        Wave related = returnWave.relatedWave();
        if (related == null) {
            return LocalDate.now();
        }
        WaveData<LocalDate> wd = related.getData(CompetitionRestService.RANGE_FROM);
        // A missing entry or a null value both fall back to today.
        return wd != null && wd.value() != null ? wd.value() : LocalDate.now();
    }

    @SuppressWarnings("unchecked")
    private static LocalDate resolveRangeTo(final Wave returnWave) {
        Wave related = returnWave.relatedWave();
        if (related == null) {
            return LocalDate.now().plusMonths(DASHBOARD_MONTHS_AHEAD);
        }
        WaveData<LocalDate> wd = related.getData(CompetitionRestService.RANGE_TO);
        return wd != null && wd.value() != null
                ? wd.value()
                : LocalDate.now().plusMonths(DASHBOARD_MONTHS_AHEAD);
    }

    /**
     * Ouvre la gestion des compétitions dans le panneau du bas.
     */
    public void openCompetitionsCrudFromDashboard() {
        // Every dashboard tile leads here, whichever competition the tile shows.
        shellModel().selectBottomCrud(CompetitionsCrudModel.class);
    }

    /** Rewires the dashboard tile actions right away. */
    public void requestDashboardTileActionsRewire() {
        this.rewireDashboardTileActions();
    }

    /**
     * Attaches click behaviour to the dashboard tiles; does nothing while the view or its dashboard is missing.
     */
    public void rewireDashboardTileActions() {
        WelcomeView currentView = view();
        // The list listeners can fire before the view or its dashboard exists;
        // reloadDashboardTiles rewires the tiles later.
        if (currentView == null || currentView.dashboard() == null) {
            return;
        }
        // setOnAction replaces any earlier handler, so repeated rewires never stack several
        // handlers on one tile.
        for (Button b : currentView.dashboard().competitionDashboardTiles()) {
            b.setOnAction(
                    e -> openCompetitionsCrudFromDashboard());
        }
        for (Button b : currentView.dashboard().stageDashboardTiles()) {
            b.setOnAction(e -> openCompetitionsCrudFromDashboard());
        }
    }

    public AppConfig config() {
        return object().config();
    }

    public CompetitionShellModel shellModel() {
        return getModel(CompetitionShellModel.class);
    }

    public void runHubAction(final WelcomeHubAction action) {
        // Runs the action with no section hub.
        runHubAction(null, action);
    }

    public void runHubAction(final NavigationHub sectionHubOrNull, final WelcomeHubAction action) {
        // A null action is ignored quietly, and no command is sent.
        if (action == null) {
            return;
        }
        // Navigation goes through ApplyShellNavigationCommand, with an intent built from the
        // action and the optional hub, rather than calling the shell directly.
        callCommand(
                ApplyShellNavigationCommand.class,
                WBuilder.waveData(
                        ApplyShellNavigationCommand.INTENT,
                        ShellNavigationIntent.fromWelcomeHubAction(
                                action, sectionHubOrNull)));
    }

    public void openHubDefault(final NavigationHub hub) {
        // Only the first action that both the app and the session authorization allow for this hub
        // is run; if none is allowed, nothing happens.
        WelcomeHubDefaults.firstAllowedAction(getService(AppNavigationService.class).app(), hub, config().authorization())
                .ifPresent(a -> runHubAction(hub, a));
    }
}
