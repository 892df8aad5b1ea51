/*
 * Thin HTTP client for activity records that keeps no state of its own. Each method builds a path
 * under the activities endpoint, adding the numeric id for single-record calls, and passes it to
 * an inherited request helper that maps JSON to and from ActivityDto. IO and interruption failures
 * reach the caller unchanged.
 */
package net.lanvilin.manager.client.app.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;
import net.lanvilin.manager.dto.ActivityDto;

/**
 * Client REST CRUD pour {@code /api/activities}.
 */
public final class ActivityApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/activities";

    public ActivityApiService() {
    }

    public ActivityApiService(final String baseUrl) {
        super(baseUrl);
    }

    /**
     * The anonymous TypeReference subclass keeps the List<ActivityDto> element type at runtime, so
     * Jackson can build typed elements despite generic erasure.
     */
    public List<ActivityDto> listAll() throws IOException, InterruptedException {
        return apiGet(BASE, new TypeReference<List<ActivityDto>>() {
        });
    }

    /**
     * The id is appended as a path segment: id 42 targets /api/activities/42.
     */
    public ActivityDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, ActivityDto.class);
    }

    public ActivityDto create(final ActivityDto body) throws IOException, InterruptedException {
        return apiPostJson(BASE, body, ActivityDto.class);
    }

    public ActivityDto update(final long id, final ActivityDto body) throws IOException, InterruptedException {
        return apiPutJson(BASE + "/" + id, body, ActivityDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }
}
