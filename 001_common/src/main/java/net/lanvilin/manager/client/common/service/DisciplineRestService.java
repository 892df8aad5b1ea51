/*
 * Handles disciplines over waves, using FX objects on the UI side and DTOs on the API side, unlike
 * the competition service. Incoming DisciplineFxo bodies become DTOs through toDto inside the API
 * call. Returned DTOs come back through toFxo from DisciplineFxMapper. The create, update and
 * delete wave types are named STYLE_GROUP while their reply actions use DISCIPLINE, so listeners
 * must wait for CREATE_DISCIPLINE_DONE and the like.
 */
package net.lanvilin.manager.client.common.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.DisciplineApiService;
import net.lanvilin.manager.client.common.fxmapper.DisciplineFxMapper;
import net.lanvilin.manager.client.common.fxo.DisciplineFxo;
import net.lanvilin.manager.dto.DisciplineDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Waves REST pour les disciplines.
 */
public final class DisciplineRestService extends AbstractLanvilinRestService implements DisciplineFxMapper {

    public static final WaveItem<Long> DISCIPLINE_ID = new WaveItemBase<Long>() {};
    public static final WaveItem<DisciplineFxo> DISCIPLINE_BODY = new WaveItemBase<DisciplineFxo>() {};
    public static final WaveItem<List<DisciplineFxo>> DISCIPLINE_LIST = new WaveItemBase<List<DisciplineFxo>>() {};
    public static final WaveItem<DisciplineFxo> DISCIPLINE_SINGLE = new WaveItemBase<DisciplineFxo>() {};
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<Boolean>() {};

    public static final WaveType LIST_ALL_DISCIPLINES = WBuilder.waveType("LIST_ALL_DISCIPLINES")
            .returnItem(DISCIPLINE_LIST)
            .returnAction("LIST_ALL_DISCIPLINES_DONE");

    public static final WaveType CREATE_STYLE_GROUP = WBuilder.waveType("CREATE_STYLE_GROUP")
            .items(DISCIPLINE_BODY)
            .returnItem(DISCIPLINE_SINGLE)
            .returnAction("CREATE_DISCIPLINE_DONE");

    public static final WaveType UPDATE_STYLE_GROUP = WBuilder.waveType("UPDATE_STYLE_GROUP")
            .items(DISCIPLINE_ID, DISCIPLINE_BODY)
            .returnItem(DISCIPLINE_SINGLE)
            .returnAction("UPDATE_DISCIPLINE_DONE");

    public static final WaveType DELETE_STYLE_GROUP = WBuilder.waveType("DELETE_STYLE_GROUP")
            .items(DISCIPLINE_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("DELETE_DISCIPLINE_DONE");

    private final DisciplineApiService api = new DisciplineApiService();

    public List<DisciplineFxo> doListAllDisciplines(final Wave wave) {
        List<DisciplineDto> dtoList = withApi(wave, api::listAll, List.of());
        // When withApi returns the empty fallback, the stream yields an empty list. toList gives
        // an unmodifiable list.
        return dtoList.stream().map(this::toFxo).toList();
    }

    public DisciplineFxo doCreateStyleGroup(final DisciplineFxo body, final Wave wave) {
        // toDto runs inside the lambda, so the conversion happens within withApi's call rather
        // than before it.
        DisciplineDto dto = withApi(wave, () -> api.create(toDto(body)), null);
        // A null DTO, whether from the fallback or from the API, returns null before toFxo is
        // reached.
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    public DisciplineFxo doUpdateStyleGroup(final Long id,
                                                final DisciplineFxo body,
                                                final Wave wave) {
        // This uses the same conversion and null handling as create, with the id passed separately
        // from the body.
        DisciplineDto dto = withApi(wave, () -> api.update(id, toDto(body)), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    public Boolean doDeleteStyleGroup(final Long id, final Wave wave) {
        // The lambda supplies TRUE only once api.delete has returned; otherwise OP_SUCCESS takes
        // the FALSE fallback.
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}
