/*
 * HTTP client for federation CRUD under /api/federations. Each method builds the resource path and
 * hands the request and JSON handling to the inherited api helpers, so network or parsing failures
 * surface as IOException and interruption as InterruptedException.
 */
package net.lanvilin.manager.client.federation.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;
import net.lanvilin.manager.dto.FederationDto;

public final class FederationApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/federations";

    public FederationApiService() {
    }

    public FederationApiService(final String baseUrl) {
        super(baseUrl);
    }

    public List<FederationDto> listAll() throws IOException, InterruptedException {
        // The anonymous TypeReference subclass keeps the generic List<FederationDto> type at run
        // time, which a plain class literal cannot express for Jackson.
        return apiGet(BASE, new TypeReference<List<FederationDto>>() {
        });
    }

    /**
     * The id is appended as a path segment, so id 42 targets /api/federations/42; update and
     * delete use the same form.
     */
    public FederationDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, FederationDto.class);
    }

    public FederationDto create(final FederationDto body) throws IOException, InterruptedException {
        return apiPostJson(BASE, body, FederationDto.class);
    }

    public FederationDto update(final long id, final FederationDto body) throws IOException, InterruptedException {
        return apiPutJson(BASE + "/" + id, body, FederationDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }
}
