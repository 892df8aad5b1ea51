/*
 * REST client for places. It builds query strings for three listing filters: by club, selectable
 * for a club, and selectable for an organizer. The remaining calls use simple id paths. Every call
 * hands the exchange and JSON decoding to the inherited api helpers, with a TypeReference for
 * lists.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.lanvilin.manager.dto.PlaceDto;

public final class PlaceApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/places";

    public PlaceApiService() {
    }

    public PlaceApiService(final String baseUrl) {
        super(baseUrl);
    }

    public List<PlaceDto> listAll(final Long clubId) throws IOException, InterruptedException {
        // A null clubId fetches without a filter; any other value is appended as the clubId
        // parameter.
        final String path = clubId == null ? BASE : BASE + "?clubId=" + clubId;
        return apiGet(path, new TypeReference<List<PlaceDto>>() { });
    }

    public List<PlaceDto> listSelectableForClub(final Long clubId) throws IOException, InterruptedException {
        // There is no null branch here, so the parameter is always sent.
        return apiGet(BASE + "?selectableForClubId=" + clubId, new TypeReference<List<PlaceDto>>() { });
    }

    public List<PlaceDto> listSelectableForOrganizer(final String organizerKind, final Long organizerId)
            throws IOException, InterruptedException {
        // organizerKind goes through URLEncoder.encode with UTF-8, so a space becomes + and &
        // becomes %26 and cannot split the query. organizerId is appended as is.
        return apiGet(BASE + "?selectableForOrganizerKind=" + URLEncoder.encode(organizerKind, StandardCharsets.UTF_8)
                + "&selectableForOrganizerId=" + organizerId, new TypeReference<List<PlaceDto>>() { });
    }

    public PlaceDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, PlaceDto.class);
    }

    public PlaceDto create(final PlaceDto body) throws IOException, InterruptedException {
        return apiPostJson(BASE, body, PlaceDto.class);
    }

    public PlaceDto update(final long id, final PlaceDto body) throws IOException, InterruptedException {
        return apiPutJson(BASE + "/" + id, body, PlaceDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }
}
