package net.lanvilin.manager.client.club.service;

import java.util.List;

import net.lanvilin.manager.client.club.fxmapper.PlaceFxMapper;
import net.lanvilin.manager.client.club.fxo.PlaceFxo;
import net.lanvilin.manager.client.common.api.PlaceApiService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.PlaceDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Rebirth Service for places REST API calls.
 */
public final class PlaceRestService extends AbstractLanvilinRestService implements PlaceFxMapper {

    // in
    /** The id of the place to handle. */
    public static final WaveItem<Long> PLACE_ID = new WaveItemBase<>() {};

    /** The id of the club to filter the place list to. */
    public static final WaveItem<Long> CLUB_ID_FILTER = new WaveItemBase<>() {};

    /** The placeFx of place to create or update. */
    public static final WaveItem<PlaceFxo> PLACE_BODY = new WaveItemBase<>() {};

    // out
    /** The list of places. */
    public static final WaveItem<List<PlaceFxo>> PLACE_LIST = new WaveItemBase<>() {};

    /** The place just created or updated. */
    public static final WaveItem<PlaceFxo> PLACE_SINGLE = new WaveItemBase<>() {};

    /** Operation success flag (for delete). */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<>() {};

    /** List all places filtered by club id. */
    public static final WaveType LIST_ALL_PLACES = WBuilder.waveType("LIST_ALL_PLACES")
            .items(CLUB_ID_FILTER)
            .returnItem(PLACE_LIST)
            .returnAction("LIST_ALL_PLACES_DONE");

    /** Create a new place. */
    public static final WaveType CREATE_PLACE = WBuilder.waveType("CREATE_PLACE")
            .items(PLACE_BODY)
            .returnItem(PLACE_SINGLE)
            .returnAction("CREATE_PLACE_DONE");

    /** Update an existing place. */
    public static final WaveType UPDATE_PLACE = WBuilder.waveType("UPDATE_PLACE")
            .items(PLACE_ID, PLACE_BODY)
            .returnItem(PLACE_SINGLE)
            .returnAction("UPDATE_PLACE_DONE");

    /** Delete a place. */
    public static final WaveType DELETE_PLACE = WBuilder.waveType("DELETE_PLACE")
            .items(PLACE_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("DELETE_PLACE_DONE");

    /** The Api Service to process */
    private final PlaceApiService api = new PlaceApiService();

    /**
     * clubId is forwarded to listAll unchecked, so a null filter is sent as null. The empty list
     * fallback keeps the stream below from meeting null.
     */
    public List<PlaceFxo> doListAllPlaces(final Long clubId, final Wave wave) {
        final List<PlaceDto> dtoList = withApi(wave, () -> api.listAll(clubId), List.of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    public PlaceFxo doCreatePlace(final PlaceFxo placeFx, final Wave wave) {
        // toDto is called inside the lambda, so a failing conversion happens within withApi.
        final PlaceDto dto = withApi(wave, () -> api.create(toDto(placeFx)), null);
        // A null result is passed through unmapped, so PLACE_SINGLE may be null after create.
        return dto == null ? null : toFxo(dto);
    }

    /**
     * The id comes from PLACE_ID, not from the body. Both are sent to update.
     */
    public PlaceFxo doUpdatePlace(final Long id, final PlaceFxo placeFx, final Wave wave) {
        final PlaceDto dto = withApi(wave, () -> api.update(id, toDto(placeFx)), null);
        return dto == null ? null : toFxo(dto);
    }

    /**
     * OP_SUCCESS is TRUE only when api.delete returns without failing. FALSE is the fallback.
     */
    public Boolean doDeletePlace(final Long id, final Wave wave) {
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}
