/*
 * Exposes category list, create, update and delete as JRebirth wave types, each handled by a do
 * method that calls CategoryApiService through the inherited withApi and converts between
 * CategoryFxo and CategoryDto via the CategoryFxMapper it implements. Each wave type declares its
 * input items in the same order as the do method's parameters before the Wave, one return item,
 * and a return action named after it with a _DONE suffix. Each call gives withApi a default value
 * (an empty list, null or FALSE), and the methods map only non-null results.
 */
package net.lanvilin.manager.client.competition.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.CategoryApiService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.client.competition.fxmapper.CategoryFxMapper;
import net.lanvilin.manager.client.competition.fxo.CategoryFxo;
import net.lanvilin.manager.dto.CategoryDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * JRebirth domain service for <strong>categories</strong>: list, create, update and delete.
 */
public final class CategoryRestService extends AbstractLanvilinRestService implements CategoryFxMapper {

    /** Parameter item: category identifier for PUT/DELETE. */
    public static final WaveItem<Long> CATEGORY_ID = new WaveItemBase<Long>() {
    };

    /** Parameter item: {@link net.lanvilin.manager.dto.CategoryDto} request body fxo. */
    public static final WaveItem<net.lanvilin.manager.client.competition.fxo.CategoryFxo> CATEGORY_BODY = new WaveItemBase<net.lanvilin.manager.client.competition.fxo.CategoryFxo>() {
    };

    /** Return item: all categories. */
    public static final WaveItem<List<net.lanvilin.manager.client.competition.fxo.CategoryFxo>> CATEGORY_LIST = new WaveItemBase<List<net.lanvilin.manager.client.competition.fxo.CategoryFxo>>() {
    };

    /** Return item: single mapped category. */
    public static final WaveItem<net.lanvilin.manager.client.competition.fxo.CategoryFxo> CATEGORY_SINGLE = new WaveItemBase<net.lanvilin.manager.client.competition.fxo.CategoryFxo>() {
    };

    /** Return item: boolean success flag. */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<Boolean>() {
    };

    /** {@code LIST_ALL_CATEGORIES} → list {@code List<CategoryFxo>}. */
    public static final WaveType LIST_ALL_CATEGORIES = WBuilder.waveType("LIST_ALL_CATEGORIES")
            .returnItem(CATEGORY_LIST)
            .returnAction("LIST_ALL_CATEGORIES_DONE");

    /** {@code CREATE_CATEGORY} → create. */
    public static final WaveType CREATE_CATEGORY = WBuilder.waveType("CREATE_CATEGORY")
            .items(CATEGORY_BODY)
            .returnItem(CATEGORY_SINGLE)
            .returnAction("CREATE_CATEGORY_DONE");

    /** {@code UPDATE_CATEGORY} → update. */
    public static final WaveType UPDATE_CATEGORY = WBuilder.waveType("UPDATE_CATEGORY")
            .items(CATEGORY_ID, CATEGORY_BODY)
            .returnItem(CATEGORY_SINGLE)
            .returnAction("UPDATE_CATEGORY_DONE");

    /** {@code DELETE_CATEGORY} → delete, returns {@link #OP_SUCCESS}. */
    public static final WaveType DELETE_CATEGORY = WBuilder.waveType("DELETE_CATEGORY")
            .items(CATEGORY_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("DELETE_CATEGORY_DONE");

    /**
     * One API client per service instance, shared by all four operations.
     */
    private final CategoryApiService api = new CategoryApiService();

    public List<CategoryFxo> doListAllCategories(final Wave wave) {
        // The List.of() default keeps the stream below from seeing null; each DTO is mapped with
        // toFxo and Stream.toList returns an unmodifiable list.
        final List<CategoryDto> dtoList = withApi(wave, this.api::listAll, List.of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    public CategoryFxo doCreateCategory(final CategoryFxo body, final Wave wave) {
        // toDto(body) runs inside the lambda, so mapping happens only when withApi invokes it; a
        // null result is returned as null rather than passed to toFxo.
        final CategoryDto dto = withApi(wave, () -> this.api.create(toDto(body)), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    public CategoryFxo doUpdateCategory(final Long id, final CategoryFxo body, final Wave wave) {
        // id and body arrive in the order UPDATE_CATEGORY lists its items, and the id is passed to
        // update alongside the mapped body.
        final CategoryDto dto = withApi(wave, () -> this.api.update(id, toDto(body)), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    public Boolean doDeleteCategory(final Long id, final Wave wave) {
        // delete returns nothing, so the lambda supplies TRUE itself after it; FALSE is the
        // default given to withApi.
        return withApi(wave, () -> {
            this.api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }

}
