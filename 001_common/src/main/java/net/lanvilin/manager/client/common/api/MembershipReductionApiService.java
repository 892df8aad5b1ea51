/*
 * Thin CRUD client for membership reductions. Each method builds a path under BASE and passes it,
 * with any JSON body and the expected result type, to the inherited apiGet, apiPostJson,
 * apiPutJson or apiDelete helpers. Create posts to the collection path, while update and delete
 * address "/api/membership-reductions/{id}".
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.MembershipReductionDto;

/**
 * REST client for {@code /api/membership-reductions}.
 */
public final class MembershipReductionApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/membership-reductions";

    public MembershipReductionApiService() {
    }

    public MembershipReductionApiService(final String baseUrl) {
        super(baseUrl);
    }

    public List<MembershipReductionDto> listAll(final Long clubId) throws IOException, InterruptedException {
        // A null clubId lists without a filter; clubId 3 requests
        // "/api/membership-reductions?clubId=3".
        String path = clubId == null ? BASE : BASE + "?clubId=" + clubId;
        // The TypeReference keeps the List element type so each array entry becomes a
        // MembershipReductionDto.
        return apiGet(path, new TypeReference<List<MembershipReductionDto>>() {
        });
    }

    public MembershipReductionDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, MembershipReductionDto.class);
    }

    public MembershipReductionDto create(final MembershipReductionDto body) throws IOException, InterruptedException {
        return apiPostJson(BASE, body, MembershipReductionDto.class);
    }

    public MembershipReductionDto update(final long id, final MembershipReductionDto body) throws IOException, InterruptedException {
        return apiPutJson(BASE + "/" + id, body, MembershipReductionDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }
}
