/*
 * Drives the Competition activities dashboard, the start page of the area stack. On init it stores
 * the full activity catalogue in its view object and attaches the area welcome model into the
 * view's right-hand host with a fade transition. The view's grid reads groups(), which filters the
 * catalogue against the current authorization, and tile clicks are forwarded to the parent area
 * model. Each time the page is shown it republishes navigation toward the area model and refreshes
 * the welcome panel.
 */
package net.lanvilin.manager.client.competition.ui.area.competition;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.lanvilin.manager.client.common.auth.ActivityPermissionFilter;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.common.ui.home.AreaStackNavigation;
import net.lanvilin.manager.client.common.ui.home.NavigationBridge;
import net.lanvilin.manager.client.competition.ui.area.competition.welcome.CompetitionAreaWelcomeModel;
import net.lanvilin.manager.client.competition.ui.area.competition.welcome.CompetitionAreaWelcomeView;

import org.jrebirth.af.api.wave.contract.WaveData;
import org.jrebirth.af.core.command.basic.showmodel.FadeInOutWaveBean;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;

/**
 * Model du dashboard des activités Compétition (page de départ du stack de l'Area).
 * <p>
 * Héberge aussi le panneau d'accueil de l'Area dans la colonne droite du dashboard.
 * </p>
 */
public final class CompetitionHomeActivitiesModel
        extends DefaultObjectModel<CompetitionHomeActivitiesModel, CompetitionHomeActivitiesView, CompetitionHomeActivitiesViewObject> {

    /**
     * Day/month/year with 24-hour time to the minute; used only by currentInfo.
     */
    private static final DateTimeFormatter TS_FMT =
            DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    @Override
    protected void initModel() {
        object().groups(CompetitionActivityGroups.all());
        attachUi(CompetitionAreaWelcomeModel.class, WBuilder.buildUiData(
                view().welcomeHostChildren(),
                FadeInOutWaveBean.create()
        ).toArray(new WaveData[0]));
    }

    /**
     * Filters a freshly built catalogue for the COMPETITION scope on each call, not the groups
     * stored in the view object, so a change of authorization shows on the next refresh.
     */
    public List<ActivityGroup> groups() {
        return ActivityPermissionFilter.visibleGroups(
                LanvilinAuthContext.getAuthorization(),
                ActivityPermissionFilter.Scopes.COMPETITION,
                CompetitionActivityGroups.all()
        );
    }

    /**
     * Delegates to the area model, which owns the stack where the chosen activity is displayed.
     */
    public void openAction(final Activity action) {
        getModel(CompetitionHomeModel.class).openAction(action);
    }

    String currentInfo() {
        final AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
        // Falls back to "anonymous" when there is no authorization or no login; with no
        // authorization the mandate count is 0, giving "User: anonymous | mandates: 0 | " followed
        // by the current time.
        final String login = auth == null || auth.login() == null ? "anonymous" : auth.login();
        final int nmandates = auth == null ? 0 : auth.mandates().size();
        return "User: " + login + " | mandates: " + nmandates + " | " + TS_FMT.format(LocalDateTime.now());
    }

    /**
     * The welcome model and its view may both be absent, so each is null-checked; the model
     * reloads its data before the view rebuilds its tiles.
     */
    void refreshAreaWelcome() {
        final CompetitionAreaWelcomeModel welcome = getModel(CompetitionAreaWelcomeModel.class);
        if (welcome != null) {
            welcome.refreshDashboard();
            final CompetitionAreaWelcomeView wv = welcome.view();
            if (wv != null) {
                wv.reloadDashboardTiles();
            }
        }
    }

    @Override
    protected void showView() {
        // The area model may be absent; when present, navigation is published with its groups and
        // openAction plus a callback that brings this dashboard back. The stack name and module
        // name literals must match CompetitionHomeModel.
        final CompetitionHomeModel home = getModel(CompetitionHomeModel.class);
        if (home != null) {
            NavigationBridge.publish(home.groups(), home::openAction,
                    () -> AreaStackNavigation.showActivitiesDashboard(
                            home, CompetitionHomeActivitiesModel.class,
                            "CompetitionHomeStack", "Competition"));
        }
        // Runs even without the area model, so the welcome panel is refreshed on every show.
        refreshAreaWelcome();
    }
}
