/*
 * Drives the Fédération dashboard screen. On init it stores the group catalog in its view object
 * and attaches the welcome panel model into a host pane supplied by the view. Tile data and tile
 * clicks are both delegated to FederationHomeModel. When the view is shown, it publishes those
 * groups and callbacks to NavigationBridge and then refreshes the welcome panel.
 */
package net.lanvilin.manager.client.federation.ui.area.federation;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.common.ui.home.AreaStackNavigation;
import net.lanvilin.manager.client.common.ui.home.NavigationBridge;
import net.lanvilin.manager.client.federation.ui.area.federation.welcome.FederationAreaWelcomeModel;
import net.lanvilin.manager.client.federation.ui.area.federation.welcome.FederationAreaWelcomeView;

import org.jrebirth.af.api.wave.contract.WaveData;
import org.jrebirth.af.core.command.basic.showmodel.FadeInOutWaveBean;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;

/**
 * Federation area dashboard model.
 */
public final class FederationHomeActivitiesModel extends DefaultObjectModel<FederationHomeActivitiesModel, FederationHomeActivitiesView, FederationHomeActivitiesViewObject> {

    /**
     * Day/month/year followed by 24-hour hours and minutes, used only in the info line.
     */
    private static final DateTimeFormatter TS_FMT = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initModel() {
        // The view is used on the next line through welcomeHostChildren, so the welcome panel's
        // nodes go into the side pane with a fade-in/out transition.
        object().groups(FederationActivityGroups.all());
        attachUi(FederationAreaWelcomeModel.class,
                WBuilder.buildUiData(view().welcomeHostChildren(), FadeInOutWaveBean.create()).toArray(new WaveData[0]));
    }

    /**
     * Reads groups from FederationHomeModel, not from the view object filled in initModel.
     */
    public List<ActivityGroup> groups() {
        return getModel(FederationHomeModel.class).groups();
    }

    public void openAction(final Activity action) {
        getModel(FederationHomeModel.class).openAction(action);
    }

    /**
     * Builds the info line: user login, mandate count and current time.
     */
    @SuppressWarnings("unused")
    String currentInfo() {
        // With no authorization, or a null login, the line shows "anonymous" and zero mandates.
        // For example, it gives "User: anonymous | mandates: 0 | " followed by the formatted
        // current time.
        final AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
        final String login = auth == null || auth.login() == null ? "anonymous" : auth.login();
        final int mandates = auth == null ? 0 : auth.mandates().size();
        return "User: " + login + " | mandates: " + mandates + " | " + TS_FMT.format(LocalDateTime.now());
    }

    /**
     * Refreshes the welcome panel's dashboard.
     */
    void refreshAreaWelcome() {
        // Both the welcome model and its view are null-checked, so the refresh is skipped when
        // either is absent.
        final FederationAreaWelcomeModel welcome = getModel(FederationAreaWelcomeModel.class);
        if (welcome != null) {
            welcome.refreshDashboard();
            final FederationAreaWelcomeView wv = welcome.view();
            if (wv != null) {
                wv.reloadDashboardTiles();
            }
        }
    }

    @Override
    protected void showView() {
        // Publishing is skipped when FederationHomeModel is not available, but the welcome refresh
        // below still runs.
        final FederationHomeModel home = getModel(FederationHomeModel.class);
        if (home != null) {
            // Hands NavigationBridge the groups, the action opener, and a callback that rebuilds
            // this dashboard on the "FederationHomeStack" stack under the "Federation" label.
            NavigationBridge.publish(home.groups(),
                    home::openAction,
                    () -> AreaStackNavigation.showActivitiesDashboard(home,
                            FederationHomeActivitiesModel.class,
                            "FederationHomeStack",
                            "Federation"));
        }
        refreshAreaWelcome();
    }
}
