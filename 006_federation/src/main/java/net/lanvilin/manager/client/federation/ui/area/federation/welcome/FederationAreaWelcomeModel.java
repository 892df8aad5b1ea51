/*
 * Drives the federation welcome dashboard: it loads competitions for a default date range through
 * CompetitionRestService and keeps the dashboard tiles' click actions wired. A load starts on
 * showView, on a refresh click, and when the authorization changes to a non-null value while an
 * access token exists. The reply reaches doListCompetitionsForRangeDone, which hands it to the
 * shared support code and rewires the tiles. Any change to either dashboard list also rewires the
 * tiles. Home activities come from FederationHomeActivitiesModel.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.welcome;

import java.time.LocalDate;
import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.service.CompetitionRestService;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.common.ui.home.ActivityResolver;
import net.lanvilin.manager.client.common.ui.home.AreaWelcomeCompetitionSupport;
import net.lanvilin.manager.client.federation.ui.area.federation.FederationHomeActivitiesModel;
import net.lanvilin.manager.client.league.ui.area.league.LeagueCrudModel;
import net.lanvilin.manager.dto.CompetitionDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FederationAreaWelcomeModel
        extends DefaultObjectModel<FederationAreaWelcomeModel, FederationAreaWelcomeView, FederationAreaWelcomeViewObject> {

    private static final Logger LOG = LoggerFactory.getLogger(FederationAreaWelcomeModel.class);

    @Override
    protected void initModel() {
        // Subscribes to the return wave of the range query so its result is delivered to this
        // model.
        this.listen(CompetitionRestService.LIST_COMPETITIONS_FOR_RANGE.returnWaveType());
    }

    @Override
    protected void bind() {
        // Every list change, a clear included, rewires the tiles so their clicks lead to
        // openCompetitionsFromDashboard.
        this.object().upcomingCompetitions().addListener((ListChangeListener<CompetitionDto>) c -> this.requestDashboardTileActionsRewire());
        this.object().upcomingStageEvents().addListener((ListChangeListener<CompetitionDto>) c -> this.requestDashboardTileActionsRewire());
        LanvilinAuthContext.authorizationProperty().addListener((obs, prev, snap) -> {
            // Reloads only when both a snapshot and an access token are present; a change to null
            // leaves the loaded data as it is.
            if (snap != null && LanvilinAuthContext.getAccessToken() != null) {
                this.refreshDashboard();
            }
        });
    }

    @Override
    protected void showView() {
        this.refreshDashboard();
    }

    List<ActivityGroup> homeGroups() {
        return this.getModel(FederationHomeActivitiesModel.class).groups();
    }

    void openHomeAction(final Activity action) {
        this.getModel(FederationHomeActivitiesModel.class).openAction(action);
    }

    void openCompetitionsFromDashboard() {
        // Opens the home activity backed by LeagueCrudModel; if no group contains one, the click
        // does nothing.
        ActivityResolver.findByModelClass(this.homeGroups(), LeagueCrudModel.class).ifPresent(this::openHomeAction);
    }

    public ObservableList<CompetitionDto> upcomingCompetitions() {
        return this.object().upcomingCompetitions();
    }

    public ObservableList<CompetitionDto> upcomingStageEvents() {
        return this.object().upcomingStageEvents();
    }

    public StringProperty dashboardStatusProperty() {
        return this.object().dashboardStatusProperty();
    }

    public void refreshDashboard() {
        // When a refresh is not possible, only the status text changes and no request is sent.
        if (!AreaWelcomeCompetitionSupport.canRefresh()) {
            this.dashboardStatusProperty().set("En attente de connexion…");
            return;
        }
        // range[0] is the start and range[1] the end. They are stored on the view object and also
        // sent as RANGE_FROM and RANGE_TO.
        final LocalDate[] range = AreaWelcomeCompetitionSupport.defaultRange();
        this.object().dashboardRequestFrom(range[0]);
        this.object().dashboardRequestTo(range[1]);
        this.dashboardStatusProperty().set("Chargement…");
        // Returns without data; the list arrives later through the return wave subscribed in
        // initModel.
        this.returnData(CompetitionRestService.class, CompetitionRestService.LIST_COMPETITIONS_FOR_RANGE,
                WBuilder.waveData(CompetitionRestService.RANGE_FROM, range[0]),
                WBuilder.waveData(CompetitionRestService.RANGE_TO, range[1]));
    }

    public void doListCompetitionsForRangeDone(final List<CompetitionDto> list, final Wave wave) {
        AreaWelcomeCompetitionSupport.applyListResult(list, wave, this.object(), LOG, "Fédération — chargement compétitions");
        // Rewires the tiles once more after the result is applied, besides the list listeners.
        this.requestDashboardTileActionsRewire();
    }

    /** Rewires the dashboard tiles after the dashboard lists change. */
    public void requestDashboardTileActionsRewire() {
        this.rewireDashboardTileActions();
    }

    public void rewireDashboardTileActions() {
        final FederationAreaWelcomeView v = this.view();
        // Does nothing while the view or its dashboard is not built yet, so list changes that come
        // earlier are ignored.
        if (v != null && v.dashboard() != null) {
            v.dashboard().wireCompetitionTiles(this::openCompetitionsFromDashboard);
        }
    }
}
