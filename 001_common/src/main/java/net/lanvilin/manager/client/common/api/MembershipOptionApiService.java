/*
 * Thin CRUD client for membership options. Each method builds a path under BASE and passes it,
 * with any JSON body and the expected result type, to the inherited apiGet, apiPostJson,
 * apiPutJson or apiDelete helpers. Create posts to the collection path, while update and delete
 * address the item path "/api/membership-options/{id}".
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.MembershipOptionDto;

/**
 * REST client for {@code /api/membership-options}.
 */
public final class MembershipOptionApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/membership-options";

    public MembershipOptionApiService() {
    }

    public MembershipOptionApiService(final String baseUrl) {
        super(baseUrl);
    }

    public List<MembershipOptionDto> listAll(final Long clubId) throws IOException, InterruptedException {
        // A null clubId lists without a filter; clubId 3 requests
        // "/api/membership-options?clubId=3".
        String path = clubId == null ? BASE : BASE + "?clubId=" + clubId;
        // The TypeReference keeps the List element type so each array entry becomes a
        // MembershipOptionDto.
        return apiGet(path, new TypeReference<List<MembershipOptionDto>>() {
        });
    }

    public MembershipOptionDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, MembershipOptionDto.class);
    }

    public MembershipOptionDto create(final MembershipOptionDto body) throws IOException, InterruptedException {
        return apiPostJson(BASE, body, MembershipOptionDto.class);
    }

    public MembershipOptionDto update(final long id, final MembershipOptionDto body) throws IOException, InterruptedException {
        return apiPutJson(BASE + "/" + id, body, MembershipOptionDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }
}
