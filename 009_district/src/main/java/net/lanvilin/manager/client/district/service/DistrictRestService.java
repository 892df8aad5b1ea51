package net.lanvilin.manager.client.district.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.DistrictApiService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.client.district.fxmapper.DistrictFxMapper;
import net.lanvilin.manager.client.district.fxo.DistrictFxo;
import net.lanvilin.manager.dto.DistrictDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Wave queries for district catalogue.
 */
public final class DistrictRestService extends AbstractLanvilinRestService implements DistrictFxMapper {

    /** Id Comite départemental. */
    public static final WaveItem<Long> COMITE_ID = new WaveItemBase<>() {
    };

    /** Body payload Comite départemental. */
    public static final WaveItem<DistrictFxo> COMITE_BODY = new WaveItemBase<>() {
    };

    /** List Comite départemental. */
    public static final WaveItem<List<DistrictFxo>> COMITE_LIST = new WaveItemBase<>() {
    };

    /** Single Comite départemental. */
    public static final WaveItem<DistrictFxo> COMITE_SINGLE = new WaveItemBase<>() {
    };

    /** Operation success flag. */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<>() {
    };

    /** List all Comite départemental. */
    public static final WaveType LIST_ALL_COMITES = WBuilder.waveType("LIST_ALL_COMITES")
                                                           .returnItem(COMITE_LIST)
                                                           .returnAction("LIST_ALL_COMITES_DONE");

    /** Get single Comite départemental. */
    public static final WaveType GET_COMITE = WBuilder.waveType("GET_COMITE")
                                                      .items(COMITE_ID)
                                                      .returnItem(COMITE_SINGLE)
                                                      .returnAction("GET_COMITE_DONE");

    /** Create Comite départemental. */
    public static final WaveType CREATE_COMITE = WBuilder.waveType("CREATE_COMITE")
                                                        .items(COMITE_BODY)
                                                        .returnItem(COMITE_SINGLE)
                                                        .returnAction("CREATE_COMITE_DONE");

    /** Update Comite départemental. */
    public static final WaveType UPDATE_COMITE = WBuilder.waveType("UPDATE_COMITE")
                                                        .items(COMITE_ID, COMITE_BODY)
                                                        .returnItem(COMITE_SINGLE)
                                                        .returnAction("UPDATE_COMITE_DONE");

    /** Delete Comite départemental. */
    public static final WaveType DELETE_COMITE = WBuilder.waveType("DELETE_COMITE")
                                                        .items(COMITE_ID)
                                                        .returnItem(OP_SUCCESS)
                                                        .returnAction("DELETE_COMITE_DONE");

    /** REST API service. */
    private final DistrictApiService api = new DistrictApiService();

    /**
     * List all Comite départemental.
     *
     * @param wave wave with data wave item key
     *
     * @return list of Comite départemental
     */
    public List<DistrictFxo> doListAllComites(final Wave wave) {
        // List.of() is the fallback passed to withApi. The mapping below relies on getting a
        // non-null list.
        final List<DistrictDto> dtoList = withApi(wave, api::listAll, List.of());
        // Each DTO becomes a new form object. Stream.toList gives an unmodifiable list.
        return dtoList.stream().map(this::toFxo).toList();
    }

    /**
     * Get the Comite départemental defined for the id in wave item key data.
     *
     * @param id id
     * @param wave wave with data wave item key
     *
     * @return the Comite départemental or null
     */
    public DistrictFxo doGetComite(final Long id, final Wave wave) {
        // null is the fallback passed to withApi.
        final DistrictDto dto = withApi(wave, () -> api.getById(id), null);
        // The check is needed because toFxo(null) would return an empty, cleared form rather than
        // null. That would hide a missing result.
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    /**
     * Create Comite départemental.
     *
     * @param body request body
     * @param wave wave
     *
     * @return created entity or null
     */
    public DistrictFxo doCreateComite(final DistrictFxo body, final Wave wave) {
        // The body must not be null. toDto trims code and name, sends the form id, and sends only
        // the league id.
        final DistrictDto dto = withApi(wave, () -> api.create(toDto(body)), null);
        // Same reason as in doGetComite: a null DTO is passed on as null instead of becoming a
        // cleared form.
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    /**
     * Update Comite départemental.
     *
     * @param id id
     * @param body request body
     * @param wave wave
     *
     * @return updated entity or null
     */
    public DistrictFxo doUpdateComite(final Long id, final DistrictFxo body, final Wave wave) {
        // The path id and the id inside toDto(body) are both sent, and this code does not compare
        // them.
        final DistrictDto dto = withApi(wave, () -> api.update(id, toDto(body)), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    /**
     * Delete the Comite départemental defined for the id in wave item key data.
     *
     * @param id id
     * @param wave wave with data wave item key
     *
     * @return operation success flag
     */
    public Boolean doDeleteComite(final Long id, final Wave wave) {
        // Boolean.FALSE is the fallback passed to withApi. TRUE is produced only after api.delete
        // returns.
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }

}
