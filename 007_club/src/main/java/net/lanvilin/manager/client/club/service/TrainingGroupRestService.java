package net.lanvilin.manager.client.club.service;

import java.util.List;

import net.lanvilin.manager.client.club.api.TrainingGroupApiService;
import net.lanvilin.manager.client.club.fxmapper.TrainingGroupFxMapper;
import net.lanvilin.manager.client.club.fxo.TrainingGroupFxo;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.ScopeLevel;
import net.lanvilin.manager.dto.TrainingGroupDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Rebirth Service for training groups REST API calls.
 */
public final class TrainingGroupRestService extends AbstractLanvilinRestService implements TrainingGroupFxMapper {

    // in
    /** The id of the training group to handle. */
    public static final WaveItem<Long> TRAINING_GROUP_ID = new WaveItemBase<>() {};

    /** Scope level filter for LIST_ALL_TRAINING_GROUPS. */
    public static final WaveItem<ScopeLevel> LIST_SCOPE_LEVEL = new WaveItemBase<>() {};

    /** Organization ID filter for LIST_ALL_TRAINING_GROUPS. */
    public static final WaveItem<Long> LIST_ORG_ID = new WaveItemBase<>() {};

    /** Season year filter for LIST_ALL_TRAINING_GROUPS. */
    public static final WaveItem<Integer> LIST_SEASON_YEAR = new WaveItemBase<>() {};

    /** The trainingGroupFx of training group to create or update. */
    public static final WaveItem<TrainingGroupFxo> TRAINING_GROUP_BODY = new WaveItemBase<>() {};

    // out
    /** The list of training groups. */
    public static final WaveItem<List<TrainingGroupFxo>> TRAINING_GROUP_LIST = new WaveItemBase<>() {};

    /** The training group just created or updated. */
    public static final WaveItem<TrainingGroupFxo> TRAINING_GROUP_SINGLE = new WaveItemBase<>() {};

    /** Operation success flag (for delete). */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<>() {};

    /** List all training groups. */
    public static final WaveType LIST_ALL_TRAINING_GROUPS = WBuilder.waveType("LIST_ALL_TRAINING_GROUPS")
            .items(LIST_SCOPE_LEVEL, LIST_ORG_ID, LIST_SEASON_YEAR)
            .returnItem(TRAINING_GROUP_LIST)
            .returnAction("LIST_ALL_TRAINING_GROUPS_DONE");

    /** Create a new training group. */
    public static final WaveType CREATE_TRAINING_GROUP = WBuilder.waveType("CREATE_TRAINING_GROUP")
            .items(TRAINING_GROUP_BODY)
            .returnItem(TRAINING_GROUP_SINGLE)
            .returnAction("CREATE_TRAINING_GROUP_DONE");

    /** Update an existing training group. */
    public static final WaveType UPDATE_TRAINING_GROUP = WBuilder.waveType("UPDATE_TRAINING_GROUP")
            .items(TRAINING_GROUP_ID, TRAINING_GROUP_BODY)
            .returnItem(TRAINING_GROUP_SINGLE)
            .returnAction("UPDATE_TRAINING_GROUP_DONE");

    /** Delete a training group. */
    public static final WaveType DELETE_TRAINING_GROUP = WBuilder.waveType("DELETE_TRAINING_GROUP")
            .items(TRAINING_GROUP_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("DELETE_TRAINING_GROUP_DONE");

    /** The Api Service to process */
    private final TrainingGroupApiService api = new TrainingGroupApiService();

    /**
     * The three filters map in order onto LIST_SCOPE_LEVEL, LIST_ORG_ID and LIST_SEASON_YEAR.
     * Unlike the passage list, none is checked for null before reaching listAll.
     */
    public List<TrainingGroupFxo> doListAllTrainingGroups(final ScopeLevel scopeLevel, final Long orgId,
            final Integer seasonYear, final Wave wave) {
        final List<TrainingGroupDto> dtoList = withApi(wave, () -> api.listAll(scopeLevel, orgId, seasonYear), List.of());
        // The empty list fallback keeps this stream from running on null. Stream.toList yields an
        // unmodifiable list.
        return dtoList.stream().map(this::toFxo).toList();
    }

    public TrainingGroupFxo doCreateTrainingGroup(final TrainingGroupFxo trainingGroupFx, final Wave wave) {
        // The Fxo is converted inside the lambda, so a failing toDto happens within withApi.
        final TrainingGroupDto dto = withApi(wave, () -> api.create(toDto(trainingGroupFx)), null);
        // A null DTO is returned as null rather than mapped, so TRAINING_GROUP_SINGLE may be null.
        return dto == null ? null : toFxo(dto);
    }

    /**
     * The id arrives in TRAINING_GROUP_ID, separately from the body, and both are passed to
     * update.
     */
    public TrainingGroupFxo doUpdateTrainingGroup(final Long id, final TrainingGroupFxo trainingGroupFx, final Wave wave) {
        final TrainingGroupDto dto = withApi(wave, () -> api.update(id, toDto(trainingGroupFx)), null);
        return dto == null ? null : toFxo(dto);
    }

    public Boolean doDeleteTrainingGroup(final Long id, final Wave wave) {
        // delete has no result, so TRUE marks a call that returned normally. FALSE is the
        // fallback.
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}
