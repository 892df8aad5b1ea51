/*
 * Lists and replaces the scope mandate rows of one organizational function through wave types.
 * DTOs pass straight to and from OrganizationalFunctionScopeMandateApiService with no mapping to
 * form objects. Both do methods return an empty list without calling the API when the function id
 * is null. Otherwise they call it through the inherited withApi helper, with an empty list as the
 * third argument.
 */
package net.lanvilin.manager.client.federation.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.OrganizationalFunctionScopeMandateApiService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.OrganizationalFunctionScopeMandateDto;
import net.lanvilin.manager.dto.OrganizationalFunctionScopeMandateWriteDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

public final class OrganizationalFunctionScopeMandateRestService extends AbstractLanvilinRestService {

    public static final WaveItem<Long> FUNCTION_ID = new WaveItemBase<>() {
    };
    /**
     * Write DTOs go out, and the read DTOs in SCOPE_MANDATE_LIST come back.
     */
    public static final WaveItem<List<OrganizationalFunctionScopeMandateWriteDto>> SCOPE_MANDATE_TEMPLATES = new WaveItemBase<>() {
    };
    public static final WaveItem<List<OrganizationalFunctionScopeMandateDto>> SCOPE_MANDATE_LIST = new WaveItemBase<>() {
    };

    public static final WaveType LIST_SCOPE_MANDATES = WBuilder.waveType("LIST_ORG_FUNCTION_SCOPE_MANDATES")
            .items(FUNCTION_ID)
            .returnItem(SCOPE_MANDATE_LIST).returnAction("LIST_ORG_FUNCTION_SCOPE_MANDATES_DONE");
    /**
     * Returns the same list item as the listing wave, so the rows after replacement reach the
     * caller in the same shape as a plain listing.
     */
    public static final WaveType REPLACE_SCOPE_MANDATES = WBuilder.waveType("REPLACE_ORG_FUNCTION_SCOPE_MANDATES")
            .items(FUNCTION_ID, SCOPE_MANDATE_TEMPLATES)
            .returnItem(SCOPE_MANDATE_LIST).returnAction("REPLACE_ORG_FUNCTION_SCOPE_MANDATES_DONE");

    private final OrganizationalFunctionScopeMandateApiService api = new OrganizationalFunctionScopeMandateApiService();

    /**
     * Lists scope mandates for a function.
     *
     * @param functionId function id
     * @param wave current wave
     * @return scope rows
     */
    public List<OrganizationalFunctionScopeMandateDto> doListOrgFunctionScopeMandates(final Long functionId, final Wave wave) {
        // With no function id there is nothing to list, so the API is not called and an empty list
        // comes back.
        if (functionId == null) {
            return List.of();
        }
        return withApi(wave,
                () -> api.listByFunctionId(functionId),
                List.<OrganizationalFunctionScopeMandateDto>of());
    }

    /**
     * Replaces all scope mandates for a function.
     *
     * @param functionId function id
     * @param templates scope rows to save
     * @param wave current wave
     * @return rows returned after the replacement
     */
    public List<OrganizationalFunctionScopeMandateDto> doReplaceOrgFunctionScopeMandates(final Long functionId,
                                                                               final List<OrganizationalFunctionScopeMandateWriteDto> templates,
                                                                               final Wave wave) {
        // With no id nothing is sent and the templates are dropped. Otherwise templates is passed
        // to replaceAll as given, with no check here for an empty or null list.
        if (functionId == null) {
            return List.of();
        }
        return withApi(wave,
                () -> api.replaceAll(functionId, templates),
                List.<OrganizationalFunctionScopeMandateDto>of());
    }
}
