/*
 * Manages person credentials through "/api/person-credentials", addressable either by credential
 * id or by person id under the "by-person" sub-path. Creation, update and password reset each send
 * their own request DTO, while every read and write returns a PersonCredentialDto. Transport,
 * serialization and the bearer header are left to the inherited helpers.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.PersonCredentialCreateDto;
import net.lanvilin.manager.dto.PersonCredentialDto;
import net.lanvilin.manager.dto.PersonCredentialResetPasswordDto;
import net.lanvilin.manager.dto.PersonCredentialUpdateDto;

/**
 * REST client for {@code /api/person-credentials}.
 */
public final class PersonCredentialApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/person-credentials";

    public PersonCredentialApiService() {
    }

    public PersonCredentialApiService(final String baseUrl) {
        super(baseUrl);
    }

    public List<PersonCredentialDto> listAll() throws IOException, InterruptedException {
        return apiGet(BASE, new TypeReference<List<PersonCredentialDto>>() {
        });
    }

    public PersonCredentialDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, PersonCredentialDto.class);
    }

    public PersonCredentialDto getByPersonId(final long personId) throws IOException, InterruptedException {
        // Looks up by the person's id, not the credential id: personId 12 requests
        // "/api/person-credentials/by-person/12".
        return apiGet(BASE + "/by-person/" + personId, PersonCredentialDto.class);
    }

    /**
     * Réinitialisation directe du mot de passe d'une personne.
     */
    public PersonCredentialDto resetPasswordByPersonId(final long personId, final String newPassword)
            throws IOException, InterruptedException {
        // The new password string is wrapped in a PersonCredentialResetPasswordDto and posted as
        // JSON to ".../by-person/{personId}/reset-password"; the reply is read as the updated
        // credential DTO.
        return apiPostJson(
                BASE + "/by-person/" + personId + "/reset-password",
                new PersonCredentialResetPasswordDto(newPassword),
                PersonCredentialDto.class);
    }

    /**
     * Create takes a dedicated create DTO but returns the general credential DTO, so request and
     * response shapes differ.
     */
    public PersonCredentialDto create(final PersonCredentialCreateDto body) throws IOException, InterruptedException {
        return apiPostJson(BASE, body, PersonCredentialDto.class);
    }

    public PersonCredentialDto update(final long id, final PersonCredentialUpdateDto body) throws IOException, InterruptedException {
        return apiPutJson(BASE + "/" + id, body, PersonCredentialDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }
}
