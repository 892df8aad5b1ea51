/*
 * Client for obtained grades under /api/grades-obtenus. Besides the usual list and id-based calls,
 * it handles jury membership, a jury-candidate search built from optional query parameters, binary
 * diploma download and a request to e-mail the diploma. Most methods delegate to the inherited
 * JSON helpers. The download instead uses sendBinaryGet and checks the status and body itself.
 * appendQueryParam is the only query builder here; it threads a first flag through successive
 * calls so that only the first kept parameter is prefixed with '?'.
 */
package net.lanvilin.manager.client.club.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;
import net.lanvilin.manager.dto.GradeDiplomaSendResultDto;
import net.lanvilin.manager.dto.GradeObtenuDto;
import net.lanvilin.manager.dto.PersonDto;

public final class GradeObtenuApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/grades-obtenus";

    public GradeObtenuApiService() {
        super();
    }

    public GradeObtenuApiService(final String baseUrl) {
        super(baseUrl);
    }

    public List<GradeObtenuDto> listAll() throws IOException, InterruptedException {
        return apiGet(BASE, new TypeReference<List<GradeObtenuDto>>() {
        });
    }

    /**
     * Liste des grades obtenus avec l'étendue "member" ({@code ?scope=member}).
     */
    public List<GradeObtenuDto> listForMemberScope() throws IOException, InterruptedException {
        // The scope is a fixed literal in the path, so nothing needs encoding.
        return apiGet(BASE + "?scope=member", new TypeReference<List<GradeObtenuDto>>() {
        });
    }

    public GradeObtenuDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, GradeObtenuDto.class);
    }

    public GradeObtenuDto create(final GradeObtenuDto body) throws IOException, InterruptedException {
        return apiPostJson(BASE, body, GradeObtenuDto.class);
    }

    public GradeObtenuDto update(final long id, final GradeObtenuDto body) throws IOException, InterruptedException {
        return apiPutJson(BASE + "/" + id, body, GradeObtenuDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }

    /**
     * Personnes proposées comme membres du jury. Les paramètres nuls ou vides ne sont pas envoyés ;
     * chaque id de {@code assignedPersonIds} est transmis comme paramètre répété.
     */
    public List<PersonDto> listJuryChoices(
            final Long clubId,
            final String passedGradeCode,
            final Long excludePersonId,
            final List<Long> assignedPersonIds) throws IOException, InterruptedException {
        // Each appendQueryParam call returns the updated first flag, which must be passed on to
        // the next call. For example, clubId 3, a null grade code, excludePersonId 9 and assigned
        // ids [4, 5] give
        // jury-choices?clubId=3&excludePersonId=9&assignedPersonIds=4&assignedPersonIds=5.
        var query = new StringBuilder(BASE + "/jury-choices");
        boolean first = true;
        first = appendQueryParam(query, "clubId", clubId, first);
        first = appendQueryParam(query, "passedGradeCode", passedGradeCode, first);
        first = appendQueryParam(query, "excludePersonId", excludePersonId, first);
        // A null list adds nothing. Null elements inside the list are skipped one by one by
        // appendQueryParam.
        if (assignedPersonIds != null) {
            for (Long assignedId : assignedPersonIds) {
                first = appendQueryParam(query, "assignedPersonIds", assignedId, first);
            }
        }

        return apiGet(query.toString(), new TypeReference<List<PersonDto>>() {
        });
    }

    /** Ajoute un membre du jury à un grade obtenu existant. */
    public GradeObtenuDto addJuryMember(final long gradeObtenuId, final long personId)
            throws IOException, InterruptedException {
        // An empty Map is passed as the body because both ids travel in the path. The updated
        // grade comes back in the response.
        return apiPostJson(BASE + "/" + gradeObtenuId + "/jury/" + personId, Map.of(),
                GradeObtenuDto.class);
    }

    /** Retire un membre du jury d'un grade obtenu existant puis recharge ce grade. */
    public GradeObtenuDto removeJuryMember(final long gradeObtenuId, final long personId)
            throws IOException, InterruptedException {
        // The delete call returns nothing, so the grade is fetched again in a second request. If
        // that GET fails, the member has already been removed but the caller still sees an
        // exception.
        apiDelete(BASE + "/" + gradeObtenuId + "/jury/" + personId);
        return getById(gradeObtenuId);
    }

    /**
     * Télécharge le diplôme d'une attribution de grade (corps binaire).
     * Équivalent GET {@code /api/grades-obtenus/{id}/diploma}.
     *
     * @throws IOException en cas d'erreur HTTP non 2xx ou de corps vide
     */
    public byte[] downloadDiploma(final long gradeObtenuId) throws IOException, InterruptedException {
        // The status is checked here rather than by a JSON helper, because the body is raw bytes.
        // For example, a 404 becomes IOException "HTTP 404 downloading grade diploma".
        final HttpResponse<byte[]> response = sendBinaryGet(BASE + "/" + gradeObtenuId + "/diploma");
        final int sc = response.statusCode();
        if (sc < 200 || sc >= 300) {
            throw new IOException("HTTP " + sc + " downloading grade diploma");
        }
        final byte[] body = response.body();
        // Callers therefore always receive a non-empty array or an exception, never null.
        if (body == null || body.length == 0) {
            throw new IOException("Empty diploma payload");
        }
        return body;
    }

    /**
     * Demande l'envoi par e-mail du diplôme d'une attribution de grade. Équivalent POST
     * {@code /api/grades-obtenus/{id}/send-diploma-email}.
     */
    public GradeDiplomaSendResultDto sendDiplomaEmail(final long gradeObtenuId)
            throws IOException, InterruptedException {
        // As with addJuryMember, the id is in the path and an empty Map stands as the body. The
        // server's outcome is mapped to GradeDiplomaSendResultDto.
        return apiPostJson(BASE + "/" + gradeObtenuId + "/send-diploma-email", Map.of(),
                GradeDiplomaSendResultDto.class);
    }

    /**
     * Returns the first flag unchanged when nothing is appended, and false once a parameter is
     * written. The value is turned into text with String.valueOf and trimmed, so a blank string is
     * dropped like null. The trimmed text is form-encoded in UTF-8; for example "A B" is sent as
     * A+B.
     */
    private static boolean appendQueryParam(final StringBuilder query, final String name, final Object value,
            final boolean first) {
        if (value == null) {
            return first;
        }

        final String text = String.valueOf(value).trim();
        if (text.isEmpty()) {
            return first;
        }

        query.append(first ? '?' : '&')
                .append(name)
                .append('=')
                .append(URLEncoder.encode(text, StandardCharsets.UTF_8));
        return false;
    }
}
