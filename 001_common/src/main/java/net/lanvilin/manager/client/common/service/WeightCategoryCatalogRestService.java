/*
 * Exposes the full weight category list to the wave system: the LIST_ALL_WEIGHT_CATEGORY_DTOS wave
 * type declares WEIGHT_CATEGORY_DTO_LIST as its returned item and names a completion action, and
 * doListAllWeightCategoryDtos fetches the list through an API client held by each instance.
 */
package net.lanvilin.manager.client.common.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.WeightCategoryApiService;
import net.lanvilin.manager.dto.WeightCategoryDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * REST service for weight category catalog.
 */
public final class WeightCategoryCatalogRestService extends AbstractLanvilinRestService {

    public static final WaveItem<List<WeightCategoryDto>> WEIGHT_CATEGORY_DTO_LIST = new WaveItemBase<>() {};

    public static final WaveType LIST_ALL_WEIGHT_CATEGORY_DTOS = WBuilder.waveType("LIST_ALL_WEIGHT_CATEGORY_DTOS")
            .returnItem(WEIGHT_CATEGORY_DTO_LIST)
            .returnAction("LIST_ALL_WEIGHT_CATEGORY_DTOS_DONE");

    private final WeightCategoryApiService api = new WeightCategoryApiService();

    public List<WeightCategoryDto> doListAllWeightCategoryDtos(final Wave wave) {
        // The lambda passes the listAll call, with a null argument, to withApi rather than calling
        // it here; withApi also gets an empty list of the declared result type.
        return withApi(wave, () -> api.listAll(null), List.of());
    }
}
