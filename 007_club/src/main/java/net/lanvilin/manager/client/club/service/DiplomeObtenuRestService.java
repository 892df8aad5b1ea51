/*
 * Connects obtained-diploma screens to their API with list, get, create, update and delete waves.
 * Each wave type declares its input items and the item and action its result returns under. The
 * matching do method receives those items in order, followed by the wave. Each method calls the
 * shared api client through withApi with an alternative result, and maps DTOs to and from Fxo
 * objects through DiplomeObtenuFxMapper.
 */
package net.lanvilin.manager.client.club.service;

import java.util.List;

import net.lanvilin.manager.client.club.api.DiplomeObtenuApiService;
import net.lanvilin.manager.client.club.fxmapper.DiplomeObtenuFxMapper;
import net.lanvilin.manager.client.club.fxo.DiplomeObtenuFxo;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.DiplomeObtenuDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * REST service for DiplomeObtenu operations.
 */
public final class DiplomeObtenuRestService extends AbstractLanvilinRestService implements DiplomeObtenuFxMapper {

    public static final WaveItem<Long> DIPLOME_OBTENU_ID = new WaveItemBase<Long>() {};
    public static final WaveItem<DiplomeObtenuFxo> DIPLOME_OBTENU_BODY = new WaveItemBase<DiplomeObtenuFxo>() {};
    public static final WaveItem<List<DiplomeObtenuFxo>> DIPLOME_OBTENU_LIST = new WaveItemBase<List<DiplomeObtenuFxo>>() {};
    public static final WaveItem<DiplomeObtenuFxo> DIPLOME_OBTENU_SINGLE = new WaveItemBase<DiplomeObtenuFxo>() {};
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<Boolean>() {};

    /**
     * This wave declares no input items, so its handler takes only the wave, and the list covers
     * every entry the API returns.
     */
    public static final WaveType LIST_ALL_DIPLOMES_OBTENUS = WBuilder.waveType("LIST_ALL_DIPLOMES_OBTENUS")
            .returnItem(DIPLOME_OBTENU_LIST)
            .returnAction("LIST_ALL_DIPLOMES_OBTENUS_DONE");

    public static final WaveType GET_DIPLOME_OBTENU = WBuilder.waveType("GET_DIPLOME_OBTENU")
            .items(DIPLOME_OBTENU_ID)
            .returnItem(DIPLOME_OBTENU_SINGLE)
            .returnAction("GET_DIPLOME_OBTENU_DONE");

    public static final WaveType CREATE_DIPLOME_OBTENU = WBuilder.waveType("CREATE_DIPLOME_OBTENU")
            .items(DIPLOME_OBTENU_BODY)
            .returnItem(DIPLOME_OBTENU_SINGLE)
            .returnAction("CREATE_DIPLOME_OBTENU_DONE");

    public static final WaveType UPDATE_DIPLOME_OBTENU = WBuilder.waveType("UPDATE_DIPLOME_OBTENU")
            .items(DIPLOME_OBTENU_ID, DIPLOME_OBTENU_BODY)
            .returnItem(DIPLOME_OBTENU_SINGLE)
            .returnAction("UPDATE_DIPLOME_OBTENU_DONE");

    public static final WaveType DELETE_DIPLOME_OBTENU = WBuilder.waveType("DELETE_DIPLOME_OBTENU")
            .items(DIPLOME_OBTENU_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("DELETE_DIPLOME_OBTENU_DONE");

    /**
     * This is the single client that all methods of the instance use.
     */
    private final DiplomeObtenuApiService api = new DiplomeObtenuApiService();

    /**
     * Retrieve all obtained diplomas.
     */
    public List<DiplomeObtenuFxo> doListAllDiplomesObtenus(final Wave wave) {
        // The method reference defers listAll until withApi invokes it. The empty list passed as
        // the alternative keeps the stream safe from null.
        List<DiplomeObtenuDto> dtoList = withApi(wave, api::listAll, List.of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    /**
     * Retrieve one obtained diploma by its id.
     */
    public DiplomeObtenuFxo doGetDiplomeObtenu(final Long id, final Wave wave) {
        // A null dto means withApi returned its alternative rather than an API result, and mapping
        // is skipped.
        DiplomeObtenuDto dto = withApi(wave, () -> api.getById(id), null);
        return dto == null ? null : toFxo(dto);
    }

    /**
     * Create a new obtained diploma entry.
     */
    public DiplomeObtenuFxo doCreateDiplomeObtenu(final DiplomeObtenuFxo body, final Wave wave) {
        // The body is mapped before withApi is called and outside the supplier, so an exception
        // from toDto reaches the caller directly instead of going through withApi.
        DiplomeObtenuDto draft = toDto(body);
        DiplomeObtenuDto dto = withApi(wave, () -> api.create(draft), null);
        return dto == null ? null : toFxo(dto);
    }

    /**
     * Update an existing obtained diploma entry.
     */
    public DiplomeObtenuFxo doUpdateDiplomeObtenu(final Long id, final DiplomeObtenuFxo body, final Wave wave) {
        // As in create, mapping happens up front; the id is sent separately from the body, as the
        // update call takes both.
        DiplomeObtenuDto draft = toDto(body);
        DiplomeObtenuDto dto = withApi(wave, () -> api.update(id, draft), null);
        return dto == null ? null : toFxo(dto);
    }

    /**
     * Delete an obtained diploma entry.
     */
    public Boolean doDeleteDiplomeObtenu(final Long id, final Wave wave) {
        // The result is TRUE only when api.delete finishes inside the supplier; otherwise it is
        // whatever withApi returns in place of that, with FALSE as the alternative given.
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}
