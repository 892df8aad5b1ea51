/*
 * Client for the person-organization-assignment REST resource. Each method turns its arguments
 * into a path under one base and hands the HTTP exchange and JSON mapping to the inherited api
 * helpers. Reads use apiGet, with a TypeReference for lists or a class for single objects. Writes
 * send the DTO as JSON and return the object the server sends back. The class holds only a static
 * path constant of its own, so its calls need no particular order.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.PersonOrganizationAssignmentDto;

public final class PersonOrganizationAssignmentApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/person-organization-assignments";

    public PersonOrganizationAssignmentApiService() {
    }

    public PersonOrganizationAssignmentApiService(final String baseUrl) {
        super(baseUrl);
    }

    public List<PersonOrganizationAssignmentDto> listAll(final Long clubId) throws IOException, InterruptedException {
        // A null clubId sends no filter; otherwise, for example, clubId 12 gives
        // /api/person-organization-assignments?clubId=12.
        final String path = clubId == null ? BASE : BASE + "?clubId=" + clubId;
        return apiGet(path, new TypeReference<List<PersonOrganizationAssignmentDto>>() { });
    }

    /** Candidats pour responsable de cours du club. */
    public List<PersonDto> listCourseInstructorChoices(final Long clubId) throws IOException, InterruptedException {
        // There is no null branch here, so the clubId parameter is always part of the query
        // string.
        return apiGet(BASE + "/course-instructor-choices?clubId=" + clubId,
                new TypeReference<List<PersonDto>>() { });
    }

    public PersonOrganizationAssignmentDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, PersonOrganizationAssignmentDto.class);
    }

    public PersonOrganizationAssignmentDto create(final PersonOrganizationAssignmentDto body) throws IOException, InterruptedException {
        return apiPostJson(BASE, body, PersonOrganizationAssignmentDto.class);
    }

    public PersonOrganizationAssignmentDto update(final long id, final PersonOrganizationAssignmentDto body)
            throws IOException, InterruptedException {
        return apiPutJson(BASE + "/" + id, body, PersonOrganizationAssignmentDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }
}
