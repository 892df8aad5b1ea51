/*
 * Reads the full club catalogue from /api/clubs as a list of ClubDto. A 2xx reply is parsed by
 * Jackson, and any other status throws IOException.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.ClubDto;

public final class ClubCatalogApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/clubs";

    public ClubCatalogApiService() {
        super();
    }

    public ClubCatalogApiService(final String baseUrl) {
        super(baseUrl);
    }

    public List<ClubDto> listAll() throws IOException, InterruptedException {
        return apiGet(BASE, new TypeReference<>() {});
    }
}
