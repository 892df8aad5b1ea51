/*
 * Exposes licence operations as JRebirth wave types: filtered listing, listing of the season years
 * on record, fetch by id, creation, update and deletion. Each do-method's parameters follow its
 * wave type's items in order with the Wave last, and its return type matches the wave type's
 * return item. Requests go to the shared api client through withApi with a default value, and DTOs
 * are converted with the mapper interface. Create and update first build a draft DTO and send
 * nothing when that draft is null.
 */
package net.lanvilin.manager.client.club.service;

import java.util.List;

import net.lanvilin.manager.client.club.api.LicenceApiService;
import net.lanvilin.manager.client.club.fxmapper.LicenceFxMapper;
import net.lanvilin.manager.client.club.fxo.LicenceFxo;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.LicenceDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * REST client service for {@link LicenceFxo} endpoints on the Club API.
 */
public final class LicenceRestService extends AbstractLanvilinRestService implements LicenceFxMapper {

    /**
     * Input keys: the licence id for fetch, update and delete, the club and season year filters
     * for listing, and the body for create and update.
     */
    public static final WaveItem<Long> LICENCE_ID = new WaveItemBase<>() {
    };

    public static final WaveItem<Long> CLUB_ID_FILTER = new WaveItemBase<>() {
    };

    public static final WaveItem<Integer> SEASON_YEAR_FILTER = new WaveItemBase<>() {
    };

    public static final WaveItem<LicenceFxo> LICENCE_BODY = new WaveItemBase<>() {
    };

    /**
     * Result keys: the mapped licence list, the list of season years, one mapped licence, and the
     * delete outcome.
     */
    public static final WaveItem<List<LicenceFxo>> LICENCE_LIST = new WaveItemBase<>() {
    };

    public static final WaveItem<List<Integer>> SEASON_YEAR_LIST = new WaveItemBase<>() {
    };

    public static final WaveItem<LicenceFxo> LICENCE_SINGLE = new WaveItemBase<>() {
    };

    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<>() {
    };

    public static final WaveType LIST_ALL_LICENCES = WBuilder.waveType("LIST_ALL_LICENCES").items(CLUB_ID_FILTER, SEASON_YEAR_FILTER).returnItem(LICENCE_LIST)
            .returnAction("LIST_ALL_LICENCES_DONE");

    /**
     * Declares no items, so its do-method takes only the Wave.
     */
    public static final WaveType LIST_LICENCE_SEASON_YEARS = WBuilder.waveType("LIST_LICENCE_SEASON_YEARS").returnItem(SEASON_YEAR_LIST)
            .returnAction("LIST_LICENCE_SEASON_YEARS_DONE");

    public static final WaveType GET_LICENCE = WBuilder.waveType("GET_LICENCE").items(LICENCE_ID).returnItem(LICENCE_SINGLE).returnAction("GET_LICENCE_DONE");

    public static final WaveType CREATE_LICENCE = WBuilder.waveType("CREATE_LICENCE").items(LICENCE_BODY).returnItem(LICENCE_SINGLE)
            .returnAction("CREATE_LICENCE_DONE");

    public static final WaveType UPDATE_LICENCE = WBuilder.waveType("UPDATE_LICENCE").items(LICENCE_ID, LICENCE_BODY).returnItem(LICENCE_SINGLE)
            .returnAction("UPDATE_LICENCE_DONE");

    public static final WaveType DELETE_LICENCE = WBuilder.waveType("DELETE_LICENCE").items(LICENCE_ID).returnItem(OP_SUCCESS)
            .returnAction("DELETE_LICENCE_DONE");

    private final LicenceApiService api = new LicenceApiService();

    public List<LicenceFxo> doListAllLicences(final Long clubId, final Integer seasonYear, final Wave wave) {
        // The third filter argument is always null here, so only the club and season year narrow
        // the listing; an empty list, such as the List.of() default, maps to an empty result.
        final List<LicenceDto> dtoList = withApi(wave, () -> api.listFiltered(clubId, seasonYear, null), List.of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    public List<Integer> doListLicenceSeasonYears(final Wave wave) {
        // The years come back from the client unmapped, with List.of() as the default.
        return withApi(wave, api::listSeasonYears, List.of());
    }

    public LicenceFxo doGetLicence(final Long id, final Wave wave) {
        // A null DTO, whether the null default or a null client result, ends the call with null
        // before toFxo is reached.
        final LicenceDto dto = withApi(wave, () -> api.getById(id), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    public LicenceFxo doCreateLicence(final LicenceFxo body, final Wave wave) {
        // The draft is built outside withApi, before any request, so a null draft returns null at
        // once and the api client is never called; the caller then sees the same null as for a
        // failed or empty create.
        final LicenceDto draft = toDtoOrNullOnInvalidSeason(body);
        if (draft == null) {
            return null;
        }
        // The draft captured here is the one checked above, so the lambda never sends a null body.
        final LicenceDto dto = withApi(wave, () -> api.create(draft), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    public LicenceFxo doUpdateLicence(final Long id, final LicenceFxo body, final Wave wave) {
        // Same order as create: a null draft stops the update before any request, and the id is
        // only used once a draft exists.
        final LicenceDto draft = toDtoOrNullOnInvalidSeason(body);
        if (draft == null) {
            return null;
        }
        final LicenceDto dto = withApi(wave, () -> api.update(id, draft), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    /**
     * TRUE follows a normal return from api.delete inside withApi; FALSE is the default passed
     * with it.
     */
    public Boolean doDeleteLicence(final Long id, final Wave wave) {
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}
