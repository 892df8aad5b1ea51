/*
 * REST client for person scope mandates that maps list, read, create, update and delete onto paths
 * under one base through the inherited api helpers. Writes send a PersonScopeMandateWriteDto, but
 * the reply is read as a PersonScopeMandateDto, so the input and output shapes differ.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.PersonScopeMandateDto;
import net.lanvilin.manager.dto.PersonScopeMandateWriteDto;

/** Client REST des mandats par portée. */
public final class PersonScopeMandateApiService extends AbstractLanvilinApiClient {

    /**
     * Ids are appended after a slash, for example id 5 gives /api/person-scope-mandates/5.
     */
    private static final String BASE = "/api/person-scope-mandates";

    public PersonScopeMandateApiService() {
    }

    public PersonScopeMandateApiService(final String baseUrl) {
        super(baseUrl);
    }

    public List<PersonScopeMandateDto> listAll() throws IOException, InterruptedException {
        return apiGet(BASE, new TypeReference<List<PersonScopeMandateDto>>() { });
    }

    public PersonScopeMandateDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, PersonScopeMandateDto.class);
    }

    public PersonScopeMandateDto create(final PersonScopeMandateWriteDto body) throws IOException, InterruptedException {
        return apiPostJson(BASE, body, PersonScopeMandateDto.class);
    }

    public PersonScopeMandateDto update(final long id, final PersonScopeMandateWriteDto body)
            throws IOException, InterruptedException {
        return apiPutJson(BASE + "/" + id, body, PersonScopeMandateDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }
}
