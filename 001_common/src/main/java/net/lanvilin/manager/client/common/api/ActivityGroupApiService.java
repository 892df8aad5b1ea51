/*
 * Thin REST client for activity groups under /api/activity-groups: the id is joined into the path
 * for get, update and delete, while create posts to the base path and listAll reads the whole
 * collection. Every request goes through the inherited request helpers.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.ActivityGroupDto;

/**
 * Client REST générique (JSON brut).
 */
public final class ActivityGroupApiService extends AbstractLanvilinApiClient {

    /** Chemin de base. */
    private static final String BASE = "/api/activity-groups";

    public ActivityGroupApiService() {
        super();
    }

    public ActivityGroupApiService(final String restBaseUrl) {
        super(restBaseUrl);
    }

    public List<ActivityGroupDto> listAll() throws IOException, InterruptedException {
        // The anonymous TypeReference subclass keeps List<ActivityGroupDto> at runtime, so Jackson
        // builds typed group items.
        return apiGet(BASE, new TypeReference<List<ActivityGroupDto>>() {});
    }

    public ActivityGroupDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, ActivityGroupDto.class);
    }

    public ActivityGroupDto create(final ActivityGroupDto body) throws IOException, InterruptedException {
        return apiPostJson(BASE, body, ActivityGroupDto.class);
    }

    public ActivityGroupDto update(final long id, final ActivityGroupDto body) throws IOException, InterruptedException {
        // The id in the path chooses the entity; any id the body carries is sent unchanged inside
        // the JSON.
        return apiPutJson(BASE + "/" + id, body, ActivityGroupDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }
}
