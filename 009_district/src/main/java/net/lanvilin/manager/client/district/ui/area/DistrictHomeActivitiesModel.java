/*
 * Drives the district activities dashboard page that DistrictHomeModel shows inside its stack.
 * initModel loads the shared activity groups into the view object and attaches the welcome panel
 * model to the view's side host. showView publishes navigation callbacks that point at the parent
 * DistrictHomeModel, then refreshes the welcome panel and the tiles. Tile clicks go up to the
 * parent's openAction, so this model keeps no navigation state of its own.
 */
package net.lanvilin.manager.client.district.ui.area;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.common.ui.home.AreaStackNavigation;
import net.lanvilin.manager.client.common.ui.home.NavigationBridge;
import net.lanvilin.manager.client.district.ui.area.welcome.DistrictAreaWelcomeModel;
import net.lanvilin.manager.client.district.ui.area.welcome.DistrictAreaWelcomeView;

import org.jrebirth.af.api.wave.contract.WaveData;
import org.jrebirth.af.core.command.basic.showmodel.FadeInOutWaveBean;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;

/** Tableau de bord des activités de la zone district. */
public final class DistrictHomeActivitiesModel
        extends DefaultObjectModel<
                DistrictHomeActivitiesModel,
                DistrictHomeActivitiesView,
                DistrictHomeActivitiesViewObject> {

    /**
     * Day and month are zero-padded and the clock runs over 24 hours, so 7 minutes past 2 pm
     * prints as "14:07".
     */
    private static final DateTimeFormatter TS_FMT = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    @Override
    protected void initModel() {
        // Stores the groups in the view object; groups() and the view's refreshDashboardGroups
        // read them from there.
        object().groups(DistrictActivityGroups.all());
        // Adds the welcome model's node to the view's welcomeHost children with a fade transition;
        // refreshAreaWelcome later finds that model again through getModel.
        attachUi(DistrictAreaWelcomeModel.class,
                WBuilder.buildUiData(
                        view().welcomeHostChildren(),
                        FadeInOutWaveBean.create()).toArray(new WaveData[0]));
    }

    public List<ActivityGroup> groups() {
        return object().groups();
    }

    /**
     * Delegates to DistrictHomeModel, which owns the stack and the breadcrumb.
     */
    public void openAction(final Activity action) {
        getModel(DistrictHomeModel.class).openAction(action);
    }

    /**
     * With no authorization the text reads "User: anonymous | mandates: 0 | " followed by the
     * time. With an authorization but a null login, the name still falls back to "anonymous" while
     * the mandates are counted.
     */
    String currentInfo() {
        final AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
        final String login = auth != null && auth.login() != null ? auth.login() : "anonymous";
        final int mandates = auth == null ? 0 : auth.mandates().size();
        return "User: " + login
                + " | mandates: " + mandates
                + " | " + TS_FMT.format(LocalDateTime.now());
    }

    /**
     * Both lookups are null-checked. The welcome model refreshes its dashboard before its view
     * reloads the tiles.
     */
    void refreshAreaWelcome() {
        final DistrictAreaWelcomeModel welcome = getModel(DistrictAreaWelcomeModel.class);
        if (welcome != null) {
            welcome.refreshDashboard();
            final DistrictAreaWelcomeView wv = welcome.view();
            if (wv != null) {
                wv.reloadDashboardTiles();
            }
        }
    }

    @Override
    protected void showView() {
        // Publishes the parent's groups and its openAction, plus a callback that returns to this
        // dashboard. The literals "DistrictHomeStack" and "District" must match STACK_NAME and
        // moduleName() in DistrictHomeModel.
        final DistrictHomeModel home = getModel(DistrictHomeModel.class);
        if (home != null) {
            NavigationBridge.publish(
                    home.groups(),
                    home::openAction,
                    () -> AreaStackNavigation.showActivitiesDashboard(
                            home,
                            DistrictHomeActivitiesModel.class,
                            "DistrictHomeStack",
                            "District"));
        }
        // Runs on each show, so the welcome panel and the tiles are rebuilt every time the page
        // appears.
        refreshAreaWelcome();
        final DistrictHomeActivitiesView activitiesView = view();
        if (activitiesView != null) {
            activitiesView.refreshDashboardGroups();
        }
    }
}
