/*
 * Exposes one wave, LIST_ALL_ORGANIZATIONAL_FUNCTIONS, which takes no input items. It fetches the
 * full organizational function catalog through withApi and returns the DTOs, without mapping, in
 * ORGANIZATIONAL_FUNCTION_CATALOG_LIST.
 */
package net.lanvilin.manager.client.common.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.OrganizationalFunctionApiService;
import net.lanvilin.manager.dto.OrganizationalFunctionDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

public final class OrganizationalFunctionCatalogRestService extends AbstractLanvilinRestService {

    public static final WaveItem<List<OrganizationalFunctionDto>> ORGANIZATIONAL_FUNCTION_CATALOG_LIST = new WaveItemBase<>() {
    };

    public static final WaveType LIST_ALL_ORGANIZATIONAL_FUNCTIONS = WBuilder.waveType("LIST_ALL_ORGANIZATIONAL_FUNCTIONS")
            .returnItem(ORGANIZATIONAL_FUNCTION_CATALOG_LIST)
            .returnAction("LIST_ALL_ORGANIZATIONAL_FUNCTIONS_DONE");

    private final OrganizationalFunctionApiService api = new OrganizationalFunctionApiService();

    public List<OrganizationalFunctionDto> doListAllOrganizationalFunctions(final Wave wave) {
        // The API call takes no arguments, and the fallback is an immutable empty list, so the
        // wave result is never null.
        return withApi(wave, api::listAll, List.<OrganizationalFunctionDto>of());
    }
}
