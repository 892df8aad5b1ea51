package net.lanvilin.manager.client.app.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;
import net.lanvilin.manager.dto.PersonDto;

/**
 * Service REST pour les personnes du module fédération.
 */
public final class PersonApiService extends AbstractLanvilinApiClient {

    /**
     * Relative path; getById(3) requests "/api/persons/3".
     */
    private static final String BASE = "/api/persons";

    public PersonApiService() {
        super();
    }

    /**
     * Permet d'utiliser une URL de base explicite.
     * 
     * @param baseUrl URL de base remplaçant la valeur par défaut.
     */
    public PersonApiService(final String baseUrl) {
        super(baseUrl);
    }

    /**
     * Liste toutes les personnes.
     *
     * @return liste des personnes exposées par l'API.
     * @throws IOException si la requête HTTP échoue.
     * @throws InterruptedException si l'appel est interrompu.
     */
    public List<PersonDto> listAll() throws IOException, InterruptedException {
        // The anonymous TypeReference keeps the generic type, so each array item binds to a
        // PersonDto instead of an untyped map.
        return apiGet(BASE, new TypeReference<List<PersonDto>>() { });
    }

    /**
     * Récupère une personne par son identifiant technique.
     *
     * @param id identifiant de la personne à charger.
     * @return personne demandée.
     * @throws IOException si la requête HTTP échoue.
     * @throws InterruptedException si l'appel est interrompu.
     */
    public PersonDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, PersonDto.class);
    }

    /**
     * Crée une personne.
     *
     * @param body représentation de personne à persister.
     * @return personne persistée retournée par l'API.
     * @throws IOException si la requête HTTP échoue.
     * @throws InterruptedException si l'appel est interrompu.
     */
    public PersonDto create(final PersonDto body) throws IOException, InterruptedException {
        // The body is posted unchanged, with whatever id it already has.
        return apiPostJson(BASE, body, PersonDto.class);
    }

    /**
     * Met à jour une personne.
     *
     * @param id identifiant de la personne à modifier.
     * @param body nouvelles propriétés applicatives.
     * @return personne mise à jour retournée par l'API.
     * @throws IOException si la requête HTTP échoue.
     * @throws InterruptedException si l'appel est interrompu.
     */
    public PersonDto update(final long id, final PersonDto body) throws IOException, InterruptedException {
        // The path id decides which person is updated; the body's own id is not compared with it.
        return apiPutJson(BASE + "/" + id, body, PersonDto.class);
    }

    /**
     * Supprime une personne.
     *
     * @param id identifiant de la personne à supprimer.
     * @throws IOException si la requête HTTP échoue.
     * @throws InterruptedException si l'appel est interrompu.
     */
    public void delete(final long id) throws IOException, InterruptedException {
        // Only the id identifies the target; the call returns nothing.
        apiDelete(BASE + "/" + id);
    }

}
