package net.lanvilin.manager.client.league.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;
import net.lanvilin.manager.dto.LeagueDto;

/** Client REST CRUD des ligues : /api/leagues. */
public final class LeagueApiService extends AbstractLanvilinApiClient {

    /**
     * Single-item paths append the numeric id, so league 7 is addressed as "/api/leagues/7".
     */
    private static final String BASE = "/api/leagues";

    /** Constructor with default configured base URL. */
    public LeagueApiService() {
        super();
    }

    /** Constructor with custom base URL. */
    public LeagueApiService(final String baseUrl) {
        super(baseUrl);
    }

    // ============================================================ READ
    public List<LeagueDto> listAll() throws IOException, InterruptedException {
        // An anonymous TypeReference subclass keeps the generic List<LeagueDto> type at run time,
        // so the JSON array is read as a typed list.
        return apiGet(BASE, new TypeReference<List<LeagueDto>>() {});
    }

    public LeagueDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, LeagueDto.class);
    }

    // ============================================================ WRITE
    public LeagueDto create(final LeagueDto body) throws IOException, InterruptedException {
        return apiPostJson(BASE, body, LeagueDto.class);
    }

    public LeagueDto update(final long id, final LeagueDto body) throws IOException, InterruptedException {
        return apiPutJson(BASE + "/" + id, body, LeagueDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }
}
