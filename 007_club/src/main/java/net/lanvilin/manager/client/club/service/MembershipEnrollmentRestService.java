/*
 * Bridges JRebirth waves to the membership-enrollment REST client. Each WaveType constant below
 * names the wave items a request carries, the item its result is returned in and the action raised
 * when it is done, and each do-method takes those items in the same order, followed by the wave.
 * The do-methods first check their ids or bodies for null, then make one call on the shared api
 * instance through the inherited withApi helper, passing a fallback value of the method's return
 * type. Enrollment DTOs that come back are turned into Fxo objects with toFxo from
 * MembershipEnrollmentFxMapper. The edit form and downloaded bytes are returned as received.
 */
package net.lanvilin.manager.client.club.service;

import java.util.List;

import net.lanvilin.manager.client.club.fxmapper.MembershipEnrollmentFxMapper;
import net.lanvilin.manager.client.club.fxo.MembershipEnrollmentFxo;
import net.lanvilin.manager.client.common.api.MembershipEnrollmentApiService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.MembershipEnrollmentContentUpdateDto;
import net.lanvilin.manager.dto.MembershipEnrollmentDto;
import net.lanvilin.manager.dto.MembershipEnrollmentEditFormDto;
import net.lanvilin.manager.dto.MembershipEnrollmentStateUpdateDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * REST service for membership enrollments.
 * Wave types: LIST_ALL_MEMBERSHIP_ENROLLMENTS, GET_MEMBERSHIP_ENROLLMENT,
 * UPDATE_MEMBERSHIP_ENROLLMENT_STATE, GET_MEMBERSHIP_ENROLLMENT_EDIT_FORM, UPDATE_MEMBERSHIP_ENROLLMENT_CONTENT,
 * DOWNLOAD_MEMBERSHIP_ENROLLMENT_PERSON_PHOTO, DELETE_MEMBERSHIP_ENROLLMENT, DOWNLOAD_MEMBERSHIP_ENROLLMENT_DOCUMENT,
 * DOWNLOAD_MEMBERSHIP_ENROLLMENT_INVOICE, RESEND_MEMBERSHIP_ENROLLMENT_STATUS_EMAIL
 */
public final class MembershipEnrollmentRestService extends AbstractLanvilinRestService implements MembershipEnrollmentFxMapper {

    // ---- WaveItems ----

    public static final WaveItem<Long> ENROLLMENT_ID = new WaveItemBase<>() {};

    /**
     * Club id handed unchanged to api.listAll. This is a separate instance from the same-named
     * items in the option and reduction services.
     */
    public static final WaveItem<Long> CLUB_ID_FILTER = new WaveItemBase<>() {};

    /**
     * Result of a listing: Fxo objects already mapped from DTOs, in a list built by Stream.toList
     * and therefore unmodifiable.
     */
    public static final WaveItem<List<MembershipEnrollmentFxo>> ENROLLMENT_LIST = new WaveItemBase<>() {};

    /**
     * Return slot shared by the get, state-update and content-update wave types, each of which
     * yields one mapped enrollment.
     */
    public static final WaveItem<MembershipEnrollmentFxo> ENROLLMENT_SINGLE = new WaveItemBase<>() {};

    /**
     * Carries the wanted state as a full Fxo; doUpdateMembershipEnrollmentState turns it into the
     * narrower state-update DTO before sending.
     */
    public static final WaveItem<MembershipEnrollmentFxo> ENROLLMENT_STATE = new WaveItemBase<>() {};

    /**
     * Optional category for the edit form; together with ENROLLMENT_CONTENT it decides whether the
     * plain form or the preview form is fetched.
     */
    public static final WaveItem<Long> CATEGORY_ID = new WaveItemBase<>() {};

    /**
     * Raw bytes returned by the person-photo, document and invoice download wave types.
     */
    public static final WaveItem<byte[]> DOCUMENT_BYTES = new WaveItemBase<>() {};

    /**
     * The edit form travels as the DTO itself, with no Fxo mapping.
     */
    public static final WaveItem<MembershipEnrollmentEditFormDto> ENROLLMENT_EDIT_FORM = new WaveItemBase<>() {};

    /**
     * Used both as the body of a content update and as the preview state sent when asking for an
     * edit form.
     */
    public static final WaveItem<MembershipEnrollmentContentUpdateDto> ENROLLMENT_CONTENT = new WaveItemBase<>() {};

    // ---- WaveTypes ----

