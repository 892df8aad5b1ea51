/*
 * Client for the affectation-instance REST resource, with list, fetch, create, update and delete.
 * Each method builds a path under /api/affectations-instances and hands it to an inherited helper
 * (apiGet, apiPostJson, apiPutJson or apiDelete) together with the expected result type. The class
 * keeps no state of its own beyond what its constructors pass to the parent.
 */
package net.lanvilin.manager.client.club.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;
import net.lanvilin.manager.dto.AffectationInstanceDto;

public final class AffectationInstanceApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/affectations-instances";

    /**
     * Leaves the choice of server address to the parent's no-argument constructor.
     */
    public AffectationInstanceApiService() {
        super();
    }

    public AffectationInstanceApiService(final String baseUrl) {
        super(baseUrl);
    }

    public List<AffectationInstanceDto> listAll() throws IOException, InterruptedException {
        // The anonymous TypeReference subclass keeps the List element type at runtime, so Jackson
        // builds AffectationInstanceDto items instead of plain maps.
        return apiGet(BASE, new TypeReference<List<AffectationInstanceDto>>() {
        });
    }

    public AffectationInstanceDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, AffectationInstanceDto.class);
    }

    public AffectationInstanceDto create(final AffectationInstanceDto body) throws IOException, InterruptedException {
        return apiPostJson(BASE, body, AffectationInstanceDto.class);
    }

    public AffectationInstanceDto update(final long id, final AffectationInstanceDto body) throws IOException, InterruptedException {
        return apiPutJson(BASE + "/" + id, body, AffectationInstanceDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }
}
