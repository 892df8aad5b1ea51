/*
 * Exposes weight category list, create, update and delete as JRebirth wave types, each handled by
 * a do method with parameters in the wave's item order followed by the Wave. The methods call
 * WeightCategoryApiService through the inherited withApi, passing a default of an empty list, null
 * or FALSE, and convert between WeightCategoryFxo and WeightCategoryDto through the
 * WeightCategoryFxMapper it implements. Listing takes no wave items and passes null to listAll.
 */
package net.lanvilin.manager.client.competition.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.WeightCategoryApiService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.client.competition.fxmapper.WeightCategoryFxMapper;
import net.lanvilin.manager.client.competition.fxo.WeightCategoryFxo;
import net.lanvilin.manager.dto.WeightCategoryDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * JRebirth domain service for <strong>weight categories</strong>:
 * - one overview ({@link #LIST_ALL_WEIGHT_CATEGORIES} → {@link #WEIGHT_CATEGORY_LIST})
 * - single CRUD mutation
 */
public final class WeightCategoryRestService extends AbstractLanvilinRestService implements WeightCategoryFxMapper {

    /** Parameter item: weight category identifier for PUT/DELETE. */
    public static final WaveItem<Long> WEIGHT_CATEGORY_ID = new WaveItemBase<Long>() {
    };

    /** Parameter item: {@link net.lanvilin.manager.dto.WeightCategoryDto} request body fxo. */
    public static final WaveItem<WeightCategoryFxo> WEIGHT_CATEGORY_BODY = new WaveItemBase<WeightCategoryFxo>() {
    };

    /** Return item: all weight categories. */
    public static final WaveItem<List<WeightCategoryFxo>> WEIGHT_CATEGORY_LIST = new WaveItemBase<List<WeightCategoryFxo>>() {
    };

    /** Return item: single mapped weight category. */
    public static final WaveItem<WeightCategoryFxo> WEIGHT_CATEGORY_SINGLE = new WaveItemBase<WeightCategoryFxo>() {
    };

    /** Return item: boolean success flag. */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<Boolean>() {
    };

    /** {@code LIST_ALL_WEIGHT_CATEGORIES} → list {@code List<WeightCategoryFxo>}. */
    public static final WaveType LIST_ALL_WEIGHT_CATEGORIES = WBuilder.waveType("LIST_ALL_WEIGHT_CATEGORIES")
            .returnItem(WEIGHT_CATEGORY_LIST)
            .returnAction("LIST_ALL_WEIGHT_CATEGORIES_DONE");

    /** {@code CREATE_WEIGHT_CATEGORY} → create. */
    public static final WaveType CREATE_WEIGHT_CATEGORY = WBuilder.waveType("CREATE_WEIGHT_CATEGORY")
            .items(WEIGHT_CATEGORY_BODY)
            .returnItem(WEIGHT_CATEGORY_SINGLE)
            .returnAction("CREATE_WEIGHT_CATEGORY_DONE");

    /** {@code UPDATE_WEIGHT_CATEGORY} → update. */
    public static final WaveType UPDATE_WEIGHT_CATEGORY = WBuilder.waveType("UPDATE_WEIGHT_CATEGORY")
            .items(WEIGHT_CATEGORY_ID, WEIGHT_CATEGORY_BODY)
            .returnItem(WEIGHT_CATEGORY_SINGLE)
            .returnAction("UPDATE_WEIGHT_CATEGORY_DONE");

    /** {@code DELETE_WEIGHT_CATEGORY} → delete, returns {@link #OP_SUCCESS}. */
    public static final WaveType DELETE_WEIGHT_CATEGORY = WBuilder.waveType("DELETE_WEIGHT_CATEGORY")
            .items(WEIGHT_CATEGORY_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("DELETE_WEIGHT_CATEGORY_DONE");

    /**
     * One API client per service instance, used by all four operations.
     */
    private final WeightCategoryApiService api = new WeightCategoryApiService();

    public List<WeightCategoryFxo> doListAllWeightCategories(final Wave wave) {
        // listAll is given null as its single argument, since LIST_ALL_WEIGHT_CATEGORIES carries
        // no item to fill it; the List.of() default keeps the stream from seeing null.
        final List<WeightCategoryDto> dtoList = withApi(wave, () -> this.api.listAll(null), List.of());
        // Each DTO is mapped with the one-argument toFxo, and Stream.toList returns an
        // unmodifiable list.
        return dtoList.stream().map(this::toFxo).toList();
    }

    public WeightCategoryFxo doCreateWeightCategory(final WeightCategoryFxo body, final Wave wave) {
        // toDto(body) runs inside the lambda; a null result stays null instead of reaching toFxo.
        final WeightCategoryDto dto = withApi(wave, () -> this.api.create(toDto(body)), null);
        return dto == null ? null : toFxo(dto);
    }

    public WeightCategoryFxo doUpdateWeightCategory(final Long id, final WeightCategoryFxo body, final Wave wave) {
        // id and body arrive in UPDATE_WEIGHT_CATEGORY's item order, and the id is passed to
        // update alongside the mapped body.
        final WeightCategoryDto dto = withApi(wave, () -> this.api.update(id, toDto(body)), null);
        return dto == null ? null : toFxo(dto);
    }

    public Boolean doDeleteWeightCategory(final Long id, final Wave wave) {
        // delete yields no value, so the lambda returns TRUE after it and FALSE is the default
        // given to withApi.
        return withApi(wave, () -> {
            this.api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }

}
