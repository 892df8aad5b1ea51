/*
 * Client for the person endpoints: besides CRUD on "/api/persons/{id}", it offers several list
 * variants that differ only in the query string added to the collection path. Every call delegates
 * transport and JSON mapping to the inherited helpers. Each list variant passes its own
 * TypeReference so the array is read as PersonDto items.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.PersonDto;

/**
 * REST client for {@code /api/persons}.
 */
public final class PersonApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/persons";

    public PersonApiService() {
    }

    public PersonApiService(final String baseUrl) {
        super(baseUrl);
    }

    public List<PersonDto> listAll() throws IOException, InterruptedException {
        return apiGet(BASE, new TypeReference<List<PersonDto>>() {
        });
    }

    /**
     * clubId is a primitive here, so a filter is always sent, unlike the nullable filter in the
     * membership clients; clubId 4 gives "/api/persons?clubId=4".
     */
    public List<PersonDto> listByClub(final long clubId) throws IOException, InterruptedException {
        return apiGet(BASE + "?clubId=" + clubId, new TypeReference<List<PersonDto>>() {
        });
    }

    /**
     * Each list variant sends exactly one fixed query parameter; this class offers no way to
     * combine filters.
     */
    public List<PersonDto> listMemberScope() throws IOException, InterruptedException {
        return apiGet(BASE + "?scope=member", new TypeReference<List<PersonDto>>() {
        });
    }

    public List<PersonDto> listWithoutFamily() throws IOException, InterruptedException {
        return apiGet(BASE + "?withoutFamily=true", new TypeReference<List<PersonDto>>() {
        });
    }

    /**
     * Personnes pouvant être rattachées à une famille.
     */
    public List<PersonDto> listAddableToFamily(final long familyId) throws IOException, InterruptedException {
        // familyId 9 requests "/api/persons?addableToFamilyId=9"; which persons qualify is decided
        // by the server.
        return apiGet(BASE + "?addableToFamilyId=" + familyId, new TypeReference<List<PersonDto>>() {
        });
    }

    public PersonDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, PersonDto.class);
    }

    public PersonDto create(final PersonDto body) throws IOException, InterruptedException {
        return apiPostJson(BASE, body, PersonDto.class);
    }

    public PersonDto update(final long id, final PersonDto body) throws IOException, InterruptedException {
        return apiPutJson(BASE + "/" + id, body, PersonDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }
}
