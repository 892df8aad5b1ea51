/*
 * Exposes league CRUD as JRebirth wave types whose handlers call the REST client and convert
 * results with the inherited mapper methods. Each wave type names its input items, the item that
 * carries its result and the action fired when it is done. Each do method takes those inputs plus
 * the wave and runs its API call through withApi, with a fallback value given per call.
 */
package net.lanvilin.manager.client.league.service;

import java.util.List;

import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.client.league.api.LeagueApiService;
import net.lanvilin.manager.client.league.fxmapper.LeagueFxMapper;
import net.lanvilin.manager.client.league.fxo.LeagueFxo;
import net.lanvilin.manager.dto.LeagueDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/** Service WAVE : CRUD ligues. */
public final class LeagueRestService extends AbstractLanvilinRestService implements LeagueFxMapper {

    public static final WaveItem<Long> LEAGUE_ID = new WaveItemBase<>() {};
    public static final WaveItem<LeagueFxo> LEAGUE_BODY = new WaveItemBase<>() {};
    public static final WaveItem<List<LeagueFxo>> LEAGUE_LIST = new WaveItemBase<>() {};
    public static final WaveItem<LeagueFxo> LEAGUE_SINGLE = new WaveItemBase<>() {};
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<>() {};

    /**
     * Listing takes no input items and answers with LEAGUE_LIST under the LIST_ALL_LEAGUES_DONE
     * action.
     */
    public static final WaveType LIST_ALL_LEAGUES = WBuilder.waveType("LIST_ALL_LEAGUES")
            .returnItem(LEAGUE_LIST).returnAction("LIST_ALL_LEAGUES_DONE");

    public static final WaveType GET_LEAGUE = WBuilder.waveType("GET_LEAGUE")
            .items(LEAGUE_ID).returnItem(LEAGUE_SINGLE).returnAction("GET_LEAGUE_DONE");

    public static final WaveType CREATE_LEAGUE = WBuilder.waveType("CREATE_LEAGUE")
            .items(LEAGUE_BODY).returnItem(LEAGUE_SINGLE).returnAction("CREATE_LEAGUE_DONE");

    /**
     * Update needs both the id and the form body, and this id is the one placed in the request
     * path.
     */
    public static final WaveType UPDATE_LEAGUE = WBuilder.waveType("UPDATE_LEAGUE")
            .items(LEAGUE_ID, LEAGUE_BODY).returnItem(LEAGUE_SINGLE).returnAction("UPDATE_LEAGUE_DONE");

    public static final WaveType DELETE_LEAGUE = WBuilder.waveType("DELETE_LEAGUE")
            .items(LEAGUE_ID).returnItem(OP_SUCCESS).returnAction("DELETE_LEAGUE_DONE");

    /**
     * One API client per service instance, created with the default base URL.
     */
    private final LeagueApiService api = new LeagueApiService();

    public List<LeagueFxo> doListAllLeagues(final Wave wave) {
        // The empty-list fallback lets the mapping run without a null check.
        List<LeagueDto> dtoList = withApi(wave, api::listAll, List.of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    public LeagueFxo doGetLeague(final Long id, final Wave wave) {
        LeagueDto dto = withApi(wave, () -> api.getById(id), null);
        // A null result from withApi is returned as null rather than mapped.
        return dto == null ? null : toFxo(dto);
    }

    public LeagueFxo doCreateLeague(final LeagueFxo body, final Wave wave) {
        LeagueDto dto = withApi(wave, () -> api.create(toDto(body)), null);
        return dto == null ? null : toFxo(dto);
    }

    public LeagueFxo doUpdateLeague(final Long id,
            final LeagueFxo body, final Wave wave) {
        LeagueDto dto = withApi(wave, () -> api.update(id, toDto(body)), null);
        return dto == null ? null : toFxo(dto);
    }

    public Boolean doDeleteLeague(final Long id, final Wave wave) {
        // Delete has no response body, so success is reported as TRUE once the call returns, with
        // FALSE as the fallback.
        return withApi(wave, () -> { api.delete(id); return Boolean.TRUE; }, Boolean.FALSE);
    }
}
