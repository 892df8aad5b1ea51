/*
 * REST client for the grade reference list, keyed by a diplome code string instead of a numeric
 * id. Every path that carries the code first passes it through the inherited encodePathSegment.
 * Besides JSON create, read, update and delete, the client fetches two images per grade, an image
 * and a bandeau, through apiGetImage, which returns an EntityImageFetchResult.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.EntityImageFetchResult;
import net.lanvilin.manager.dto.ReferentielGradeDto;

public final class ReferentielGradeApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/referentiel-grades";

    public ReferentielGradeApiService() {
    }

    public ReferentielGradeApiService(final String baseUrl) {
        super(baseUrl);
    }

    public List<ReferentielGradeDto> listAll() throws IOException, InterruptedException {
        return apiGet(BASE, new TypeReference<List<ReferentielGradeDto>>() { });
    }

    public ReferentielGradeDto getByDiplomeCode(final String diplomeCode) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + encodePathSegment(diplomeCode), ReferentielGradeDto.class);
    }

    public EntityImageFetchResult fetchImage(final String diplomeCode) throws IOException, InterruptedException {
        // The image and bandeau endpoints differ only by the last segment appended after the
        // encoded code.
        return apiGetImage(BASE + "/" + encodePathSegment(diplomeCode) + "/image");
    }

    public EntityImageFetchResult fetchBandeau(final String diplomeCode) throws IOException, InterruptedException {
        return apiGetImage(BASE + "/" + encodePathSegment(diplomeCode) + "/bandeau");
    }

    public ReferentielGradeDto create(final ReferentielGradeDto body) throws IOException, InterruptedException {
        // create posts to the base path with no code in the URL, so the code travels only in the
        // body; update and delete put it in the path.
        return apiPostJson(BASE, body, ReferentielGradeDto.class);
    }

    public ReferentielGradeDto update(final String diplomeCode, final ReferentielGradeDto body)
            throws IOException, InterruptedException {
        return apiPutJson(BASE + "/" + encodePathSegment(diplomeCode), body, ReferentielGradeDto.class);
    }

    public void delete(final String diplomeCode) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + encodePathSegment(diplomeCode));
    }
}
