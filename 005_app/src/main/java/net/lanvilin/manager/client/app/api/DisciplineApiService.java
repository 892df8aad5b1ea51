package net.lanvilin.manager.client.app.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;
import net.lanvilin.manager.dto.DisciplineDto;

/**
 * Service REST pour les disciplines de la fédération.
 */
public final class DisciplineApiService extends AbstractLanvilinApiClient {

    /**
     * Relative path; each endpoint below appends "/" and a key, so getById(7) requests
     * "/api/disciplines/7".
     */
    private static final String BASE = "/api/disciplines";

    public DisciplineApiService() {
        super();
    }

    /**
     * Permet d'utiliser une URL de base explicite.
     * 
     * @param baseUrl URL de base remplaçant la valeur par défaut.
     */
    public DisciplineApiService(final String baseUrl) {
        super(baseUrl);
    }

    /**
     * Liste toutes les disciplines.
     *
     * @return liste des disciplines exposées par l'API.
     * @throws IOException si la requête HTTP échoue.
     * @throws InterruptedException si l'appel est interrompu.
     */
    public List<DisciplineDto> listAll() throws IOException, InterruptedException {
        // The anonymous TypeReference subclass keeps the element type at runtime, so the JSON
        // array binds to DisciplineDto items rather than untyped maps.
        return apiGet(BASE, new TypeReference<List<DisciplineDto>>() { });
    }

    /**
     * Récupère une discipline par son identifiant technique.
     *
     * @param id identifiant de la discipline à charger.
     * @return discipline demandée.
     * @throws IOException si la requête HTTP échoue.
     * @throws InterruptedException si l'appel est interrompu.
     */
    public DisciplineDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, DisciplineDto.class);
    }

    /**
     * Crée une discipline.
     *
     * @param body discipline à créer.
     * @return discipline persistée retournée par l'API.
     * @throws IOException si la requête HTTP échoue.
     * @throws InterruptedException si l'appel est interrompu.
     */
    public DisciplineDto create(final DisciplineDto body) throws IOException, InterruptedException {
        // The body is posted exactly as given, including any id it already carries; nothing is
        // cleared first, unlike district creation.
        return apiPostJson(BASE, body, DisciplineDto.class);
    }

    /**
     * Met à jour une discipline.
     *
     * @param id identifiant de la discipline à modifier.
     * @param body nouvelles propriétés applicatives.
     * @return discipline mise à jour retournée par l'API.
     * @throws IOException si la requête HTTP échoue.
     * @throws InterruptedException si l'appel est interrompu.
     */
    public DisciplineDto update(final long id, final DisciplineDto body) throws IOException, InterruptedException {
        // The path id selects the discipline to change; the body is sent unchanged, whatever id it
        // holds.
        return apiPutJson(BASE + "/" + id, body, DisciplineDto.class);
    }

    /**
     * Supprime une discipline.
     *
     * @param id identifiant de la discipline à supprimer.
     * @throws IOException si la requête HTTP échoue.
     * @throws InterruptedException si l'appel est interrompu.
     */
    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }

}
