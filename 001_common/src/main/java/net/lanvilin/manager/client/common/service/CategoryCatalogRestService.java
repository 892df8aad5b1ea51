/*
 * Lists every category through the category API client; the list travels back as CATEGORY_DTO_LIST
 * on the LIST_ALL_CATEGORY_DTOS_DONE wave.
 */
package net.lanvilin.manager.client.common.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.CategoryApiService;
import net.lanvilin.manager.dto.CategoryDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Reference-data: category catalog.
 */
public final class CategoryCatalogRestService extends AbstractLanvilinRestService {

    /**
     * Return item holding the catalog; empty rather than null when the REST call fails.
     */
    public static final WaveItem<List<CategoryDto>> CATEGORY_DTO_LIST = new WaveItemBase<>() {};

    /** Full category catalog. */
    public static final WaveType LIST_ALL_CATEGORY_DTOS = WBuilder.waveType("LIST_ALL_CATEGORY_DTOS")
        .returnItem(CATEGORY_DTO_LIST)
        .returnAction("LIST_ALL_CATEGORY_DTOS_DONE");

    /**
     * One API client per service instance, reused by every request.
     */
    private final CategoryApiService api = new CategoryApiService();

    /**
     * Full category catalog.
     *
     * @param wave the current Wave
     * @return all categories, or empty on REST failure
     */
    public List<CategoryDto> doListAllCategoryDtos(final Wave wave) {
        // On failure withApi logs, records LAST_FETCH_ERROR on the wave and returns the immutable
        // empty List.of().
        return withApi(wave, api::listAll, List.of());
    }
}
