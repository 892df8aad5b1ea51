/*
 * Reads and writes the scope mandates of one organizational function at
 * "/api/organizational-functions/{functionId}/scope-mandates", through the inherited apiGet and
 * apiPutJson helpers. No constructor is declared, so instances come only from the implicit
 * no-argument constructor, with no way to pass a base URL here.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.OrganizationalFunctionScopeMandateDto;
import net.lanvilin.manager.dto.OrganizationalFunctionScopeMandateWriteDto;

/**
 * Mandats de portee d'une fonction organisationnelle.
 */
public final class OrganizationalFunctionScopeMandateApiService extends AbstractLanvilinApiClient {

    public List<OrganizationalFunctionScopeMandateDto> listByFunctionId(final long functionId) throws IOException, InterruptedException {
        return apiGet("/api/organizational-functions/" + functionId + "/scope-mandates",
                new TypeReference<List<OrganizationalFunctionScopeMandateDto>>() {
                });
    }

    /**
     * The whole list goes in a single PUT body, and the TypeReference lets the reply array
     * deserialize as typed mandate DTOs; functionId 8 targets
     * "/api/organizational-functions/8/scope-mandates".
     */
    public List<OrganizationalFunctionScopeMandateDto> replaceAll(
            final long functionId,
            final List<OrganizationalFunctionScopeMandateWriteDto> body) throws IOException, InterruptedException {
        return apiPutJson("/api/organizational-functions/" + functionId + "/scope-mandates",
                body,
                new TypeReference<List<OrganizationalFunctionScopeMandateDto>>() {
                });
    }
}
