/*
 * REST client for styles offering list, read by numeric id, create, update and delete. Each call
 * is mapped to a path under one base and handed to the inherited api helpers.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.StyleDto;

public final class StyleApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/styles";

    public StyleApiService() {
    }

    public StyleApiService(final String baseUrl) {
        super(baseUrl);
    }

    public List<StyleDto> listAll() throws IOException, InterruptedException {
        return apiGet(BASE, new TypeReference<List<StyleDto>>() { });
    }

    public StyleDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, StyleDto.class);
    }

    public StyleDto create(final StyleDto body) throws IOException, InterruptedException {
        return apiPostJson(BASE, body, StyleDto.class);
    }

    public StyleDto update(final long id, final StyleDto body) throws IOException, InterruptedException {
        // The id goes in the path, and any id inside the body is sent as well; the shown code does
        // not compare the two.
        return apiPutJson(BASE + "/" + id, body, StyleDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }

}
