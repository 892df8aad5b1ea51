/*
 * Exposes the create, list, update and delete operations for training stages as JRebirth wave
 * types, each listing the items it carries, the item its result comes back under and the name of
 * its return action. Each `do` method takes those item values in the same order, plus the wave. It
 * hands the call to `api` through `withApi` together with a fallback result: an empty list, null
 * or FALSE. Results are converted between DTO and FX objects with the mapper methods the class
 * inherits from `TrainingStageFxMapper`.
 */
package net.lanvilin.manager.client.club.service;

import java.util.List;

import net.lanvilin.manager.client.club.api.TrainingStageApiService;
import net.lanvilin.manager.client.club.fxmapper.TrainingStageFxMapper;
import net.lanvilin.manager.client.club.fxo.TrainingStageFxo;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.ScopeLevel;
import net.lanvilin.manager.dto.TrainingStageDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

public final class TrainingStageRestService extends AbstractLanvilinRestService implements TrainingStageFxMapper {

    /**
     * The trailing braces make each item an anonymous subclass, so its generic argument is written
     * into the class signature where reflection can read it.
     */
    public static final WaveItem<Long> TRAINING_STAGE_ID = new WaveItemBase<>() {};
    public static final WaveItem<ScopeLevel> LIST_SCOPE_LEVEL = new WaveItemBase<>() {};
    public static final WaveItem<Long> LIST_ORG_ID = new WaveItemBase<>() {};
    public static final WaveItem<Integer> LIST_SEASON_YEAR = new WaveItemBase<>() {};
    public static final WaveItem<TrainingStageFxo> TRAINING_STAGE_BODY = new WaveItemBase<>() {};
    public static final WaveItem<List<TrainingStageFxo>> TRAINING_STAGE_LIST = new WaveItemBase<>() {};
    public static final WaveItem<TrainingStageFxo> TRAINING_STAGE_SINGLE = new WaveItemBase<>() {};
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<>() {};

    /**
     * The items are in the same order as the parameters of `doListAllTrainingStages`: scope level,
     * organisation id, then season year.
     */
    public static final WaveType LIST_ALL_TRAINING_STAGES = WBuilder.waveType("LIST_ALL_TRAINING_STAGES")
            .items(LIST_SCOPE_LEVEL, LIST_ORG_ID, LIST_SEASON_YEAR)
            .returnItem(TRAINING_STAGE_LIST)
            .returnAction("LIST_ALL_TRAINING_STAGES_DONE");

    public static final WaveType CREATE_TRAINING_STAGE = WBuilder.waveType("CREATE_TRAINING_STAGE")
            .items(TRAINING_STAGE_BODY)
            .returnItem(TRAINING_STAGE_SINGLE)
            .returnAction("CREATE_TRAINING_STAGE_DONE");

    /**
     * The id comes before the body, as in `doUpdateTrainingStage`.
     */
    public static final WaveType UPDATE_TRAINING_STAGE = WBuilder.waveType("UPDATE_TRAINING_STAGE")
            .items(TRAINING_STAGE_ID, TRAINING_STAGE_BODY)
            .returnItem(TRAINING_STAGE_SINGLE)
            .returnAction("UPDATE_TRAINING_STAGE_DONE");

    /**
     * The result is only a Boolean flag, because the delete call gives back no DTO.
     */
    public static final WaveType DELETE_TRAINING_STAGE = WBuilder.waveType("DELETE_TRAINING_STAGE")
            .items(TRAINING_STAGE_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("DELETE_TRAINING_STAGE_DONE");

    /**
     * One API client per service instance, created when the service is constructed and reused by
     * every operation.
     */
    private final TrainingStageApiService api = new TrainingStageApiService();

    public List<TrainingStageFxo> doListAllTrainingStages(final ScopeLevel scopeLevel,
                                                          final Long orgId,
                                                          final Integer seasonYear,
                                                          final Wave wave) {
        // An empty list is the fallback, so the stream below always has a list to work on.
        List<TrainingStageDto> dtoList = withApi(wave, () -> api.listAll(scopeLevel, orgId, seasonYear), List.of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    public TrainingStageFxo doCreateTrainingStage(final TrainingStageFxo body,
                                                  final Wave wave) {
        // `toDto` runs inside the lambda, so converting the body is also done under `withApi`.
        // When the fallback null comes back, the method returns null, so callers must handle a
        // missing result.
        TrainingStageDto dto = withApi(wave, () -> api.create(toDto(body)), null);
        return dto == null ? null : toFxo(dto);
    }

    public TrainingStageFxo doUpdateTrainingStage(final Long id,
                                                  final TrainingStageFxo body,
                                                  final Wave wave) {
        TrainingStageDto dto = withApi(wave, () -> api.update(id, toDto(body)), null);
        return dto == null ? null : toFxo(dto);
    }

    /**
     * TRUE comes only from the lambda after `api.delete` has returned, and FALSE is the fallback
     * passed to `withApi`.
     */
    public Boolean doDeleteTrainingStage(final Long id, final Wave wave) {
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}
