/*
 * Client for the obtained-diploma REST resource under /api/diplomes-obtenus. It follows the same
 * pattern as the other club API services: each method appends an id where needed and delegates to
 * an inherited HTTP helper. The helper maps the JSON to DiplomeObtenuDto or to a list of them.
 */
package net.lanvilin.manager.client.club.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;
import net.lanvilin.manager.dto.DiplomeObtenuDto;

public final class DiplomeObtenuApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/diplomes-obtenus";

    public DiplomeObtenuApiService() {
        super();
    }

    public DiplomeObtenuApiService(final String baseUrl) {
        super(baseUrl);
    }

    public List<DiplomeObtenuDto> listAll() throws IOException, InterruptedException {
        return apiGet(BASE, new TypeReference<List<DiplomeObtenuDto>>() {
        });
    }

    public DiplomeObtenuDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, DiplomeObtenuDto.class);
    }

    public DiplomeObtenuDto create(final DiplomeObtenuDto body) throws IOException, InterruptedException {
        return apiPostJson(BASE, body, DiplomeObtenuDto.class);
    }

    public DiplomeObtenuDto update(final long id, final DiplomeObtenuDto body) throws IOException, InterruptedException {
        // Sends the whole DTO as the PUT body. The id in the path selects the record to replace.
        return apiPutJson(BASE + "/" + id, body, DiplomeObtenuDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }
}
