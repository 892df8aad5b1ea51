/*
 * Drives the club stats dashboard: it loads the clubs the user's mandates allow, keeps one
 * selected club id, and requests that club's stats through a JRebirth wave whose return is handled
 * in doLoadClubDashboardStatsDone. All state lives in the view object's properties. Loads run when
 * the view is shown and again when the authorization snapshot changes while a token exists, and
 * async results are applied with Platform.runLater.
 */
package net.lanvilin.manager.client.club.ui.stats;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.api.ClubApiService;
import net.lanvilin.manager.client.club.service.ClubDashboardRestService;
import net.lanvilin.manager.client.club.ui.ClubActivityGroups;
import net.lanvilin.manager.client.club.ui.membershipenrollment.MembershipEnrollmentCrudModel;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.ui.home.NavigationBridge;
import net.lanvilin.manager.dto.ClubDashboardAdhesionState;
import net.lanvilin.manager.dto.ClubDashboardStatsDto;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.MembershipEnrollmentListFacetFilters;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Metier de la vue Stats club.
 */
public final class ClubHomeStatsModel extends DefaultObjectModel<ClubHomeStatsModel, ClubHomeStatsView, ClubHomeStatsViewObject> {

    private static final Logger LOG = LoggerFactory.getLogger(ClubHomeStatsModel.class);

    @Override
    protected void initModel() {
        listen(ClubDashboardRestService.LOAD_CLUB_DASHBOARD_STATS.returnWaveType());
    }

    @Override
    protected void bind() {
        LanvilinAuthContext.authorizationProperty().addListener((obs, prev, snap) -> {
            // A null snapshot or a missing token triggers no reload, so the current choices and
            // stats stay as they are.
            if (snap != null && LanvilinAuthContext.getAccessToken() != null) {
                loadClubChoices();
                refreshStats();
            }
        });
    }

    @Override
    protected void showView() {
        // refreshStats runs at once, before the asynchronous club list returns, so it uses
        // whatever club was already selected.
        loadClubChoices();
        refreshStats();
    }

    public ObjectProperty<ClubDashboardStatsDto> statsProperty() {
        return object().statsProperty();
    }

    public BooleanProperty loadingProperty() {
        return object().loadingProperty();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    public StringProperty histogramModeProperty() {
        return object().histogramModeProperty();
    }

    public StringProperty selectedClubIdProperty() {
        return object().selectedClubIdProperty();
    }

    public ObservableList<ClubDto> clubChoices() {
        return object().clubChoices();
    }

    public void refreshStats() {
        // A missing token is checked before a missing club, and both cases clear the stats instead
        // of keeping old ones.
        Long clubId = parseClubId();
        if (!canRefresh()) {
            statusMessageProperty().set("En attente de connexion…");
            statsProperty().set(null);
            return;
        }
        if (clubId == null) {
            statusMessageProperty().set("Sélectionnez un club.");
            statsProperty().set(null);
            return;
        }
        loadingProperty().set(true);
        statusMessageProperty().set("Chargement…");
        // Only the club id is sent; the season year is passed as null. loading stays true until
        // the return is handled.
        returnData(ClubDashboardRestService.class, ClubDashboardRestService.LOAD_CLUB_DASHBOARD_STATS,
                WBuilder.waveData(ClubDashboardRestService.CLUB_ID, clubId),
                WBuilder.waveData(ClubDashboardRestService.SEASON_YEAR, null));
    }

    public void openEnrollmentsForState(final ClubDashboardAdhesionState state) {
        // Null and INSTRUCTOR are ignored: no filters are set and no navigation happens.
        if (state == null || state == ClubDashboardAdhesionState.INSTRUCTOR) {
            return;
        }
        // Filters are stored before the activity opens so they are already pending when the
        // enrollment page starts.
        MembershipEnrollmentCrudModel.setPendingListFilters(MembershipEnrollmentListFacetFilters.forDashboardState(state));
        NavigationBridge.openActivity(ClubActivityGroups.membershipEnrollmentActivity());
    }

    public void doLoadClubDashboardStatsDone(final ClubDashboardStatsDto stats, final Wave wave) {
        // loading is cleared whether or not stats came back; a null result shows an error and
        // clears the stats.
        Platform.runLater(() -> {
            loadingProperty().set(false);
            if (stats == null) {
                statusMessageProperty().set("Impossible de charger les statistiques.");
                statsProperty().set(null);
                return;
            }
            statsProperty().set(stats);
            statusMessageProperty().set(stats.getSeasonLabel());
            // The chart reload is skipped when no view exists; the season label becomes the status
            // line.
            ClubHomeStatsView statsView = view();
            if (statsView != null) {
                statsView.reloadCharts();
            }
        });
    }

    void loadClubChoices() {
        if (!canRefresh()) {
            clubChoices().clear();
            return;
        }
        // Allowed ids are read before the async call, so filtering uses the authorization as it
        // was at call time.
        Set<Long> allowedClubIds = allowedClubIds();
        CompletableFuture.supplyAsync(() -> {
            try {
                return new ClubApiService().listAll();
            } catch (Exception e) {
                // Wraps checked exceptions so the supplier compiles; the failure then reaches
                // whenComplete as err and the error branch handles it.
                throw new RuntimeException(e);
            }
        }).whenComplete((clubs, err) -> Platform.runLater(() -> {
            if (err != null) {
                LOG.warn("Club — chargement clubs stats: {}", err.getMessage());
                statusMessageProperty().set("Erreur clubs : " + err.getMessage());
                return;
            }
            // Keeps clubs whose id is in the allowed set, sorted by name ignoring case; e.g.
            // allowed {3,7} with clubs 3 "beta", 5 "Alpha", 7 "alpha" gives [7 alpha, 3 beta].
            List<ClubDto> filtered = clubs.stream()
                    .filter(club -> club.getId() != null && allowedClubIds.contains(club.getId()))
                    .sorted(Comparator.comparing(ClubDto::getName, String.CASE_INSENSITIVE_ORDER))
                    .toList();
            clubChoices().setAll(filtered);
            // The first club is picked only when nothing is selected, so an existing choice
            // survives reloads; this does not itself call refreshStats.
            if (!filtered.isEmpty() && selectedClubIdProperty().isEmpty().get()) {
                selectedClubIdProperty().set(Long.toString(filtered.get(0).getId().longValue()));
            }
        }));
    }

    private static boolean canRefresh() {
        return LanvilinAuthContext.getAccessToken() != null;
    }

    private static Set<Long> allowedClubIds() {
        AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
        if (auth == null) {
            return Set.of();
        }
        return auth.clubIdsFromMandates();
    }

    private Long parseClubId() {
        String raw = selectedClubIdProperty().get();
        // Blank or non-numeric text yields null, which refreshStats reports as no club selected; "
        // 42 " parses to 42 after trimming.
        if (raw == null || raw.isBlank()) {
            return null;
        }
        try {
            return Long.parseLong(raw.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
