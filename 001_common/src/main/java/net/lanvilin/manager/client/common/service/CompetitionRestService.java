/*
 * Handles competition CRUD over waves: it lists by date range, by query object or everything,
 * reads one competition by id, and creates, updates and deletes them. Each WaveType names its
 * input items and the item under which the result comes back. JRebirth calls the matching
 * do-method with those items in order, followed by the wave. The method then delegates to the
 * single CompetitionApiService through withApi. List reads fall back to an empty list,
 * single-object operations to null, and delete to Boolean.FALSE.
 */
package net.lanvilin.manager.client.common.service;

import java.time.LocalDate;
import java.util.List;

import net.lanvilin.manager.client.common.api.CompetitionApiService;
import net.lanvilin.manager.client.common.api.CompetitionListQuery;
import net.lanvilin.manager.client.common.fxmapper.CompetitionsFxMapper;
import net.lanvilin.manager.dto.CompetitionDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

public final class CompetitionRestService extends AbstractLanvilinRestService implements CompetitionsFxMapper {

    /**
     * These are the bounds for the range listing. They pass unchanged to listCompetitionsBetween,
     * so how the ends are treated is left to the API client.
     */
    public static final WaveItem<LocalDate> RANGE_FROM = new WaveItemBase<LocalDate>() {};
    public static final WaveItem<LocalDate> RANGE_TO = new WaveItemBase<LocalDate>() {};
    public static final WaveItem<CompetitionListQuery> LIST_QUERY = new WaveItemBase<CompetitionListQuery>() {};

    public static final WaveItem<Long> COMPETITION_ID = new WaveItemBase<Long>() {};
    public static final WaveItem<CompetitionDto> COMPETITION_BODY = new WaveItemBase<CompetitionDto>() {};

    /**
     * The three list wave types share this item, so a listener tells their replies apart by the
     * return action, not by the item.
     */
    public static final WaveItem<List<CompetitionDto>> COMPETITION_LIST = new WaveItemBase<List<CompetitionDto>>() {};
    public static final WaveItem<CompetitionDto> COMPETITION_SINGLE = new WaveItemBase<CompetitionDto>() {};
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<Boolean>() {};

    public static final WaveType LIST_COMPETITIONS_FOR_RANGE = WBuilder.waveType("LIST_COMPETITIONS_FOR_RANGE")
            .items(RANGE_FROM, RANGE_TO)
            .returnItem(COMPETITION_LIST)
            .returnAction("LIST_COMPETITIONS_FOR_RANGE_DONE");

    public static final WaveType LIST_COMPETITIONS = WBuilder.waveType("LIST_COMPETITIONS")
            .items(LIST_QUERY)
            .returnItem(COMPETITION_LIST)
            .returnAction("LIST_COMPETITIONS_DONE");

    /**
     * This type has no items, so its handler receives only the wave.
     */
    public static final WaveType LIST_ALL_COMPETITIONS = WBuilder.waveType("LIST_ALL_COMPETITIONS")
            .returnItem(COMPETITION_LIST)
            .returnAction("LIST_ALL_COMPETITIONS_DONE");

    public static final WaveType GET_COMPETITION = WBuilder.waveType("GET_COMPETITION")
            .items(COMPETITION_ID)
            .returnItem(COMPETITION_SINGLE)
            .returnAction("GET_COMPETITION_DONE");

    public static final WaveType CREATE_COMPETITION = WBuilder.waveType("CREATE_COMPETITION")
            .items(COMPETITION_BODY)
            .returnItem(COMPETITION_SINGLE)
            .returnAction("CREATE_COMPETITION_DONE");

    public static final WaveType UPDATE_COMPETITION = WBuilder.waveType("UPDATE_COMPETITION")
            .items(COMPETITION_ID, COMPETITION_BODY)
            .returnItem(COMPETITION_SINGLE)
            .returnAction("UPDATE_COMPETITION_DONE");

    public static final WaveType DELETE_COMPETITION = WBuilder.waveType("DELETE_COMPETITION")
            .items(COMPETITION_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("DELETE_COMPETITION_DONE");

    /**
     * Each service instance holds one API client, created with the service and reused by every
     * handler.
     */
    private final CompetitionApiService api = new CompetitionApiService();

    public List<CompetitionDto> doListCompetitionsForRange(final LocalDate from,
                                                           final LocalDate to,
                                                           final Wave wave) {
        return withApi(wave, () -> api.listCompetitionsBetween(from, to), List.of());
    }

    public List<CompetitionDto> doListCompetitions(final CompetitionListQuery query,
                                                   final Wave wave) {
        return withApi(wave, () -> api.list(query), List.of());
    }

    public List<CompetitionDto> doListAllCompetitions(final Wave wave) {
        return withApi(wave, api::listAll, List.of());
    }

    public CompetitionDto doGetCompetition(final Long id, final Wave wave) {
        // The id is passed through even when null, and the DTO from the API is returned without
        // any FX mapping.
        return withApi(wave, () -> api.getById(id), null);
    }

    public CompetitionDto doCreateCompetition(final CompetitionDto body, final Wave wave) {
        return withApi(wave, () -> api.create(body), null);
    }

    public CompetitionDto doUpdateCompetition(final Long id,
                                              final CompetitionDto body,
                                              final Wave wave) {
        // The id and the body are forwarded as given, and the updated DTO from the API is returned
        // as is.
        return withApi(wave, () -> api.update(id, body), null);
    }

    public Boolean doDeleteCompetition(final Long id, final Wave wave) {
        // The lambda ignores any result of api.delete and supplies Boolean.TRUE once that call
        // returns. Paired with the Boolean.FALSE fallback, OP_SUCCESS reads TRUE only when the
        // delete call returned.
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}
