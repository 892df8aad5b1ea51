/*
 * Serves the member's licence history through two waves. LIST_MEMBER_LICENCES carries an optional
 * season year and returns the matching licences. LIST_MEMBER_LICENCE_SEASON_YEARS returns the
 * years to offer in the filter. Both handlers call LicenceApiService with the fixed "member"
 * scope, go through withApi, and fall back to an empty list.
 */
package net.lanvilin.manager.client.member.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.LicenceApiService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.LicenceDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Member FX waves for "Mes licences" activity.
 */
public final class MemberLicenceRestService extends AbstractLanvilinRestService {

    public static final WaveItem<Integer> SEASON_YEAR_FILTER = new WaveItemBase<>() {
    };
    public static final WaveItem<List<LicenceDto>> LICENCE_LIST = new WaveItemBase<>() {
    };
    public static final WaveItem<List<Integer>> SEASON_YEAR_LIST = new WaveItemBase<>() {
    };

    /**
     * The SEASON_YEAR_FILTER item listed here reaches doListMemberLicences as its seasonYear
     * parameter.
     */
    public static final WaveType LIST_MEMBER_LICENCES = WBuilder.waveType("LIST_MEMBER_LICENCES")
            .items(SEASON_YEAR_FILTER)
            .returnItem(LICENCE_LIST)
            .returnAction("LIST_MEMBER_LICENCES_DONE");

    /**
     * The wave name string differs from the field name, and the handler
     * doListMemberLicenceSeasonYears follows the string, not the field.
     */
    public static final WaveType LIST_LICENCE_SEASON_YEARS = WBuilder.waveType("LIST_MEMBER_LICENCE_SEASON_YEARS")
            .returnItem(SEASON_YEAR_LIST)
            .returnAction("LIST_MEMBER_LICENCE_SEASON_YEARS_DONE");

    private final LicenceApiService api = new LicenceApiService();

    public List<LicenceDto> doListMemberLicences(final Integer seasonYear, final Wave wave) {
        // Only the season year varies here; the first filter argument stays null and the scope is
        // always "member".
        return withApi(wave, () -> api.listFiltered(null, seasonYear, "member"), List.of());
    }

    public List<Integer> doListMemberLicenceSeasonYears(final Wave wave) {
        // Same "member" scope as the licence list, so the offered years match the licences that
        // list can return.
        return withApi(wave, () -> api.listSeasonYears("member"), List.of());
    }
}
