/*
 * Turns a competitions-list response into the two dashboard lists of AreaWelcomeViewObject and a
 * status line. applyListResult reads the request range from the related wave's RANGE_FROM and
 * RANGE_TO data. It drops any response whose range differs from the one last stored on the view
 * object, so only the latest of overlapping requests is shown. It then handles fetch errors, drops
 * competitions that have ended, sorts by date, splits qualifying events from the rest and caps
 * each list. defaultRange and the range resolvers share the default of today through twelve months
 * ahead.
 */
package net.lanvilin.manager.client.common.ui.home;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.service.CompetitionRestService;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.dto.CompetitionDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveData;
import org.slf4j.Logger;

/**
 * Logique partagée pour le tableau de bord d’un domaine (compétitions à venir).
 */
public final class AreaWelcomeCompetitionSupport {

    /** Écart entre aujourd’hui et la date max des compétitions listées (mois). */
    public static final int DASHBOARD_MONTHS_AHEAD = 12;
    /** Nombre max de tuiles affichées par liste. */
    public static final int DASHBOARD_MAX_TILES = 32;

    private AreaWelcomeCompetitionSupport() {
    }

    /**
     * Both an access token and an authorization must be present; either one null means no refresh.
     */
    public static boolean canRefresh() {
        return LanvilinAuthContext.getAccessToken() != null && LanvilinAuthContext.getAuthorization() != null;
    }

    /**
     * Index 0 is today and index 1 is today plus 12 months; plusMonths clamps to the last valid
     * day of the target month.
     */
    public static LocalDate[] defaultRange() {
        LocalDate from = LocalDate.now();
        return new LocalDate[]{from, from.plusMonths(DASHBOARD_MONTHS_AHEAD)};
    }

    public static void applyListResult(final List<CompetitionDto> list,
                               final Wave wave,
                               final AreaWelcomeViewObject vo,
                               final Logger log,
                               final String logContext) {
        LocalDate from = resolveRangeFrom(wave);
        LocalDate to = resolveRangeTo(wave);
        // Stale-response guard: a reply for any range other than the one last requested leaves the
        // view untouched.
        if (!Objects.equals(from, vo.dashboardRequestFrom()) || !Objects.equals(to, vo.dashboardRequestTo())) {
            return;
        }
        // When ifFetchError returns true, processing stops; its callback empties both lists and
        // puts the error text in the status.
        if (LanvilinRestWaves.ifFetchError(wave, log, logContext, err -> {
            vo.upcomingCompetitions().clear();
            vo.upcomingStageEvents().clear();
            vo.dashboardStatusProperty().set("Erreur API : " + err);
        })) {
            return;
        }
        LocalDate today = LocalDate.now();
        List<CompetitionDto> open = new ArrayList<>();
        // Null entries are skipped. A competition with no end date, or one ending today, is kept.
        for (CompetitionDto c : list) {
            if (c != null && isStillOpenOnTimeline(c, today)) {
                open.add(c);
            }
        }
        // Sorting happens before the split, so both lists keep date order. List.sort is stable, so
        // ties keep response order, and undated entries go last.
        open.sort(Comparator.comparing(AreaWelcomeCompetitionSupport::sortKey));
        List<CompetitionDto> general = new ArrayList<>();
        List<CompetitionDto> stages = new ArrayList<>();
        for (CompetitionDto c : open) {
            // Qualifying means linked to a target competition whose id is non-null.
            if (isQualificativeEvent(c)) {
                stages.add(c);
            } else {
                general.add(c);
            }
        }
        // Each list is capped at 32, and the status counts the capped sizes: 40 general
        // competitions show 32 tiles and the status reads "32 compétition(s)".
        vo.upcomingCompetitions().setAll(trim(general, DASHBOARD_MAX_TILES));
        vo.upcomingStageEvents().setAll(trim(stages, DASHBOARD_MAX_TILES));
        vo.dashboardStatusProperty().set(
                vo.upcomingCompetitions().size() + " compétition(s) · "
                        + vo.upcomingStageEvents().size() + " qualif. — période "
                        + from + " → " + to);
    }

    private static boolean isQualificativeEvent(final CompetitionDto c) {
        return c.getQualifiesForCompetition() != null && c.getQualifiesForCompetition().getId() != null;
    }

    /**
     * Always returns a new list, so the view never shares the input or a subList view of it.
     */
    private static List<CompetitionDto> trim(final List<CompetitionDto> in, final int max) {
        if (in.size() <= max) {
            return new ArrayList<>(in);
        }
        return new ArrayList<>(in.subList(0, max));
    }

    private static boolean isStillOpenOnTimeline(final CompetitionDto c, final LocalDate today) {
        return c.getEndDate() == null || !c.getEndDate().isBefore(today);
    }

    /**
     * Start date, else end date, else LocalDate.MAX, so fully undated competitions sort after all
     * dated ones.
     */
    private static LocalDate sortKey(final CompetitionDto c) {
        if (c.getStartDate() != null) {
            return c.getStartDate();
        }
        if (c.getEndDate() != null) {
            return c.getEndDate();
        }
        return LocalDate.MAX;
    }

    @SuppressWarnings("unchecked")
    public static LocalDate resolveRangeFrom(final Wave returnWave) {
        // With no related wave, or with missing or null range data, this falls back to today and
        // never returns null.
        Wave related = returnWave.relatedWave();
        if (related == null) {
            return LocalDate.now();
        }
        WaveData<?> wd = related.getData(CompetitionRestService.RANGE_FROM);
        return (LocalDate) (wd != null && wd.value() != null ? wd.value() : LocalDate.now());
    }

    @SuppressWarnings("unchecked")
    public static LocalDate resolveRangeTo(final Wave returnWave) {
        // Falls back to today plus 12 months in the same cases, matching defaultRange's upper
        // bound.
        Wave related = returnWave.relatedWave();
        if (related == null) {
            return LocalDate.now().plusMonths(DASHBOARD_MONTHS_AHEAD);
        }
        WaveData<?> wd = related.getData(CompetitionRestService.RANGE_TO);
        return (LocalDate) (wd != null && wd.value() != null ? wd.value() : LocalDate.now().plusMonths(DASHBOARD_MONTHS_AHEAD));
    }
}
