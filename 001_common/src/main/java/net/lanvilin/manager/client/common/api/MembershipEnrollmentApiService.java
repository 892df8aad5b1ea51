/*
 * Wraps the membership enrollment endpoints of the server's REST API under one base path. The JSON
 * calls hand a path relative to the base URL to the inherited apiGet, apiPutJson, apiPostJson and
 * apiDelete helpers: list, fetch, state and content updates, edit-form fetch and preview, and
 * delete. The three binary downloads and the status e-mail resend build their own java.net.http
 * requests from baseUrl(), the shared http client and REQUEST_TIMEOUT. They attach the bearer
 * token through applyBearerIfPresent and turn any status outside 200–299 into an IOException.
 * Instances hold no state of their own beyond what the parent holds.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import net.lanvilin.manager.dto.MembershipEnrollmentContentUpdateDto;
import net.lanvilin.manager.dto.MembershipEnrollmentDto;
import net.lanvilin.manager.dto.MembershipEnrollmentEditFormDto;
import net.lanvilin.manager.dto.MembershipEnrollmentStateUpdateDto;

/**
 * REST client for {@code /api/membership-enrollments}.
 */
public final class MembershipEnrollmentApiService extends AbstractLanvilinApiClient {

    /**
     * Prefix for every endpoint here; ids and sub-paths are appended by string concatenation, so
     * getById(42) requests "/api/membership-enrollments/42".
     */
    private static final String BASE = "/api/membership-enrollments";

    public MembershipEnrollmentApiService() {
    }

    /**
     * All request URIs are later resolved against what baseUrl() returns.
     */
    public MembershipEnrollmentApiService(final String baseUrl) {
        super(baseUrl);
    }

    public List<MembershipEnrollmentDto> listAll(final Long clubId) throws IOException, InterruptedException {
        // A null clubId omits the filter entirely; clubId 7 gives
        // "/api/membership-enrollments?clubId=7".
        String path = clubId == null ? BASE : BASE + "?clubId=" + clubId;
        // The anonymous TypeReference subclass keeps the generic element type, so Jackson reads
        // the JSON array as MembershipEnrollmentDto items rather than untyped maps.
        return apiGet(path, new TypeReference<List<MembershipEnrollmentDto>>() {
        });
    }

    public MembershipEnrollmentDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, MembershipEnrollmentDto.class);
    }

    public MembershipEnrollmentDto updateState(final long id, final MembershipEnrollmentStateUpdateDto body)
            throws IOException, InterruptedException {
        return apiPutJson(BASE + "/" + id + "/state", body, MembershipEnrollmentDto.class);
    }

    public MembershipEnrollmentEditFormDto getEditForm(final long id, final Long categoryId)
            throws IOException, InterruptedException {
        // Same null-means-no-query rule as listAll: id 5 with categoryId 3 yields
        // "/api/membership-enrollments/5/edit-form?categoryId=3".
        String path = categoryId == null
                ? BASE + "/" + id + "/edit-form"
                : BASE + "/" + id + "/edit-form?categoryId=" + categoryId;
        return apiGet(path, MembershipEnrollmentEditFormDto.class);
    }

    /**
     * Calcule le formulaire specifique avec les donnees non enregistrees du brouillon.
     */
    public MembershipEnrollmentEditFormDto previewEditForm(final long id,
                                                          final Long categoryId,
                                                          final MembershipEnrollmentContentUpdateDto previewState)
            throws IOException, InterruptedException {
        String path = categoryId == null
                ? BASE + "/" + id + "/edit-form-preview"
                : BASE + "/" + id + "/edit-form-preview?categoryId=" + categoryId;
        // A null previewState is replaced by an empty content DTO, so a JSON object body is always
        // posted.
        return apiPostJson(path,
                previewState != null ? previewState : new MembershipEnrollmentContentUpdateDto(),
                MembershipEnrollmentEditFormDto.class);
    }

    public MembershipEnrollmentDto updateContent(final long id, final MembershipEnrollmentContentUpdateDto body)
            throws IOException, InterruptedException {
        return apiPutJson(BASE + "/" + id + "/content", body, MembershipEnrollmentDto.class);
    }

    public byte[] downloadPersonPhoto(final long enrollmentId) throws IOException, InterruptedException {
        String path = BASE + "/" + enrollmentId + "/person-photo";
        // Built by hand instead of through the JSON helpers because the reply is raw bytes; no
        // Accept header is set.
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(baseUrl() + path))
                .GET()
                .timeout(REQUEST_TIMEOUT);
        applyBearerIfPresent(b);
        HttpResponse<byte[]> response = http.send(b.build(), HttpResponse.BodyHandlers.ofByteArray());
        // Any status outside 200–299 fails; unlike downloadDocument and downloadInvoice, an empty
        // successful body is returned as is.
        if (response.statusCode() < 200 || response.statusCode() >= 300) {
            throw new IOException("HTTP " + response.statusCode() + " downloading person photo");
        }
        return response.body();
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }

    public byte[] downloadDocument(final long enrollmentId, final long documentId)
            throws IOException, InterruptedException {
        String path = BASE + "/" + enrollmentId + "/documents/" + documentId;
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(baseUrl() + path))
                .GET()
                .timeout(REQUEST_TIMEOUT);
        applyBearerIfPresent(b);
        HttpResponse<byte[]> response = http.send(b.build(), HttpResponse.BodyHandlers.ofByteArray());
        if (response.statusCode() < 200 || response.statusCode() >= 300) {
            throw new IOException("HTTP " + response.statusCode() + " downloading enrollment document");
        }
        byte[] body = response.body();
        // Both a null and a zero-length body are rejected, so callers never receive an empty array
        // from this method.
        if (body == null || body.length == 0) {
            throw new IOException("Empty document payload");
        }
        return body;
    }

    /**
     * Télécharge la facture d'une inscription.
     */
    public byte[] downloadInvoice(final long enrollmentId) throws IOException, InterruptedException {
        String path = BASE + "/" + enrollmentId + "/invoice";
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(baseUrl() + path))
                .GET()
                .timeout(REQUEST_TIMEOUT);
        applyBearerIfPresent(b);
        HttpResponse<byte[]> response = http.send(b.build(), HttpResponse.BodyHandlers.ofByteArray());
        if (response.statusCode() < 200 || response.statusCode() >= 300) {
            throw new IOException("HTTP " + response.statusCode() + " downloading enrollment invoice");
        }
        // Same emptiness rule as downloadDocument: a successful but empty reply still throws.
        byte[] body = response.body();
        if (body == null || body.length == 0) {
            throw new IOException("Empty invoice payload");
        }
        return body;
    }

    /**
     * Rejoue l'envoi de l'e-mail de statut d'une inscription.
     */
    public void resendStatusEmail(final long enrollmentId) throws IOException, InterruptedException {
        String path = BASE + "/" + enrollmentId + "/resend-status-email";
        // POST with no body; the Accept header is set, but the reply is read only as a string and
        // then discarded.
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(baseUrl() + path))
                .POST(HttpRequest.BodyPublishers.noBody())
                .timeout(REQUEST_TIMEOUT)
                .header("Accept", "application/json");
        applyBearerIfPresent(b);
        HttpResponse<String> response = http.send(b.build(), HttpResponse.BodyHandlers.ofString());
        // Only the status code matters; on success the method returns nothing.
        if (response.statusCode() < 200 || response.statusCode() >= 300) {
            throw new IOException("HTTP " + response.statusCode() + " resending enrollment status email");
        }
    }
}
