package net.lanvilin.manager.client.app.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.LeagueRefDto;

/**
 * Service REST pour les comités départementaux de la fédération.
 */
public final class DistrictApiService extends AbstractLanvilinApiClient {

    /**
     * Relative path; getById(12) requests "/api/comites-departementaux/12".
     */
    private static final String BASE = "/api/comites-departementaux";

    public DistrictApiService() {
        super();
    }

    /**
     * Permet d'utiliser une URL de base explicite.
     * 
     * @param baseUrl URL de base remplaçant la valeur par défaut.
     */
    public DistrictApiService(final String baseUrl) {
        super(baseUrl);
    }

    /**
     * Charge la liste complète des comités départementaux exposée par l'API.
     * 
     * @return liste des comités départementaux
     */
    public List<DistrictDto> listAll() throws IOException, InterruptedException {
        return apiGet(BASE, new TypeReference<List<DistrictDto>>() { });
    }

    /**
     * Récupère un comité départemental par son identifiant technique.
     * 
     * @return le comité associé à l'identifiant demandé
     */
    public DistrictDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, DistrictDto.class);
    }

    /**
     * Crée un comité départemental côté serveur et retourne la représentation persistée.
     * 
     * @return le comité créé
     */
    public DistrictDto create(final DistrictDto body) throws IOException, InterruptedException {
        // Posting a fresh copy leaves the caller's DTO untouched. Clearing the id on that copy
        // means a source that already had an id is still sent as a new committee.
        final DistrictDto payload = copyForWrite(body);
        payload.setId(null);
        return apiPostJson(BASE, payload, DistrictDto.class);
    }

    /**
     * Met à jour un comité départemental côté serveur.
     * 
     * @return le comité modifié retourné par l'API distante
     */
    public DistrictDto update(final long id, final DistrictDto body) throws IOException, InterruptedException {
        // The path id selects the committee; the copied body keeps the source's own id, which is
        // not checked against it.
        return apiPutJson(BASE + "/" + id, copyForWrite(body), DistrictDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }

    /**
     * Copie les champs envoyés au serveur ; la ligue n'est transmise que par son identifiant.
     */
    private static DistrictDto copyForWrite(final DistrictDto source) {
        // Only id, code, name and the league id are copied. Any other field of the source is not
        // sent.
        final DistrictDto payload = new DistrictDto();
        payload.setId(source.getId());
        payload.setCode(source.getCode());
        payload.setName(source.getName());
        // Both checks are needed because getLeague() may be null. A league without an id is left
        // out entirely rather than sent as an empty reference.
        if (source.getLeague() != null && source.getLeague().getId() != null) {
            final LeagueRefDto leagueRef = new LeagueRefDto();
            leagueRef.setId(source.getLeague().getId());
            payload.setLeague(leagueRef);
        }
        return payload;
    }

}
