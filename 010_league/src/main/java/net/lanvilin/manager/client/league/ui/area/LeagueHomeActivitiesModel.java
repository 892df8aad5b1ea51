/*
 * Model behind the league activities dashboard page, which is shown inside the league home stack.
 * It seeds its view object with the unfiltered group list and attaches the welcome panel into the
 * view's side column. It delegates both the visible groups and the opening of activities to
 * LeagueHomeModel, so filtering and stack navigation stay in one place. When shown, it republishes
 * navigation on behalf of the parent home and refreshes the welcome panel.
 */
package net.lanvilin.manager.client.league.ui.area;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.common.ui.home.AreaStackNavigation;
import net.lanvilin.manager.client.common.ui.home.NavigationBridge;
import net.lanvilin.manager.client.league.ui.area.welcome.LeagueAreaWelcomeModel;
import net.lanvilin.manager.client.league.ui.area.welcome.LeagueAreaWelcomeView;

import org.jrebirth.af.api.wave.contract.WaveData;
import org.jrebirth.af.core.command.basic.showmodel.FadeInOutWaveBean;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;

public final class LeagueHomeActivitiesModel extends DefaultObjectModel<LeagueHomeActivitiesModel, LeagueHomeActivitiesView, LeagueHomeActivitiesViewObject> {

    private static final DateTimeFormatter TS_FMT = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    @Override
    protected void initModel() {
        object().groups(LeagueActivityGroups.all());
        // Attaches the welcome model into the view's side host with a fade transition; welcomeHost
        // is a field initialised at view construction, so its child list already exists here.
        attachUi(LeagueAreaWelcomeModel.class,
                WBuilder.buildUiData(view().welcomeHostChildren(), FadeInOutWaveBean.create()).toArray(new WaveData[0]));
    }

    /**
     * Permission-filtered groups from the parent home model; unlike the list stored in object(),
     * these follow the current authorization.
     */
    public List<ActivityGroup> groups() {
        return getModel(LeagueHomeModel.class).groups();
    }

    public void openAction(final Activity action) {
        getModel(LeagueHomeModel.class).openAction(action);
    }

    String currentInfo() {
        AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
        // With no authorization, or an authorization without a login, the line reads "User:
        // anonymous | mandates: 0 | " followed by the current local time in dd/MM/yyyy HH:mm form.
        String login = (auth != null && auth.login() != null) ? auth.login() : "anonymous";
        int mandates = auth == null ? 0 : auth.mandates().size();
        return "User: " + login + " | mandates: " + mandates + " | " + TS_FMT.format(LocalDateTime.now());
    }

    void refreshAreaWelcome() {
        // The null checks cover the case where the welcome model or its view has not been created
        // yet. Dashboard data is refreshed before the tiles are reloaded, so the tiles show the
        // new data.
        final LeagueAreaWelcomeModel welcome = getModel(LeagueAreaWelcomeModel.class);
        if (welcome != null) {
            welcome.refreshDashboard();
            final LeagueAreaWelcomeView wv = welcome.view();
            if (wv != null) {
                wv.reloadDashboardTiles();
            }
        }
    }

    @Override
    protected void showView() {
        // If the parent home model is absent, navigation is not published, but the welcome panel
        // below is still refreshed.
        final LeagueHomeModel home = getModel(LeagueHomeModel.class);
        if (home != null) {
            NavigationBridge.publish(
                    home.groups(),
                    home::openAction,
                    () -> AreaStackNavigation.showActivitiesDashboard(
                            home,
                            LeagueHomeActivitiesModel.class,
                            "LeagueHomeStack",
                            "League"));
        }
        refreshAreaWelcome();
    }
}
