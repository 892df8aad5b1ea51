/*
 * Handles districts over waves; their wave types and items use COMITE names. It maps between
 * DistrictFxo for the UI and DistrictDto for the API. Each wave reaches the do-method of the same
 * name with its items in order, plus the wave. That method calls DistrictApiService through
 * withApi and converts the DTO back with toFxo from DistrictFxMapper. Every reply action is the
 * type name followed by _DONE, and listing, reading and mutating all share the one api field.
 */
package net.lanvilin.manager.client.common.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.DistrictApiService;
import net.lanvilin.manager.client.common.fxmapper.DistrictFxMapper;
import net.lanvilin.manager.client.common.fxo.DistrictFxo;
import net.lanvilin.manager.dto.DistrictDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

public final class DistrictRestService extends AbstractLanvilinRestService implements DistrictFxMapper {

    public static final WaveItem<Long> COMITE_ID = new WaveItemBase<Long>() {};
    public static final WaveItem<DistrictFxo> COMITE_BODY = new WaveItemBase<DistrictFxo>() {};
    public static final WaveItem<List<DistrictFxo>> COMITE_LIST = new WaveItemBase<List<DistrictFxo>>() {};
    public static final WaveItem<DistrictFxo> COMITE_SINGLE = new WaveItemBase<DistrictFxo>() {};
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<Boolean>() {};

    public static final WaveType LIST_ALL_COMITES = WBuilder.waveType("LIST_ALL_COMITES")
            .returnItem(COMITE_LIST)
            .returnAction("LIST_ALL_COMITES_DONE");

    public static final WaveType GET_COMITE = WBuilder.waveType("GET_COMITE")
            .items(COMITE_ID)
            .returnItem(COMITE_SINGLE)
            .returnAction("GET_COMITE_DONE");

    public static final WaveType CREATE_COMITE = WBuilder.waveType("CREATE_COMITE")
            .items(COMITE_BODY)
            .returnItem(COMITE_SINGLE)
            .returnAction("CREATE_COMITE_DONE");

    public static final WaveType UPDATE_COMITE = WBuilder.waveType("UPDATE_COMITE")
            .items(COMITE_ID, COMITE_BODY)
            .returnItem(COMITE_SINGLE)
            .returnAction("UPDATE_COMITE_DONE");

    public static final WaveType DELETE_COMITE = WBuilder.waveType("DELETE_COMITE")
            .items(COMITE_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("DELETE_COMITE_DONE");

    private final DistrictApiService api = new DistrictApiService();

    public List<DistrictFxo> doListAllComites(final Wave wave) {
        List<DistrictDto> dtoList = withApi(wave, api::listAll, List.of());
        // Each DTO is mapped with toFxo. When withApi hands back the empty fallback, the UI
        // receives an empty list.
        return dtoList.stream().map(this::toFxo).toList();
    }

    public DistrictFxo doGetComite(final Long id, final Wave wave) {
        // The id is forwarded unchecked. A null DTO stops here, so toFxo is never called with
        // null.
        DistrictDto dto = withApi(wave, () -> api.getById(id), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    public DistrictFxo doCreateComite(final DistrictFxo body, final Wave wave) {
        // The body is converted with toDto inside the supplier. The API's answer, not the
        // submitted object, is what goes back to the UI, and a null answer ends in null.
        DistrictDto dto = withApi(wave, () -> api.create(toDto(body)), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    public DistrictFxo doUpdateComite(final Long id,
                                                   final DistrictFxo body,
                                                   final Wave wave) {
        // This mirrors create, with the id sent apart from the converted body.
        DistrictDto dto = withApi(wave, () -> api.update(id, toDto(body)), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    public Boolean doDeleteComite(final Long id, final Wave wave) {
        // OP_SUCCESS becomes TRUE once api.delete returns; otherwise it takes the FALSE fallback.
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}
