package net.lanvilin.manager.client.app.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;
import net.lanvilin.manager.dto.EntityImageFetchResult;
import net.lanvilin.manager.dto.ReferentielGradeDto;

/**
 * Service REST pour les grades référentiels de la fédération.
 */
public final class ReferentielGradeApiService extends AbstractLanvilinApiClient {

    /**
     * Grades are keyed by a string diploma code, not a numeric id, so every path below joins that
     * code after BASE.
     */
    private static final String BASE = "/api/referentiel-grades";

    public ReferentielGradeApiService() {
        super();
    }

    /**
     * Permet d'utiliser une URL de base explicite.
     * 
     * @param baseUrl URL de base remplaçant la valeur par défaut.
     */
    public ReferentielGradeApiService(final String baseUrl) {
        super(baseUrl);
    }

    /**
     * Liste tous les grades référentiels.
     *
     * @return liste des grades exposée par l'API.
     * @throws IOException si la requête HTTP échoue.
     * @throws InterruptedException si l'appel est interrompu.
     */
    public List<ReferentielGradeDto> listAll() throws IOException, InterruptedException {
        return apiGet(BASE, new TypeReference<List<ReferentielGradeDto>>() { });
    }

    /**
     * Récupère un grade par son code diplôme.
     *
     * @param diplomeCode code diplôme du grade demandé.
     * @return grade correspondant au code demandé.
     * @throws IOException si la requête HTTP échoue.
     * @throws InterruptedException si l'appel est interrompu.
     */
    public ReferentielGradeDto getByDiplomeCode(final String diplomeCode) throws IOException, InterruptedException {
        // The code is a free string, so it goes through encodePathSegment before being joined. Raw
        // concatenation, as done with the numeric ids elsewhere, would let its characters alter
        // the path.
        return apiGet(BASE + "/" + encodePathSegment(diplomeCode), ReferentielGradeDto.class);
    }

    /**
     * Charge l'image exposée pour un grade.
     */
    public EntityImageFetchResult fetchImage(final String diplomeCode) throws IOException, InterruptedException {
        // Image and bandeau are sub-resources of the grade path. For code "X" this requests
        // ".../X/image" and the next method ".../X/bandeau". Both go through apiGetImage, not JSON
        // binding.
        return apiGetImage(BASE + "/" + encodePathSegment(diplomeCode) + "/image");
    }

    /**
     * Charge le bandeau exposé pour un grade.
     */
    public EntityImageFetchResult fetchBandeau(final String diplomeCode) throws IOException, InterruptedException {
        return apiGetImage(BASE + "/" + encodePathSegment(diplomeCode) + "/bandeau");
    }

    /**
     * Crée un grade référentiel.
     *
     * @param body grade à créer.
     * @return grade persisté retourné par l'API.
     * @throws IOException si la requête HTTP échoue.
     * @throws InterruptedException si l'appel est interrompu.
     */
    public ReferentielGradeDto create(final ReferentielGradeDto body) throws IOException, InterruptedException {
        // Creation posts to the collection path; the diploma code travels only in the body.
        return apiPostJson(BASE, body, ReferentielGradeDto.class);
    }

    /**
     * Met à jour un grade référentiel.
     *
     * @param diplomeCode code diplôme du grade à modifier.
     * @param body nouvelles propriétés applicatives.
     * @return grade mis à jour retourné par l'API.
     * @throws IOException si la requête HTTP échoue.
     * @throws InterruptedException si l'appel est interrompu.
     */
    public ReferentielGradeDto update(final String diplomeCode, final ReferentielGradeDto body)
            throws IOException, InterruptedException {
        // The encoded path code selects the grade; the body is sent unchanged, even if it holds a
        // different code.
        return apiPutJson(BASE + "/" + encodePathSegment(diplomeCode), body, ReferentielGradeDto.class);
    }

    /**
     * Supprime un grade référentiel.
     *
     * @param diplomeCode code diplôme du grade à supprimer.
     * @throws IOException si la requête HTTP échoue.
     * @throws InterruptedException si l'appel est interrompu.
     */
    public void delete(final String diplomeCode) throws IOException, InterruptedException {
        // The same encoding as the reads applies, so delete addresses the same path as
        // getByDiplomeCode for a given code.
        apiDelete(BASE + "/" + encodePathSegment(diplomeCode));
    }

}
