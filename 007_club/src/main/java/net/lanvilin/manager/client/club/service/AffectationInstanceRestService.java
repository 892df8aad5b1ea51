/*
 * Exposes create, read, update, delete and list-all for affectation instances as JRebirth wave
 * types. Each wave type names its input items, the item that carries its result and a matching
 * "_DONE" return action. Each do-method runs one AffectationInstanceApiService call through
 * withApi together with a fallback value. It then converts between DTOs and FXOs with the
 * AffectationInstanceFxMapper methods this class implements. The fallbacks are null for
 * single-item calls, an empty list for the listing and FALSE for delete.
 */
package net.lanvilin.manager.client.club.service;

import java.util.List;

import net.lanvilin.manager.client.club.api.AffectationInstanceApiService;
import net.lanvilin.manager.client.club.fxmapper.AffectationInstanceFxMapper;
import net.lanvilin.manager.client.club.fxo.AffectationInstanceFxo;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.AffectationInstanceDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * JRebirth rest service for {@code AffectationInstance} aggregate.
 */
public final class AffectationInstanceRestService extends AbstractLanvilinRestService
        implements AffectationInstanceFxMapper {

    // =========================================================================
    // Wave Item carriers
    // =========================================================================
    public static final WaveItem<Long> AFFECTATION_ID = new WaveItemBase<>() { };
    /**
     * Input for create and update. It is kept apart from AFFECTATION_SINGLE, which carries the
     * result of the same FXO type.
     */
    public static final WaveItem<AffectationInstanceFxo> AFFECTATION_BODY = new WaveItemBase<>() { };
    public static final WaveItem<List<AffectationInstanceFxo>> AFFECTATION_LIST = new WaveItemBase<>() { };
    public static final WaveItem<AffectationInstanceFxo> AFFECTATION_SINGLE = new WaveItemBase<>() { };
    /**
     * Carries only the outcome of delete.
     */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<>() { };

    // =========================================================================
    // Wave Types
    // =========================================================================
    public static final WaveType LIST_ALL_AFFECTATIONS = WBuilder
            .waveType("LIST_ALL_AFFECTATIONS_INSTANCES")
            .returnItem(AFFECTATION_LIST)
            .returnAction("LIST_ALL_AFFECTATIONS_INSTANCES_DONE");

    /**
     * The wave type name, turned into camel case with a "do" prefix, matches the handler
     * doGetAffectationInstance. Keep the two in step when renaming either one.
     */
    public static final WaveType GET_AFFECTATION = WBuilder
            .waveType("GET_AFFECTATION_INSTANCE")
            .items(AFFECTATION_ID)
            .returnItem(AFFECTATION_SINGLE)
            .returnAction("GET_AFFECTATION_INSTANCE_DONE");

    public static final WaveType CREATE_AFFECTATION = WBuilder
            .waveType("CREATE_AFFECTATION_INSTANCE")
            .items(AFFECTATION_BODY)
            .returnItem(AFFECTATION_SINGLE)
            .returnAction("CREATE_AFFECTATION_INSTANCE_DONE");

    /**
     * The items are listed as ID then BODY, the same order as the parameters of
     * doUpdateAffectationInstance.
     */
    public static final WaveType UPDATE_AFFECTATION = WBuilder
            .waveType("UPDATE_AFFECTATION_INSTANCE")
            .items(AFFECTATION_ID, AFFECTATION_BODY)
            .returnItem(AFFECTATION_SINGLE)
            .returnAction("UPDATE_AFFECTATION_INSTANCE_DONE");

    /**
     * Returns OP_SUCCESS and not the deleted item, so listeners get only a Boolean.
     */
    public static final WaveType DELETE_AFFECTATION = WBuilder
            .waveType("DELETE_AFFECTATION_INSTANCE")
            .items(AFFECTATION_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("DELETE_AFFECTATION_INSTANCE_DONE");

    // =========================================================================
    // API delegator
    // =========================================================================
    private final AffectationInstanceApiService api = new AffectationInstanceApiService();

    // =========================================================================
    // WaveDoMethods
    // =========================================================================

    /**
     * List all affectations.
     * @return List result
     */
    public List<AffectationInstanceFxo> doListAllAffectationsInstances(final Wave wave) {
        // The List.of() fallback means the stream below never starts from null, even when withApi
        // falls back.
        var dtoList = withApi(wave, api::listAll, List.<AffectationInstanceDto>of());
        // Each DTO is mapped on its own. The resulting list is unmodifiable.
        return dtoList.stream().map(this::toFxo).toList();
    }

    /**
     * Get a single affectation by ID.
     * @return Get result
     */
    public AffectationInstanceFxo doGetAffectationInstance(final Long id, final Wave wave) {
        // The cast gives the null fallback its type, so withApi's generic result is inferred as
        // AffectationInstanceDto.
        var dto = withApi(wave, () -> api.getById(id), (AffectationInstanceDto) null);
        // The null fallback is checked before mapping, so toFxo never receives null.
        return dto == null ? null : toFxo(dto);
    }

    /**
     * Create a new affectation.
     * @return Create result
     */
    public AffectationInstanceFxo doCreateAffectationInstance(final AffectationInstanceFxo body, final Wave wave) {
        // The DTO is built before withApi runs, so any exception thrown by toDto happens outside
        // withApi and its fallback.
        var draft = toDto(body);
        var dto = withApi(wave, () -> api.create(draft), (AffectationInstanceDto) null);
        return dto == null ? null : toFxo(dto);
    }

    /**
     * Update an existing affectation by ID.
     * @return Update result
     */
    public AffectationInstanceFxo doUpdateAffectationInstance(final Long id, final AffectationInstanceFxo body, final Wave wave) {
        var draft = toDto(body);
        // Sends the id separately from the converted body, so the id in the body is not the one
        // used to choose the record.
        var dto = withApi(wave, () -> api.update(id, draft), (AffectationInstanceDto) null);
        return dto == null ? null : toFxo(dto);
    }

    /**
     * Delete an affectation by ID.
     * @return Delete result
     */
    public Boolean doDeleteAffectationInstance(final Long id, final Wave wave) {
        // Yields TRUE once api.delete returns. FALSE is the fallback handed to withApi.
        return withApi(wave, () -> { api.delete(id); return Boolean.TRUE; }, Boolean.FALSE);
    }

}
