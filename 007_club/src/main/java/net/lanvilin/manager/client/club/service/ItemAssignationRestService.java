/*
 * Exposes listing, creation, update and deletion of item assignations as JRebirth wave types built
 * from the wave items declared first. Each do-method takes its wave type's items in declared order
 * followed by the Wave, and returns the type of that wave type's return item. Every call to the
 * shared api client runs inside withApi together with a default value, and the DTOs it returns are
 * turned into Fxo objects through the mapper interface this class implements.
 */
package net.lanvilin.manager.client.club.service;

import java.util.List;

import net.lanvilin.manager.client.club.fxmapper.ItemAssignationFxMapper;
import net.lanvilin.manager.client.club.fxo.ItemAssignationFxo;
import net.lanvilin.manager.client.common.api.ItemAssignationApiService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.ItemAssignationDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * REST client service for {@link ItemAssignationFxo} collection endpoints on the Club API.
 */
public final class ItemAssignationRestService extends AbstractLanvilinRestService implements ItemAssignationFxMapper {

    /**
     * Input keys: the assignation id used by update and delete, the club filter used by listing,
     * and the body used by create and update.
     */
    public static final WaveItem<Long> ITEM_ASSIGNATION_ID = new WaveItemBase<>() {
    };

    public static final WaveItem<Long> CLUB_ID_FILTER = new WaveItemBase<>() {
    };

    public static final WaveItem<ItemAssignationFxo> ITEM_ASSIGNATION_BODY = new WaveItemBase<>() {
    };

    /**
     * Result keys: the mapped list for listing, one mapped assignation for create and update, and
     * the delete outcome.
     */
    public static final WaveItem<List<ItemAssignationFxo>> ITEM_ASSIGNATION_LIST = new WaveItemBase<>() {
    };

    public static final WaveItem<ItemAssignationFxo> ITEM_ASSIGNATION_SINGLE = new WaveItemBase<>() {
    };

    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<>() {
    };

    // Business actions
    public static final WaveType LIST_ALL_ITEM_ASSIGNATIONS = WBuilder.waveType("LIST_ALL_ITEM_ASSIGNATIONS").items(CLUB_ID_FILTER)
            .returnItem(ITEM_ASSIGNATION_LIST).returnAction("LIST_ALL_ITEM_ASSIGNATIONS_DONE");

    public static final WaveType CREATE_ITEM_ASSIGNATION = WBuilder.waveType("CREATE_ITEM_ASSIGNATION").items(ITEM_ASSIGNATION_BODY).returnItem(ITEM_ASSIGNATION_SINGLE)
            .returnAction("CREATE_ITEM_ASSIGNATION_DONE");

    public static final WaveType UPDATE_ITEM_ASSIGNATION = WBuilder.waveType("UPDATE_ITEM_ASSIGNATION").items(ITEM_ASSIGNATION_ID, ITEM_ASSIGNATION_BODY)
            .returnItem(ITEM_ASSIGNATION_SINGLE).returnAction("UPDATE_ITEM_ASSIGNATION_DONE");

    public static final WaveType DELETE_ITEM_ASSIGNATION = WBuilder.waveType("DELETE_ITEM_ASSIGNATION").items(ITEM_ASSIGNATION_ID).returnItem(OP_SUCCESS)
            .returnAction("DELETE_ITEM_ASSIGNATION_DONE");

    private final ItemAssignationApiService api = new ItemAssignationApiService();

    public List<ItemAssignationFxo> doListAllItemAssignations(final Long clubId, final Wave wave) {
        // List.of() is the default handed to withApi, so whenever that default comes back the
        // stream maps nothing and the caller receives an empty list rather than null.
        final List<ItemAssignationDto> dtoList = withApi(wave, () -> api.listAll(clubId), List.of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    public ItemAssignationFxo doCreateItemAssignation(final ItemAssignationFxo body, final Wave wave) {
        // toDto runs inside the lambda, so the body is converted only when withApi invokes the
        // call; a null result, including the null default, is returned as null instead of being
        // mapped.
        final ItemAssignationDto dto = withApi(wave, () -> api.create(toDto(body)), null);
        return dto == null ? null : toFxo(dto);
    }

    public ItemAssignationFxo doUpdateItemAssignation(final Long id, final ItemAssignationFxo body, final Wave wave) {
        final ItemAssignationDto dto = withApi(wave, () -> api.update(id, toDto(body)), null);
        return dto == null ? null : toFxo(dto);
    }

    /**
     * TRUE is produced only after api.delete returns normally inside the lambda; FALSE is the
     * default given to withApi.
     */
    public Boolean doDeleteItemAssignation(final Long id, final Wave wave) {
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}
