/*
 * A thin REST client for /api/competition-participations that builds paths and query strings and
 * hands them to the apiGet, apiPostJson, apiPutJson and apiDelete helpers inherited from
 * AbstractLanvilinApiClient. Those helpers do the HTTP exchange and JSON mapping; this class adds
 * no state of its own.
 */
package net.lanvilin.manager.client.competition.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;
import net.lanvilin.manager.dto.CompetitionParticipationDto;

/**
 * CRUD REST sur /api/competition-participations.
 */
public final class CompetitionParticipationApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/competition-participations";

    /**
     * Leaves the choice of base URL to the superclass's no-argument constructor.
     */
    public CompetitionParticipationApiService() {
        super();
    }

    public CompetitionParticipationApiService(final String baseUrl) {
        super(baseUrl);
    }

    /**
     * Adds a filter only when it is set: a non-null competitionId and a non-blank, trimmed
     * codeAdherent, each URL-encoded in UTF-8. For example, 5 and " A12 " give
     * "?competitionId=5&codeAdherent=A12", while null and "  " give no query string at all.
     */
    public List<CompetitionParticipationDto> list(final Long competitionId, final String codeAdherent) throws IOException, InterruptedException {
        final List<String> parts = new ArrayList<>();
        if (competitionId != null) {
            parts.add("competitionId=" + URLEncoder.encode(String.valueOf(competitionId), StandardCharsets.UTF_8));
        }
        if (codeAdherent != null && !codeAdherent.isBlank()) {
            parts.add("codeAdherent=" + URLEncoder.encode(codeAdherent.trim(), StandardCharsets.UTF_8));
        }
        final String q = parts.isEmpty() ? "" : "?" + String.join("&", parts);
        // The anonymous TypeReference keeps the generic List element type, so Jackson can build
        // CompetitionParticipationDto elements.
        return apiGet(BASE + q, new TypeReference<List<CompetitionParticipationDto>>() {});
    }

    /**
     * The id is appended as a path segment; update and delete build the same path.
     */
    public CompetitionParticipationDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, CompetitionParticipationDto.class);
    }

    public CompetitionParticipationDto create(final CompetitionParticipationDto body) throws IOException, InterruptedException {
        return apiPostJson(BASE, body, CompetitionParticipationDto.class);
    }

    public CompetitionParticipationDto update(final long id, final CompetitionParticipationDto body) throws IOException, InterruptedException {
        return apiPutJson(BASE + "/" + id, body, CompetitionParticipationDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }
}
