/*
 * Client for the club REST resource under /api/clubs. It provides the usual list, fetch, create,
 * update and delete calls, plus two sub-resources of one club: a deletion-impact report and the
 * list of style ids offered by the club. Every method only builds a path and delegates to the
 * inherited apiGet, apiPutJson, apiPostJson or apiDelete helpers. Each call is independent: no
 * cache or shared state is kept between them.
 */
package net.lanvilin.manager.client.club.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;
import net.lanvilin.manager.dto.ClubDeletionImpactDto;
import net.lanvilin.manager.dto.ClubDto;

public final class ClubApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/clubs";

    public ClubApiService() {
        super();
    }

    public ClubApiService(final String baseUrl) {
        super(baseUrl);
    }

    public List<ClubDto> listAll() throws IOException, InterruptedException {
        return apiGet(BASE, new TypeReference<List<ClubDto>>() {
        });
    }

    public ClubDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, ClubDto.class);
    }

    public ClubDto create(final ClubDto body) throws IOException, InterruptedException {
        return apiPostJson(BASE, body, ClubDto.class);
    }

    public ClubDto update(final long id, final ClubDto body) throws IOException, InterruptedException {
        return apiPutJson(BASE + "/" + id, body, ClubDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }

    /**
     * The report comes from a separate GET on the club's sub-path, for example id 7 gives
     * /api/clubs/7/deletion-impact, and it is separate from delete itself.
     */
    public ClubDeletionImpactDto deletionImpact(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id + "/deletion-impact", ClubDeletionImpactDto.class);
    }

    /**
     * Liste des activités (ids des styles) proposées par le club.
     */
    public List<Long> getClubStyleIds(final long clubId) throws IOException, InterruptedException {
        // Returns bare ids rather than style objects; with clubId 7 the request goes to
        // /api/clubs/7/activities.
        return apiGet(BASE + "/" + clubId + "/activities", new TypeReference<List<Long>>() {
        });
    }

    /** Remplace la liste des activités proposées par le club. */
    public Boolean setClubStyleIds(final long clubId, final List<Long> styleIds) throws IOException, InterruptedException {
        // The id list itself is serialised as the JSON array body of a PUT to the same activities
        // path. The Boolean the server replies with is returned as mapped, with no check here.
        return apiPutJson(BASE + "/" + clubId + "/activities", styleIds, Boolean.class);
    }
}
