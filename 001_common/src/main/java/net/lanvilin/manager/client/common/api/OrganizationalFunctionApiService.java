/*
 * Thin CRUD client for organizational functions. Each method builds a path under BASE and passes
 * it, with any JSON body and the expected result type, to the inherited apiGet, apiPostJson,
 * apiPutJson or apiDelete helpers. Create posts to the collection path, while update and delete
 * address "/api/organizational-functions/{id}".
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.OrganizationalFunctionDto;

/**
 * REST client for {@code /api/organizational-functions}.
 */
public final class OrganizationalFunctionApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/organizational-functions";

    public OrganizationalFunctionApiService() {
    }

    public OrganizationalFunctionApiService(final String baseUrl) {
        super(baseUrl);
    }

    /**
     * Unlike the membership clients, the list has no club filter and always requests the bare
     * collection path.
     */
    public List<OrganizationalFunctionDto> listAll() throws IOException, InterruptedException {
        return apiGet(BASE, new TypeReference<List<OrganizationalFunctionDto>>() {
        });
    }

    public OrganizationalFunctionDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, OrganizationalFunctionDto.class);
    }

    public OrganizationalFunctionDto create(final OrganizationalFunctionDto body) throws IOException, InterruptedException {
        return apiPostJson(BASE, body, OrganizationalFunctionDto.class);
    }

    public OrganizationalFunctionDto update(final long id, final OrganizationalFunctionDto body) throws IOException, InterruptedException {
        return apiPutJson(BASE + "/" + id, body, OrganizationalFunctionDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }
}
