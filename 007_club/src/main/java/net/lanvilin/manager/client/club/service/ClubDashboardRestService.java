/*
 * Declares two wave types for the club dashboard: one loads the statistics for a club and a
 * season, the other loads the course sessions for a club. Each handler passes its wave arguments
 * to ClubDashboardApiService through withApi with a null fallback. It returns the DTO as received,
 * with no FXO mapping.
 */
package net.lanvilin.manager.client.club.service;

import net.lanvilin.manager.client.common.api.ClubDashboardApiService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.ClubDashboardStatsDto;
import net.lanvilin.manager.dto.ClubTeacherHomeSessionsDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * JRebirth rest service for the club dashboard.
 * Loads stats and the teacher's courses from dedicated club endpoints.
 */
public final class ClubDashboardRestService extends AbstractLanvilinRestService {

    // =========================================================================
    // Wave Item carriers
    // =========================================================================
    public static final WaveItem<Long> CLUB_ID = new WaveItemBase<>() { };
    /**
     * Passed unchanged to loadStats; this class does not compute or default the season.
     */
    public static final WaveItem<Integer> SEASON_YEAR = new WaveItemBase<>() { };

    /**
     * Carries the stats DTO exactly as the API returns it.
     */
    public static final WaveItem<ClubDashboardStatsDto> STATS = new WaveItemBase<>() { };

    // =========================================================================
    // Wave Types
    // =========================================================================
    public static final WaveType LOAD_CLUB_DASHBOARD_STATS = WBuilder
            .waveType("LOAD_CLUB_DASHBOARD_STATS")
            .items(CLUB_ID, SEASON_YEAR)
            .returnItem(STATS)
            .returnAction("LOAD_CLUB_DASHBOARD_STATS_DONE");

    /**
     * Declared next to its wave type. It carries the sessions DTO unchanged.
     */
    public static final WaveItem<ClubTeacherHomeSessionsDto> MY_COURSES = new WaveItemBase<>() { };
    /**
     * Takes only CLUB_ID. No teacher or person id is sent from here.
     */
    public static final WaveType LOAD_CLUB_MY_COURSES = WBuilder
            .waveType("LOAD_CLUB_MY_COURSES")
            .items(CLUB_ID)
            .returnItem(MY_COURSES)
            .returnAction("LOAD_CLUB_MY_COURSES_DONE");

    // =========================================================================
    // API delegator
    // =========================================================================
    private final ClubDashboardApiService api = new ClubDashboardApiService();

    // =========================================================================
    // WaveDoMethods
    // =========================================================================

    /**
     * Load aggregated dashboard stats for the club and season.
     * @return consolidated club dashboard stats
     */
    public ClubDashboardStatsDto doLoadClubDashboardStats(final Long clubId, final Integer seasonYear,
            final Wave wave) {
        // The fallback is null, so whoever handles LOAD_CLUB_DASHBOARD_STATS_DONE can get null
        // stats.
        return withApi(wave, () -> api.loadStats(clubId, seasonYear), null);
    }

    /**
     * Load the logged-in teacher's courses for the club.
     * @return the teacher's club sessions
     */
    public ClubTeacherHomeSessionsDto doLoadClubMyCourses(final Long clubId, final Wave wave) {
        // Only the club id is sent, so which teacher's courses come back is decided inside
        // api.loadMyCourses.
        return withApi(wave, () -> api.loadMyCourses(clubId), null);
    }
}
