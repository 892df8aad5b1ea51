/*
 * Exposes listing, creation, update and deletion of item kinds as JRebirth wave types whose items
 * match the parameters of the do-methods in order, with the Wave last. Each request goes to the
 * shared api client through withApi with a default value, and the returned DTOs are converted to
 * Fxo objects by the mapper interface. Listing differs from the other calls by mapping every DTO
 * with the whole fetched list at hand.
 */
package net.lanvilin.manager.client.club.service;

import java.util.List;

import net.lanvilin.manager.client.club.fxmapper.ItemKindFxMapper;
import net.lanvilin.manager.client.club.fxo.ItemKindFxo;
import net.lanvilin.manager.client.common.api.ItemKindApiService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.ItemKindDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * REST client service for {@link ItemKindFxo} collection endpoints on the Club API.
 */
public final class ItemKindRestService extends AbstractLanvilinRestService implements ItemKindFxMapper {

    /**
     * Input keys: the kind id for update and delete, the club filter for listing, and the body for
     * create and update.
     */
    public static final WaveItem<Long> ITEM_KIND_ID = new WaveItemBase<>() {
    };

    public static final WaveItem<Long> CLUB_ID_FILTER = new WaveItemBase<>() {
    };

    public static final WaveItem<ItemKindFxo> ITEM_KIND_BODY = new WaveItemBase<>() {
    };

    /**
     * Result keys: the mapped list, a single mapped kind for create and update, and the delete
     * outcome.
     */
    public static final WaveItem<List<ItemKindFxo>> ITEM_KIND_LIST = new WaveItemBase<>() {
    };

    public static final WaveItem<ItemKindFxo> ITEM_KIND_SINGLE = new WaveItemBase<>() {
    };

    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<>() {
    };

    // Business actions
    public static final WaveType LIST_ALL_ITEM_KINDS = WBuilder.waveType("LIST_ALL_ITEM_KINDS").items(CLUB_ID_FILTER).returnItem(ITEM_KIND_LIST)
            .returnAction("LIST_ALL_ITEM_KINDS_DONE");

    public static final WaveType CREATE_ITEM_KIND = WBuilder.waveType("CREATE_ITEM_KIND").items(ITEM_KIND_BODY).returnItem(ITEM_KIND_SINGLE)
            .returnAction("CREATE_ITEM_KIND_DONE");

    public static final WaveType UPDATE_ITEM_KIND = WBuilder.waveType("UPDATE_ITEM_KIND").items(ITEM_KIND_ID, ITEM_KIND_BODY).returnItem(ITEM_KIND_SINGLE)
            .returnAction("UPDATE_ITEM_KIND_DONE");

    public static final WaveType DELETE_ITEM_KIND = WBuilder.waveType("DELETE_ITEM_KIND").items(ITEM_KIND_ID).returnItem(OP_SUCCESS)
            .returnAction("DELETE_ITEM_KIND_DONE");

    private final ItemKindApiService api = new ItemKindApiService();

    public List<ItemKindFxo> doListAllItemKinds(final Long clubId, final Wave wave) {
        // With the List.of() default, an empty list flows through the stream and yields an empty
        // result.
        final List<ItemKindDto> dtoList = withApi(wave, () -> api.listAll(clubId), List.of());
        // Uses the two-argument toFxo, passing the complete dtoList alongside each element,
        // whereas create and update use the one-argument form; what the extra list is used for is
        // decided in ItemKindFxMapper.
        return dtoList.stream().map(d -> toFxo(d, dtoList)).toList();
    }

    public ItemKindFxo doCreateItemKind(final ItemKindFxo body, final Wave wave) {
        // Conversion of the body happens inside the lambda, and a null DTO, such as the null
        // default, is passed back as null without mapping.
        final ItemKindDto dto = withApi(wave, () -> api.create(toDto(body)), null);
        return dto == null ? null : toFxo(dto);
    }

    public ItemKindFxo doUpdateItemKind(final Long id, final ItemKindFxo body, final Wave wave) {
        final ItemKindDto dto = withApi(wave, () -> api.update(id, toDto(body)), null);
        return dto == null ? null : toFxo(dto);
    }

    /**
     * TRUE means api.delete returned normally within withApi; FALSE is the default supplied for
     * the other outcome.
     */
    public Boolean doDeleteItemKind(final Long id, final Wave wave) {
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}