    public static final WaveType LIST_ALL_MEMBERSHIP_ENROLLMENTS = WBuilder.waveType("LIST_ALL_MEMBERSHIP_ENROLLMENTS")
            .items(CLUB_ID_FILTER)
            .returnItem(ENROLLMENT_LIST)
            .returnAction("LIST_ALL_MEMBERSHIP_ENROLLMENTS_DONE");

    public static final WaveType GET_MEMBERSHIP_ENROLLMENT = WBuilder.waveType("GET_MEMBERSHIP_ENROLLMENT")
            .items(ENROLLMENT_ID)
            .returnItem(ENROLLMENT_SINGLE)
            .returnAction("GET_MEMBERSHIP_ENROLLMENT_DONE");

    /**
     * Id comes first and state second, matching the parameter order of
     * doUpdateMembershipEnrollmentState.
     */
    public static final WaveType UPDATE_MEMBERSHIP_ENROLLMENT_STATE = WBuilder.waveType("UPDATE_MEMBERSHIP_ENROLLMENT_STATE")
            .items(ENROLLMENT_ID, ENROLLMENT_STATE)
            .returnItem(ENROLLMENT_SINGLE)
            .returnAction("UPDATE_MEMBERSHIP_ENROLLMENT_STATE_DONE");

    /**
     * Three inputs that may each be null; only a null id stops the request.
     */
    public static final WaveType GET_MEMBERSHIP_ENROLLMENT_EDIT_FORM = WBuilder.waveType("GET_MEMBERSHIP_ENROLLMENT_EDIT_FORM")
            .items(ENROLLMENT_ID, CATEGORY_ID, ENROLLMENT_CONTENT)
            .returnItem(ENROLLMENT_EDIT_FORM)
            .returnAction("GET_MEMBERSHIP_ENROLLMENT_EDIT_FORM_DONE");

    public static final WaveType UPDATE_MEMBERSHIP_ENROLLMENT_CONTENT = WBuilder.waveType("UPDATE_MEMBERSHIP_ENROLLMENT_CONTENT")
            .items(ENROLLMENT_ID, ENROLLMENT_CONTENT)
            .returnItem(ENROLLMENT_SINGLE)
            .returnAction("UPDATE_MEMBERSHIP_ENROLLMENT_CONTENT_DONE");

    public static final WaveType DOWNLOAD_MEMBERSHIP_ENROLLMENT_PERSON_PHOTO = WBuilder.waveType("DOWNLOAD_MEMBERSHIP_ENROLLMENT_PERSON_PHOTO")
            .items(ENROLLMENT_ID)
            .returnItem(DOCUMENT_BYTES)
            .returnAction("DOWNLOAD_MEMBERSHIP_ENROLLMENT_PERSON_PHOTO_DONE");

    /**
     * Second key for a document download, used together with ENROLLMENT_ID.
     */
    public static final WaveItem<Long> DOCUMENT_ID = new WaveItemBase<>() {};

    /**
     * Result of delete and status-email resend: TRUE once the API call returns, FALSE for a null
     * id or when withApi yields its fallback.
     */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<>() {};

