/*
 * Loads upcoming competitions and stages for the home dashboard through the competition REST
 * service and keeps their status text current. A refresh runs when the view is shown, when the
 * user refreshes, and whenever an authorization with an access token arrives. Each refresh first
 * checks that a connection exists, records the date range on the view object and sends the
 * request. When the result returns, it is applied to the view object and the tile actions are
 * wired again. Activity groups and opening actions come from CompetitionHomeActivitiesModel.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.welcome;

import java.time.LocalDate;
import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.service.CompetitionRestService;
import net.lanvilin.manager.client.common.ui.competition.competition.CompetitionsCrudModel;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.common.ui.home.ActivityResolver;
import net.lanvilin.manager.client.common.ui.home.AreaWelcomeCompetitionSupport;
import net.lanvilin.manager.client.competition.ui.area.competition.CompetitionHomeActivitiesModel;
import net.lanvilin.manager.dto.CompetitionDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Competition area home dashboard: upcoming competitions and stages from the competition REST API.
 */
public final class CompetitionAreaWelcomeModel
        extends DefaultObjectModel<CompetitionAreaWelcomeModel, CompetitionAreaWelcomeView, CompetitionAreaWelcomeViewObject> {

    private static final Logger LOG = LoggerFactory.getLogger(CompetitionAreaWelcomeModel.class);

    @Override
    protected void initModel() {
        // Subscribes to the return wave of the range listing, which delivers results to
        // doListCompetitionsForRangeDone.
        listen(CompetitionRestService.LIST_COMPETITIONS_FOR_RANGE.returnWaveType());
    }

    @Override
    protected void bind() {
        // Any change to either list, such as replacing or clearing it, wires the tile actions
        // again.
        object().upcomingCompetitions().addListener((ListChangeListener<CompetitionDto>) c -> requestDashboardTileActionsRewire());
        object().upcomingStageEvents().addListener((ListChangeListener<CompetitionDto>) c -> requestDashboardTileActionsRewire());
        // Refreshes only when authorization is set and an access token exists. A cleared
        // authorization (null) triggers nothing, so stale data stays until the next refresh.
        LanvilinAuthContext.authorizationProperty().addListener((obs, prev, snap) -> {
            if (snap != null && LanvilinAuthContext.getAccessToken() != null) {
                refreshDashboard();
            }
        });
    }

    @Override
    protected void showView() {
        // Each display of the view reloads the data.
        refreshDashboard();
    }

    List<ActivityGroup> homeGroups() {
        return getModel(CompetitionHomeActivitiesModel.class).groups();
    }

    void openHomeAction(final Activity action) {
        getModel(CompetitionHomeActivitiesModel.class).openAction(action);
    }

    /**
     * Opens the activity whose model is CompetitionsCrudModel; if no group contains it, nothing
     * happens.
     */
    void openCompetitionsFromDashboard() {
        ActivityResolver.findByModelClass(homeGroups(), CompetitionsCrudModel.class)
                .ifPresent(this::openHomeAction);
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

    public void refreshDashboard() {
        // Without a connection, only the status text changes and no request is sent.
        if (!AreaWelcomeCompetitionSupport.canRefresh()) {
            dashboardStatusProperty().set("En attente de connexion…");
            return;
        }
        // Index 0 is the start date and 1 the end date. Both are stored on the view object before
        // the request so the result can be linked to the range that was asked for.
        final LocalDate[] range = AreaWelcomeCompetitionSupport.defaultRange();
        object().dashboardRequestFrom(range[0]);
        object().dashboardRequestTo(range[1]);
        dashboardStatusProperty().set("Chargement…");
        returnData(CompetitionRestService.class,
                CompetitionRestService.LIST_COMPETITIONS_FOR_RANGE,
                WBuilder.waveData(CompetitionRestService.RANGE_FROM, range[0]),
                WBuilder.waveData(CompetitionRestService.RANGE_TO, range[1]));
    }

    public void doListCompetitionsForRangeDone(final List<CompetitionDto> list, final Wave wave) {
        // The shared helper applies the list, or the failure carried by the wave, to the view
        // object and logs with the given label.
        AreaWelcomeCompetitionSupport.applyListResult(list, wave, object(), LOG, "Compétition — chargement compétitions");
        requestDashboardTileActionsRewire();
    }

    public void requestDashboardTileActionsRewire() {
        rewireDashboardTileActions();
    }

    public void rewireDashboardTileActions() {
        final CompetitionAreaWelcomeView v = view();
        // The view is created after the model and the dashboard inside initView, so early list
        // changes or results skip the wiring.
        if (v != null && v.dashboard() != null) {
            v.dashboard().wireCompetitionTiles(this::openCompetitionsFromDashboard);
        }
    }
}
