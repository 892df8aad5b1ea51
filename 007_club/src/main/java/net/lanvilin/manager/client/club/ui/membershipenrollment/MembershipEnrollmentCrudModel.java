/*
 * Drives the online membership-enrollment screen by sending requests to
 * MembershipEnrollmentRestService through returnData and handling each listened return wave in a
 * matching do…Done handler. The handler for the list reply keeps the full fetched list in allRows,
 * and applyListFilter publishes a filtered subset of it to rows() and the status message. Other
 * screens pass work in through the static setPendingListFilters and setPendingPersonId before the
 * view is shown; showView then triggers a refresh or applies those filters. Detail, edit-form,
 * save, delete and download replies go to the linked form model's view controller. Some request
 * parameters are kept in fields until their reply arrives, because the replies carry only the
 * returned data.
 */
package net.lanvilin.manager.client.club.ui.membershipenrollment;

import static net.lanvilin.manager.client.club.service.MembershipEnrollmentRestService.CATEGORY_ID;
import static net.lanvilin.manager.client.club.service.MembershipEnrollmentRestService.CLUB_ID_FILTER;
import static net.lanvilin.manager.client.club.service.MembershipEnrollmentRestService.DELETE_MEMBERSHIP_ENROLLMENT;
import static net.lanvilin.manager.client.club.service.MembershipEnrollmentRestService.DOCUMENT_ID;
import static net.lanvilin.manager.client.club.service.MembershipEnrollmentRestService.DOWNLOAD_MEMBERSHIP_ENROLLMENT_DOCUMENT;
import static net.lanvilin.manager.client.club.service.MembershipEnrollmentRestService.DOWNLOAD_MEMBERSHIP_ENROLLMENT_INVOICE;
import static net.lanvilin.manager.client.club.service.MembershipEnrollmentRestService.DOWNLOAD_MEMBERSHIP_ENROLLMENT_PERSON_PHOTO;
import static net.lanvilin.manager.client.club.service.MembershipEnrollmentRestService.ENROLLMENT_CONTENT;
import static net.lanvilin.manager.client.club.service.MembershipEnrollmentRestService.ENROLLMENT_ID;
import static net.lanvilin.manager.client.club.service.MembershipEnrollmentRestService.ENROLLMENT_STATE;
import static net.lanvilin.manager.client.club.service.MembershipEnrollmentRestService.GET_MEMBERSHIP_ENROLLMENT;
import static net.lanvilin.manager.client.club.service.MembershipEnrollmentRestService.GET_MEMBERSHIP_ENROLLMENT_EDIT_FORM;
import static net.lanvilin.manager.client.club.service.MembershipEnrollmentRestService.LIST_ALL_MEMBERSHIP_ENROLLMENTS;
import static net.lanvilin.manager.client.club.service.MembershipEnrollmentRestService.RESEND_MEMBERSHIP_ENROLLMENT_STATUS_EMAIL;
import static net.lanvilin.manager.client.club.service.MembershipEnrollmentRestService.UPDATE_MEMBERSHIP_ENROLLMENT_CONTENT;
import static net.lanvilin.manager.client.club.service.MembershipEnrollmentRestService.UPDATE_MEMBERSHIP_ENROLLMENT_STATE;
import static net.lanvilin.manager.client.common.context.WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED;
import static net.lanvilin.manager.client.common.service.LanvilinRestWaves.ifListFetchError;
import static net.lanvilin.manager.client.common.service.LanvilinRestWaves.ifStatusFetchError;
import static org.jrebirth.af.core.wave.WBuilder.waveData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxmapper.MembershipEnrollmentFxMapper;
import net.lanvilin.manager.client.club.fxo.MembershipEnrollmentFxo;
import net.lanvilin.manager.client.club.service.MembershipEnrollmentRestService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;
import net.lanvilin.manager.client.common.ui.PendingPersonPass;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.MembershipEnrollmentContentUpdateDto;
import net.lanvilin.manager.dto.MembershipEnrollmentEditFormDto;
import net.lanvilin.manager.dto.MembershipEnrollmentListFacetFilters;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.util.MembershipEnrollmentWorkflowSupport;
import net.lanvilin.manager.util.SeasonCancelledAdhesionFilterSupport;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** CRUD model for {@link MembershipEnrollmentFxo} — maître/détail sur la liste en ligne (IHM Manager). */
public final class MembershipEnrollmentCrudModel
        extends DefaultObjectModel<MembershipEnrollmentCrudModel, MembershipEnrollmentCrudView, MembershipEnrollmentCrudViewObject>
        implements RefreshableCrudPanel, MembershipEnrollmentFxMapper {

    private static final Logger LOG = LoggerFactory.getLogger(MembershipEnrollmentCrudModel.class);

    /**
     * Linked form component that receives every detail, edit-form, photo and download result;
     * initInnerComponents calls get() on it at init time, before any reply handler needs it.
     */
    @Link
    protected InnerComponent<MembershipEnrollmentFormModel> membershipEnrollmentForm;

    /**
     * Unfiltered copy of the last successful list reply. rows() only ever receives a filtered
     * stream of it, so changing a filter never refetches from the server; replaceRow patches it in
     * place after a save.
     */
    private final List<MembershipEnrollmentFxo> allRows = new ArrayList<>();

    /**
     * Static and volatile so another screen can set filters on the class before this model is
     * shown. It is never null because the setter maps null to EMPTY, and consumePendingListFilters
     * resets it to EMPTY so each set is applied once.
     */
    private static volatile MembershipEnrollmentListFacetFilters pendingListFilters =
            MembershipEnrollmentListFacetFilters.EMPTY;

    /**
     * Person id requested by another screen. refreshList hands it to pass and clears it, so each
     * value drives exactly one list fetch.
     */
    private static volatile Long pendingPersonId;

    /** Personne demandée par un autre écran, appliquée par le passage de liste qui l'a prise. */
    private final PendingPersonPass pass = new PendingPersonPass();

    /**
     * Filename and MIME type kept between a download request and its byte-only reply, then cleared
     * once the save prompt has been shown.
     */
    private String pendingDownloadFileName;

    private String pendingDownloadMimeType;

    /**
     * Category asked for in the last edit-form request; the edit-form reply handler drops replies
     * for a different category while this is non-null.
     */
    private Long pendingEditFormCategoryId;

    private MembershipEnrollmentContentUpdateDto pendingEditFormPreviewState;

    public MembershipEnrollmentFormModel membershipEnrollmentFormModel() {
        return membershipEnrollmentForm.get();
    }

    /**
     * Null is mapped to EMPTY so the later isEmpty() checks never meet a null.
     */
    public static void setPendingListFilters(final MembershipEnrollmentListFacetFilters filters) {
        pendingListFilters = filters != null ? filters : MembershipEnrollmentListFacetFilters.EMPTY;
    }

    public static void setPendingPersonId(final Long personId) {
        pendingPersonId = personId;
    }

    /**
     * A pending person id forces a fresh fetch so that pass can apply it to the reply; pending
     * dashboard filters are handled afterwards.
     */
    @Override
    protected void showView() {
        if (pendingPersonId != null) {
            refreshList();
        }
        applyPendingDashboardFilters();
    }

    /**
     * If a list is already loaded, the filters are applied at once; otherwise a fetch is started
     * and doListAllMembershipEnrollmentsDone consumes them when the reply comes in.
     */
    private void applyPendingDashboardFilters() {
        if (pendingListFilters.isEmpty()) {
            return;
        }
        if (!allRows.isEmpty()) {
            consumePendingListFilters();
        } else {
            refreshList();
        }
    }

    /**
     * Registers a listener for every REST return wave so its do…Done handler receives the reply,
     * plus the workspace-org change. Each filter property re-runs applyListFilter on allRows when
     * its value changes, with no server call.
     */
    @Override
    protected void initModel() {
        listen(LIST_ALL_MEMBERSHIP_ENROLLMENTS.returnWaveType());
        listen(GET_MEMBERSHIP_ENROLLMENT.returnWaveType());
        listen(UPDATE_MEMBERSHIP_ENROLLMENT_STATE.returnWaveType());
        listen(GET_MEMBERSHIP_ENROLLMENT_EDIT_FORM.returnWaveType());
        listen(UPDATE_MEMBERSHIP_ENROLLMENT_CONTENT.returnWaveType());
        listen(DOWNLOAD_MEMBERSHIP_ENROLLMENT_PERSON_PHOTO.returnWaveType());
        listen(DELETE_MEMBERSHIP_ENROLLMENT.returnWaveType());
        listen(DOWNLOAD_MEMBERSHIP_ENROLLMENT_DOCUMENT.returnWaveType());
        listen(DOWNLOAD_MEMBERSHIP_ENROLLMENT_INVOICE.returnWaveType());
        listen(RESEND_MEMBERSHIP_ENROLLMENT_STATUS_EMAIL.returnWaveType());
        listen(WORKSPACE_ORG_CHANGED);
        workflowStepFilterProperty().addListener((obs, prev, next) -> applyListFilter());
        listTextFilterProperty().addListener((obs, prev, next) -> applyListFilter());
        validatedFilterProperty().addListener((obs, prev, next) -> applyListFilter());
        federationLicenceModeFilterProperty().addListener((obs, prev, next) -> applyListFilter());
        paidFilterProperty().addListener((obs, prev, next) -> applyListFilter());
        usesReductionCodeFilterProperty().addListener((obs, prev, next) -> applyListFilter());
        cancelledAdhesionFilterProperty().addListener((obs, prev, next) -> applyListFilter());
    }

    @Override
    protected void initInnerComponents() {
        membershipEnrollmentForm.get();
    }

    @Override
    protected void bind() {
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    /**
     * Only the workspace-org change reaches this method; the club filter is taken from the current
     * org, so the list is fetched again.
     */
    @Override
    protected void processWave(final Wave wave) {
        if (WORKSPACE_ORG_CHANGED.equals(wave.waveType())) {
            refreshList();
        }
    }

    /**
     * Club id sent as CLUB_ID_FILTER; null when the service is not available or has no current
     * club, and the request then carries a null filter.
     */
    private Long workspaceClubFilterId() {
        final WorkspaceOrgContextService org = getService(WorkspaceOrgContextService.class);
        return org != null ? org.currentClubId() : null;
    }

    public StringProperty workflowStepFilterProperty() {
        return object().workflowStepFilterProperty();
    }

    public StringProperty listTextFilterProperty() {
        return object().listTextFilterProperty();
    }

    public StringProperty validatedFilterProperty() {
        return object().validatedFilterProperty();
    }

    public StringProperty federationLicenceModeFilterProperty() {
        return object().federationLicenceModeFilterProperty();
    }

    public StringProperty paidFilterProperty() {
        return object().paidFilterProperty();
    }

    public StringProperty usesReductionCodeFilterProperty() {
        return object().usesReductionCodeFilterProperty();
    }

    public StringProperty cancelledAdhesionFilterProperty() {
        return object().cancelledAdhesionFilterProperty();
    }

    public ObservableList<MembershipEnrollmentFxo> rows() {
        return object().rows();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    /**
     * pendingPersonId is handed to pass and cleared before the request goes out, so an id set
     * while the fetch is running is kept for the next refresh; the returned wave is given to
     * pass.track.
     */
    public void refreshList() {
        statusMessageProperty().set("Chargement…");
        pass.start(pendingPersonId);
        pendingPersonId = null;
        pass.track(returnData(MembershipEnrollmentRestService.class, LIST_ALL_MEMBERSHIP_ENROLLMENTS,
                waveData(CLUB_ID_FILTER, workspaceClubFilterId())));
    }

    /**
     * The reply goes to doGetMembershipEnrollmentDone, which opens the form and then chains an
     * edit-form load.
     */
    public void loadDetail(final long id) {
        statusMessageProperty().set("Chargement du dossier…");
        returnData(MembershipEnrollmentRestService.class, GET_MEMBERSHIP_ENROLLMENT,
                waveData(ENROLLMENT_ID, id));
    }

    public void saveContent(final long id, final MembershipEnrollmentContentUpdateDto body) {
        statusMessageProperty().set("Enregistrement…");
        returnData(MembershipEnrollmentRestService.class, UPDATE_MEMBERSHIP_ENROLLMENT_CONTENT,
                waveData(ENROLLMENT_ID, id),
                waveData(ENROLLMENT_CONTENT, body));
    }

    public void loadEditForm(final long enrollmentId) {
        loadEditFormForCategory(enrollmentId, null, null);
    }

    public void loadEditFormForCategory(final long enrollmentId, final Long categoryId) {
        loadEditFormForCategory(enrollmentId, categoryId, null);
    }

    /**
     * The category and preview are stored before the request so that the reply handler can drop a
     * reply for a different category. Null values are sent as null wave data.
     */
    public void loadEditFormForCategory(
            final long enrollmentId,
            final Long categoryId,
            final MembershipEnrollmentContentUpdateDto previewState) {
        pendingEditFormCategoryId = categoryId;
        pendingEditFormPreviewState = previewState;
        returnData(MembershipEnrollmentRestService.class, GET_MEMBERSHIP_ENROLLMENT_EDIT_FORM,
                waveData(ENROLLMENT_ID, enrollmentId),
                waveData(CATEGORY_ID, categoryId),
                waveData(ENROLLMENT_CONTENT, previewState));
    }

    /**
     * No status message is set here, and the reply handler ignores an empty photo without telling
     * the user.
     */
    public void requestPersonPhotoDownload(final long enrollmentId) {
        returnData(MembershipEnrollmentRestService.class, DOWNLOAD_MEMBERSHIP_ENROLLMENT_PERSON_PHOTO,
                waveData(ENROLLMENT_ID, enrollmentId));
    }

    /**
     * The reply is handled exactly like a content save, through
     * doUpdateMembershipEnrollmentStateDone.
     */
    public void saveState(final long id, final MembershipEnrollmentFxo fxo) {
        statusMessageProperty().set("Enregistrement…");
        returnData(MembershipEnrollmentRestService.class, UPDATE_MEMBERSHIP_ENROLLMENT_STATE,
                waveData(ENROLLMENT_ID, id),
                waveData(ENROLLMENT_STATE, fxo));
    }

    /**
     * The reply handler clears the form, returns to the list and fetches the list again.
     */
    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(MembershipEnrollmentRestService.class, DELETE_MEMBERSHIP_ENROLLMENT,
                waveData(ENROLLMENT_ID, id));
    }

    /**
     * fileName and mimeType are not sent to the server; they are kept in fields for the save
     * prompt that follows the reply.
     */
    public void requestDocumentDownload(
            final long enrollmentId,
            final long documentId,
            final String fileName,
            final String mimeType) {
        pendingDownloadFileName = fileName;
        pendingDownloadMimeType = mimeType;
        statusMessageProperty().set("Téléchargement…");
        returnData(MembershipEnrollmentRestService.class, DOWNLOAD_MEMBERSHIP_ENROLLMENT_DOCUMENT,
                waveData(ENROLLMENT_ID, enrollmentId),
                waveData(DOCUMENT_ID, documentId));
    }

    /**
     * The MIME type is fixed to PDF for invoices, whatever the name of the file.
     */
    public void requestInvoiceDownload(final long enrollmentId, final String fileName) {
        pendingDownloadFileName = fileName;
        pendingDownloadMimeType = "application/pdf";
        statusMessageProperty().set("Téléchargement…");
        returnData(MembershipEnrollmentRestService.class, DOWNLOAD_MEMBERSHIP_ENROLLMENT_INVOICE,
                waveData(ENROLLMENT_ID, enrollmentId));
    }

    public void requestResendStatusEmail(final long enrollmentId) {
        statusMessageProperty().set("Envoi de l'e-mail…");
        returnData(MembershipEnrollmentRestService.class, RESEND_MEMBERSHIP_ENROLLMENT_STATUS_EMAIL,
                waveData(ENROLLMENT_ID, enrollmentId));
    }

    /**
     * On a fetch error the helper is given rows() and the status property and the method returns
     * early, leaving allRows untouched. Otherwise a null list yields an empty allRows. Pending
     * dashboard filters are consumed before pass.arrived and the explicit applyListFilter, so the
     * final filtering sees both the dashboard workflow step and whatever pass yields for this
     * wave; the labels are then recounted.
     */
    public void doListAllMembershipEnrollmentsDone(final List<MembershipEnrollmentFxo> list, final Wave wave) {
        if (ifListFetchError(wave, LOG, "Inscriptions en ligne", rows(), statusMessageProperty())) {
            return;
        }
        allRows.clear();
        if (list != null) {
            allRows.addAll(list);
        }
        consumePendingListFilters();
        pass.arrived(wave);
        applyListFilter();
        refreshWorkflowFilterLabels();
    }

    /**
     * Counts come from allRows, not the filtered rows, so each label shows the total for its
     * workflow key whatever other filters are set. Keys are built with the same arguments,
     * including the constant false, as in matchesWorkflowFilter, so each count matches what
     * selecting that key would show.
     */
    Map<String, Integer> workflowFilterCounts() {
        final List<String> keys = allRows.stream()
                .map(row -> MembershipEnrollmentWorkflowSupport.workflowFilterKey(
                        row.technicalStatusCodeProperty().get(),
                        row.federationLicenceModeProperty().get(),
                        false,
                        row.paymentStatusProperty().get()))
                .toList();
        return MembershipEnrollmentWorkflowSupport.countByFilterKey(keys);
    }

    /**
     * The view may still be null, for example when a list reply arrives before the view exists;
     * the labels are then skipped.
     */
    void refreshWorkflowFilterLabels() {
        final MembershipEnrollmentCrudView enrollmentView = view();
        if (enrollmentView != null) {
            enrollmentView.refreshWorkflowFilterLabels(workflowFilterCounts());
        }
    }

    /**
     * The pending value is read and reset before the empty check, so a set is applied once only.
     * Only its workflow step is copied into a property; setting it fires the listener that
     * re-filters, and the view controls are then synced to show it.
     */
    void consumePendingListFilters() {
        final MembershipEnrollmentListFacetFilters pending = pendingListFilters;
        pendingListFilters = MembershipEnrollmentListFacetFilters.EMPTY;
        if (pending.isEmpty()) {
            return;
        }
        workflowStepFilterProperty().set(pending.getWorkflowStep());
        final MembershipEnrollmentCrudView enrollmentView = view();
        if (enrollmentView != null) {
            enrollmentView.syncFacetFilterControls();
        }
    }

    /**
     * All filters are read once before streaming. The value from pass.take() narrows the rows
     * first by person id, and null rows are dropped by the other predicates. Example: validated
     * "yes" with an empty paid filter keeps only validated, non-cancelled rows, whatever their
     * payment state.
     */
    void applyListFilter() {
        final String workflowFilter = workflowStepFilterProperty().get();
        final String textNeedle = norm(listTextFilterProperty().get());
        final String validatedFilter = validatedFilterProperty().get();
        final String federationFilter = federationLicenceModeFilterProperty().get();
        final String paidFilter = paidFilterProperty().get();
        final String usesReductionCodeFilter = usesReductionCodeFilterProperty().get();
        final String cancelledAdhesionFilter = cancelledAdhesionFilterProperty().get();
        final Long personFilter = pass.take();
        // setAll replaces the observable contents in one change, so bound tables refresh once.
        rows().setAll(allRows.stream()
                .filter(row -> personFilter == null
                        || (row != null && personFilter.equals(row.personIdProperty().get())))
                .filter(row -> matchesWorkflowFilter(row, workflowFilter)
                        && matchesTextFilter(row, textNeedle)
                        && matchesYesNoFilter(validatedFilter, isValidatedForFilter(row))
                        && matchesFederationLicenceFilter(row, federationFilter)
                        && matchesYesNoFilter(paidFilter, row != null && row.paymentSettledProperty().get())
                        && matchesYesNoFilter(usesReductionCodeFilter, row != null && row.usesReductionCodeProperty().get())
                        && matchesCancelledAdhesionFilter(row, cancelledAdhesionFilter))
                .toList());
        statusMessageProperty().set(rows().size() + " inscription(s)");
        // Detail opens automatically only on a person-filtered pass with a single match; a person
        // with two enrollments stays on the list.
        if (personFilter != null && rows().size() == 1 && view() != null) {
            view().openDetail(rows().getFirst());
        }
    }

    /**
     * A null row never matches, even when the workflow filter is empty.
     */
    private static boolean matchesWorkflowFilter(final MembershipEnrollmentFxo row, final String workflowFilter) {
        if (row == null) {
            return false;
        }
        final String rowKey = MembershipEnrollmentWorkflowSupport.workflowFilterKey(
                row.technicalStatusCodeProperty().get(),
                row.federationLicenceModeProperty().get(),
                false,
                row.paymentStatusProperty().get());
        return MembershipEnrollmentWorkflowSupport.matchesWorkflowFilter(workflowFilter, rowKey);
    }

    /**
     * A row that is validated and also cancelled counts as not validated, so it matches "no".
     */
    private static boolean isValidatedForFilter(final MembershipEnrollmentFxo row) {
        return row != null && row.validatedProperty().get() && !row.cancelledProperty().get();
    }

    /**
     * Whether a row is cancelled is decided from both its flag and its technical status code by
     * the support class.
     */
    private static boolean matchesCancelledAdhesionFilter(final MembershipEnrollmentFxo row, final String filter) {
        if (row == null) {
            return false;
        }
        final boolean cancelled = SeasonCancelledAdhesionFilterSupport.isCancelledEnrollment(
                row.cancelledProperty().get(),
                row.technicalStatusCodeProperty().get());
        return SeasonCancelledAdhesionFilterSupport.rowMatchesFilter(filter, cancelled);
    }

    /**
     * A blank or unknown filter value means no restriction; "yes" and "no" are compared ignoring
     * case. Example: "YES" with value false excludes the row, while "maybe" keeps it.
     */
    private static boolean matchesYesNoFilter(final String filter, final boolean value) {
        if (filter == null || filter.isBlank()) {
            return true;
        }
        if ("yes".equalsIgnoreCase(filter)) {
            return value;
        }
        if ("no".equalsIgnoreCase(filter)) {
            return !value;
        }
        return true;
    }

    /**
     * A null or blank mode is normalized to "NONE", so a filter of "none", in any case, selects
     * rows without a licence mode.
     */
    private static boolean matchesFederationLicenceFilter(final MembershipEnrollmentFxo row, final String filter) {
        if (filter == null || filter.isBlank()) {
            return true;
        }
        if (row == null) {
            return false;
        }
        final String mode = row.federationLicenceModeProperty().get();
        final String normalized = mode == null || mode.isBlank() ? "NONE" : mode;
        return filter.equalsIgnoreCase(normalized);
    }

    /**
     * The caller has already normalized the needle; a row matches on a substring of its reference,
     * display name or category. Example: needle "dup" matches "Dupont Jean".
     */
    private static boolean matchesTextFilter(final MembershipEnrollmentFxo row, final String needle) {
        if (needle == null || needle.isEmpty()) {
            return true;
        }
        if (row == null) {
            return false;
        }
        return containsNorm(row.confirmationReferenceProperty().get(), needle)
                || containsNorm(row.personDisplayNameProperty().get(), needle)
                || containsNorm(row.categoryNameProperty().get(), needle);
    }

    /**
     * Blank values never match, since the needle here is never empty.
     */
    private static boolean containsNorm(final String value, final String needle) {
        return value != null && !value.isBlank() && norm(value).contains(needle);
    }

    /**
     * Null becomes "", and other values are trimmed and lowercased with the default locale, so the
     * search ignores case and surrounding spaces.
     */
    private static String norm(final String value) {
        return value == null ? "" : value.trim().toLowerCase();
    }

    /**
     * After an error or a missing detail the method returns early. Otherwise the status is reset
     * to the row count, the detail opens in the form, and its form id chains an edit-form load.
     */
    public void doGetMembershipEnrollmentDone(final MembershipEnrollmentFxo detail, final Wave wave) {
        if (ifStatusFetchError(wave, LOG, "Détail inscription", statusMessageProperty())) {
            return;
        }
        if (detail == null) {
            statusMessageProperty().set("Dossier introuvable");
            return;
        }
        statusMessageProperty().set(rows().size() + " inscription(s)");
        membershipEnrollmentFormModel().view().controller().openDraft(detail);
        final Long id = detail.formIdProperty().get();
        if (id != null) {
            loadEditForm(id);
        }
    }

    /**
     * A reply for a category other than the one last asked for is dropped and the pending values
     * are kept. A null on either side accepts the reply. Example: pending 5 with reply 7 is
     * ignored. An accepted reply clears the pending values, is merged into the form object, goes
     * to the controller, and the category selection is then synced.
     */
    public void doGetMembershipEnrollmentEditFormDone(
            final MembershipEnrollmentEditFormDto editForm, final Wave wave) {
        if (ifStatusFetchError(wave, LOG, "Formulaire inscription", statusMessageProperty())) {
            return;
        }
        if (editForm == null) {
            return;
        }
        final MembershipEnrollmentFxo fxo = membershipEnrollmentFormModel().object();
        if (pendingEditFormCategoryId != null
                && editForm.getMembershipCategoryId() != null
                && !pendingEditFormCategoryId.equals(editForm.getMembershipCategoryId())) {
            return;
        }
        pendingEditFormCategoryId = null;
        pendingEditFormPreviewState = null;
        applyEditForm(fxo, editForm);
        membershipEnrollmentFormModel().view().controller().applyEditForm(editForm);
        membershipEnrollmentFormModel().syncCategorySelection();
    }

    /**
     * A null detail is reported as a failed save. Otherwise the server copy replaces its row, the
     * form reopens on it, and the edit form is reloaded.
     */
    public void doUpdateMembershipEnrollmentContentDone(final MembershipEnrollmentFxo detail, final Wave wave) {
        if (ifStatusFetchError(wave, LOG, "Enregistrement inscription", statusMessageProperty())) {
            return;
        }
        if (detail == null) {
            statusMessageProperty().set("Erreur : échec de l'enregistrement");
            return;
        }
        replaceRow(detail);
        // The count is read after replaceRow has re-run the filter, so it reflects the updated
        // row.
        statusMessageProperty().set("Enregistré — " + rows().size() + " inscription(s)");
        membershipEnrollmentFormModel().view().controller().openDraft(detail);
        final Long id = detail.formIdProperty().get();
        if (id != null) {
            loadEditForm(id);
        }
    }

    public void doUpdateMembershipEnrollmentStateDone(final MembershipEnrollmentFxo detail, final Wave wave) {
        doUpdateMembershipEnrollmentContentDone(detail, wave);
    }

    /**
     * Rows are matched by form id and only the first match is replaced, followed by a re-filter; a
     * null id or no match leaves the list unchanged, and the detail is not added.
     */
    private void replaceRow(final MembershipEnrollmentFxo detail) {
        final Long id = detail.formIdProperty().get();
        if (id == null) {
            return;
        }
        for (int i = 0; i < allRows.size(); i++) {
            final MembershipEnrollmentFxo row = allRows.get(i);
            if (row != null && id.equals(row.formIdProperty().get())) {
                allRows.set(i, detail);
                applyListFilter();
                return;
            }
        }
    }

    /**
     * An empty photo is ignored without a status message, and the bytes are always passed on as
     * JPEG.
     */
    public void doDownloadMembershipEnrollmentPersonPhotoDone(final byte[] data, final Wave wave) {
        if (ifStatusFetchError(wave, LOG, "Portrait adhérent", statusMessageProperty())) {
            return;
        }
        if (data == null || data.length == 0) {
            return;
        }

        membershipEnrollmentFormModel().view().controller()
                .applyPersonPhotoBytes(data, "image/jpeg");
    }

    /**
     * The Boolean result is not inspected: any reply without an error is treated as a deletion.
     * The form is cleared before returning to the list and fetching again.
     */
    public void doDeleteMembershipEnrollmentDone(final Boolean success, final Wave wave) {
        if (ifStatusFetchError(wave, LOG, "Suppression inscription", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        membershipEnrollmentFormModel().view().controller().openDraft(null);
        view().backToList();
        refreshList();
    }

    /**
     * The pending name and type are cleared only after a prompt; after an error or an empty file
     * they stay until the next request overwrites them.
     */
    public void doDownloadMembershipEnrollmentDocumentDone(final byte[] data, final Wave wave) {
        if (ifStatusFetchError(wave, LOG, "Téléchargement document", statusMessageProperty())) {
            return;
        }
        if (data == null || data.length == 0) {
            statusMessageProperty().set("Fichier vide ou introuvable");
            return;
        }
        statusMessageProperty().set(rows().size() + " inscription(s)");
        membershipEnrollmentFormModel().view().controller().promptSaveDownloadedFile(
                data, pendingDownloadFileName, pendingDownloadMimeType);
        pendingDownloadFileName = null;
        pendingDownloadMimeType = null;
    }

    /**
     * Same flow as the document download, using the PDF type set by requestInvoiceDownload.
     */
    public void doDownloadMembershipEnrollmentInvoiceDone(final byte[] data, final Wave wave) {
        if (ifStatusFetchError(wave, LOG, "Téléchargement facture", statusMessageProperty())) {
            return;
        }
        if (data == null || data.length == 0) {
            statusMessageProperty().set("Facture vide ou introuvable");
            return;
        }
        statusMessageProperty().set(rows().size() + " inscription(s)");
        membershipEnrollmentFormModel().view().controller().promptSaveDownloadedFile(
                data, pendingDownloadFileName, pendingDownloadMimeType);
        pendingDownloadFileName = null;
        pendingDownloadMimeType = null;
    }

    /**
     * The confirmation appears only for TRUE; false or null leaves the status it had before.
     */
    public void doResendMembershipEnrollmentStatusEmailDone(final Boolean success, final Wave wave) {
        if (ifStatusFetchError(wave, LOG, "Renvoi e-mail adhésion", statusMessageProperty())) {
            return;
        }
        if (Boolean.TRUE.equals(success)) {
            statusMessageProperty().set("E-mail d'adhésion renvoyé");
        }
    }

    /**
     * Applies only when the saved person is the one linked to the open form. The display name is
     * "last first", trimmed; example: last " Durand " with a null first name gives "Durand".
     */
    public void onLinkedPersonSaved(final PersonDto updated) {
        if (updated == null || updated.getId() == null) {
            return;
        }
        final MembershipEnrollmentFxo fxo = membershipEnrollmentFormModel().object();
        if (!updated.getId().equals(fxo.personIdProperty().get())) {
            return;
        }
        final String ln = updated.getLastName() != null ? updated.getLastName().trim() : "";
        final String fn = updated.getFirstName() != null ? updated.getFirstName().trim() : "";
        fxo.personDisplayNameProperty().set((ln + " " + fn).trim());
    }
}
