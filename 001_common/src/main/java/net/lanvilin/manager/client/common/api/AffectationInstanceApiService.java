/*
 * Fetches every AffectationInstanceDto from /api/affectations-instances as one JSON list, through
 * the inherited GET helper, which adds a Bearer header when a token is stored.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.AffectationInstanceDto;

public final class AffectationInstanceApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/affectations-instances";

    public AffectationInstanceApiService() {
        super();
    }

    public AffectationInstanceApiService(final String baseUrl) {
        super(baseUrl);
    }

    public List<AffectationInstanceDto> listAll() throws IOException, InterruptedException {
        return apiGet(BASE, new TypeReference<>() {});
    }
}
