/*
 * Client for licences under /api/licences. It offers the usual id-based operations, an unfiltered
 * list, a list filtered by club, season year and scope, and the list of season years that can be
 * used as a filter. The filtered query is assembled with the shared ApiQueryPath builder, while
 * the other calls use plain string paths. All responses are mapped from JSON by the inherited
 * helpers.
 */
package net.lanvilin.manager.client.club.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;
import net.lanvilin.manager.client.common.api.ApiQueryPath;
import net.lanvilin.manager.dto.LicenceDto;

public final class LicenceApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/licences";

    public LicenceApiService() {
        super();
    }

    public LicenceApiService(final String baseUrl) {
        super(baseUrl);
    }

    /**
     * Sends no parameters, so the result is whatever the server returns for the bare collection
     * path.
     */
    public List<LicenceDto> listAll() throws IOException, InterruptedException {
        return apiGet(BASE, new TypeReference<List<LicenceDto>>() {
        });
    }

    /**
     * @param clubId id du club
     * @param seasonYear année de saison
     * @param scope étendue transmise au serveur
     */
    public List<LicenceDto> listFiltered(
            final Long clubId,
            final Integer seasonYear,
            final String scope) throws IOException, InterruptedException {
        // The parameters are added in a fixed order (clubId, seasonYear, scope) through
        // ApiQueryPath instead of being concatenated by hand. build() yields the path given to
        // apiGet, and the reply is mapped to a list of LicenceDto.
        return apiGet(
                ApiQueryPath.of(BASE)
                        .param("clubId", clubId)
                        .param("seasonYear", seasonYear)
                        .param("scope", scope)
                        .build(),
                new TypeReference<List<LicenceDto>>() {
                });
    }

    /**
     * Années de saison disponibles pour le filtre.
     */
    public List<Integer> listSeasonYears() throws IOException, InterruptedException {
        // The years come back as plain integers, ready to fill the filter that supplies seasonYear
        // to listFiltered.
        return apiGet(BASE + "/season-years", new TypeReference<List<Integer>>() {
        });
    }

    public LicenceDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, LicenceDto.class);
    }

    public LicenceDto create(final LicenceDto body) throws IOException, InterruptedException {
        return apiPostJson(BASE, body, LicenceDto.class);
    }

    public LicenceDto update(final long id, final LicenceDto body) throws IOException, InterruptedException {
        return apiPutJson(BASE + "/" + id, body, LicenceDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }
}