    public static final WaveType DELETE_MEMBERSHIP_ENROLLMENT = WBuilder.waveType("DELETE_MEMBERSHIP_ENROLLMENT")
            .items(ENROLLMENT_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("DELETE_MEMBERSHIP_ENROLLMENT_DONE");

    public static final WaveType DOWNLOAD_MEMBERSHIP_ENROLLMENT_DOCUMENT = WBuilder.waveType("DOWNLOAD_MEMBERSHIP_ENROLLMENT_DOCUMENT")
            .items(ENROLLMENT_ID, DOCUMENT_ID)
            .returnItem(DOCUMENT_BYTES)
            .returnAction("DOWNLOAD_MEMBERSHIP_ENROLLMENT_DOCUMENT_DONE");

    public static final WaveType DOWNLOAD_MEMBERSHIP_ENROLLMENT_INVOICE = WBuilder.waveType("DOWNLOAD_MEMBERSHIP_ENROLLMENT_INVOICE")
            .items(ENROLLMENT_ID)
            .returnItem(DOCUMENT_BYTES)
            .returnAction("DOWNLOAD_MEMBERSHIP_ENROLLMENT_INVOICE_DONE");

    public static final WaveType RESEND_MEMBERSHIP_ENROLLMENT_STATUS_EMAIL = WBuilder.waveType("RESEND_MEMBERSHIP_ENROLLMENT_STATUS_EMAIL")
            .items(ENROLLMENT_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("RESEND_MEMBERSHIP_ENROLLMENT_STATUS_EMAIL_DONE");

    // ---- API service ----

    private final MembershipEnrollmentApiService api = new MembershipEnrollmentApiService();

    // ---- doListAll ----

    public List<MembershipEnrollmentFxo> doListAllMembershipEnrollments(final Long clubId, final Wave wave) {
        // An empty list is the fallback, so the stream below runs on it when withApi yields the
        // fallback. clubId is passed on even when null.
        final var dtoList = withApi(wave, () -> api.listAll(clubId), List.<MembershipEnrollmentDto>of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    // ---- doGet ----

    public MembershipEnrollmentFxo doGetMembershipEnrollment(final Long id, final Wave wave) {
        // A null id returns null without calling withApi, so the caller sees the same null as for
        // a lookup that produced nothing.
        if (id == null) {
            return null;
        }
        // The cast fixes the generic type of the null fallback so that withApi infers
        // MembershipEnrollmentDto.
        final var dto = withApi(wave, () -> api.getById(id), (MembershipEnrollmentDto) null);
        // A null result is passed through; toFxo is only called on a real DTO.
        return dto == null ? null : toFxo(dto);
    }

    // ---- doUpdateState ----

    public MembershipEnrollmentFxo doUpdateMembershipEnrollmentState(final Long id,
            final MembershipEnrollmentFxo state, final Wave wave) {
        if (id == null || state == null) {
            return null;
        }
        // Conversion happens before the withApi call, and the lambda captures the finished body.
        final var body = toStateUpdateDto(state);
        final var dto = withApi(wave, () -> api.updateState(id, body), (MembershipEnrollmentDto) null);
        return dto == null ? null : toFxo(dto);
    }

    // ---- doGetEditForm ----

    public MembershipEnrollmentEditFormDto doGetMembershipEnrollmentEditForm(final Long id,
            final Long categoryId, final MembershipEnrollmentContentUpdateDto previewState, final Wave wave) {
        if (id == null) {
            return null;
        }
        // Example: categoryId 3 with no preview state still goes to previewEditForm with a null
        // state. Only when both are null does getEditForm run, with categoryId null.
        if (previewState == null && categoryId == null) {
            // The null fallback needs no cast because the method's return type gives the target
            // type.
            return withApi(wave, () -> api.getEditForm(id, categoryId), null);
        }
        return withApi(wave, () -> api.previewEditForm(id, categoryId, previewState), null);
    }

    // ---- doUpdateContent ----

    public MembershipEnrollmentFxo doUpdateMembershipEnrollmentContent(final Long id,
            final MembershipEnrollmentContentUpdateDto body, final Wave wave) {
        if (id == null || body == null) {
            return null;
        }
        final var dto = withApi(wave, () -> api.updateContent(id, body), (MembershipEnrollmentDto) null);
        return dto == null ? null : toFxo(dto);
    }

    // ---- doDownloadPersonPhoto ----

    public byte[] doDownloadMembershipEnrollmentPersonPhoto(final Long enrollmentId, final Wave wave) {
        if (enrollmentId == null) {
            return null;
        }
        // Photo bytes are returned as received; a missing id gives null without a request.
        return withApi(wave, () -> api.downloadPersonPhoto(enrollmentId), (byte[]) null);
    }

    // ---- doDownloadDocument ----

    public byte[] doDownloadMembershipEnrollmentDocument(final Long enrollmentId, final Long documentId, final Wave wave) {
        // Both ids are needed to address a document, so either being null skips the request.
        if (enrollmentId == null || documentId == null) {
            return null;
        }
        return withApi(wave, () -> api.downloadDocument(enrollmentId, documentId), (byte[]) null);
    }

    /**
     * Same pattern as the photo download, against the invoice call of the api.
     */
    public byte[] doDownloadMembershipEnrollmentInvoice(final Long enrollmentId, final Wave wave) {
        if (enrollmentId == null) {
            return null;
        }
        return withApi(wave, () -> api.downloadInvoice(enrollmentId), (byte[]) null);
    }

    public Boolean doResendMembershipEnrollmentStatusEmail(final Long enrollmentId, final Wave wave) {
        if (enrollmentId == null) {
            // Returns FALSE rather than null for a missing id, unlike the lookup and download
            // methods.
            return Boolean.FALSE;
        }
        // The resend call returns nothing, so the lambda reports TRUE itself once the call
        // completes; FALSE is the fallback.
        return withApi(wave, () -> {
            api.resendStatusEmail(enrollmentId);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }

    // ---- doDelete ----

    public Boolean doDeleteMembershipEnrollment(final Long id, final Wave wave) {
        // Same TRUE/FALSE shape as the resend: a null id gives FALSE without a request.
        if (id == null) {
            return Boolean.FALSE;
        }
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}
