/*
 * Loads membership categories and clubs from the backend, keeps them in the view object's
 * observable lists, and drives the inner form's image and badge previews, catalogue options and
 * saves. Each request is sent with returnData, and its reply arrives in the matching do…Done
 * handler. Replies can come back in any order, so both list handlers attach clubs to rows. The
 * pending id fields let preview handlers drop stale replies, and pendingAfterSave carries the
 * form's callback from the save request to the save reply.
 */
package net.lanvilin.manager.client.club.ui.membershipcategory;

import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxmapper.ClubFxMapper;
import net.lanvilin.manager.client.club.fxo.ClubFxo;
import net.lanvilin.manager.client.club.fxo.MembershipCategoryFxo;
import net.lanvilin.manager.client.club.fxo.MembershipOptionFxo;
import net.lanvilin.manager.client.club.service.ClubRestService;
import net.lanvilin.manager.client.club.service.MembershipCategoryRestService;
import net.lanvilin.manager.client.club.service.MembershipOptionRestService;
import net.lanvilin.manager.client.club.ui.membership.MembershipTableSupport;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextWaves;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.EntityImageFetchResult;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Table + inner form for membership categories.
 */
public final class MembershipCategoryCrudModel extends
        DefaultObjectModel<MembershipCategoryCrudModel, MembershipCategoryCrudView, MembershipCategoryCrudViewObject>
        implements RefreshableCrudPanel {

    /**
     * Passed to the fetch-error helpers so that failures are logged under this class.
     */
    private static final Logger LOG = LoggerFactory.getLogger(MembershipCategoryCrudModel.class);

    /** Maps club FXOs to DTOs. */
    private static final ClubFxMapper CLUB_MAPPER = new ClubFxMapper() {
    };

    /** Inner form component (containment via {@link Link}). */
    @Link
    protected InnerComponent<MembershipCategoryFormModel> membershipCategoryForm;

    /** Callback executed after successful save from the form. */
    private Runnable pendingAfterSave;
    /**
     * Club id sent as the category list filter; it may be null. It is set by setListClubFilterId,
     * by workspace changes, and by refreshList when the workspace has a current club.
     */
    private Long listClubFilterId;

    /**
     * Id of the category whose image was last requested for the form; null means no image reply is
     * expected, so any arriving reply is ignored.
     */
    private Long pendingFormImageCategoryId;

    /**
     * Same role as the image id, for the badge icon request.
     */
    private Long pendingFormBadgeIconCategoryId;

    /**
     * @return inner form model (see MembershipCategoryFormModel)
     */
    public MembershipCategoryFormModel membershipCategoryFormModel() {
        return membershipCategoryForm.get();
    }

    @Override
    protected void initModel() {
        // Subscribes to the reply wave of every REST call this model sends, plus workspace
        // changes, so their results reach this model.
        listen(MembershipCategoryRestService.LIST_ALL_MEMBERSHIP_CATEGORIES.returnWaveType());
        listen(MembershipCategoryRestService.CREATE_MEMBERSHIP_CATEGORY.returnWaveType());
        listen(MembershipCategoryRestService.UPDATE_MEMBERSHIP_CATEGORY.returnWaveType());
        listen(MembershipCategoryRestService.DELETE_MEMBERSHIP_CATEGORY.returnWaveType());
        listen(MembershipCategoryRestService.GET_MEMBERSHIP_CATEGORY_IMAGE.returnWaveType());
        listen(MembershipCategoryRestService.GET_MEMBERSHIP_CATEGORY_BADGE_ICON.returnWaveType());
        listen(ClubRestService.LIST_ALL_CLUBS.returnWaveType());
        listen(MembershipOptionRestService.LIST_ALL_MEMBERSHIP_OPTIONS.returnWaveType());
        listen(WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED);
    }

    @Override
    protected void initInnerComponents() {
        // Touch inner form component to ensure model instantiation.
        membershipCategoryForm.get();
    }

    @Override
    protected void bind() {
        // One-way bind: the label always shows the status message and can't be set on its own.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
        // Takes the current club id even when it is null, so switching to a workspace without a
        // club clears the filter, unlike refreshList.
        if (WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED.equals(wave.waveType())) {
            final WorkspaceOrgContextService org = getService(WorkspaceOrgContextService.class);
            if (org != null) {
                listClubFilterId = org.currentClubId();
            }
            refreshList();
        }
    }

    /**
     * @return table rows
     */
    public ObservableList<MembershipCategoryFxo> rows() {
        return object().rows();
    }

    /**
     * @return selectable clubs
     */
    public ObservableList<ClubDto> clubChoices() {
        return object().clubChoices();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    /**
     * Reloads membership categories and clubs list from backend.
     */
    public void refreshList() {
        // A non-null current club overrides a filter set through setListClubFilterId; a null one
        // keeps the previous filter.
        final WorkspaceOrgContextService org = getService(WorkspaceOrgContextService.class);
        if (org != null && org.currentClubId() != null) {
            listClubFilterId = org.currentClubId();
        }
        statusMessageProperty().set("Chargement…");
        // Both lists are requested together and their replies may arrive in either order.
        returnData(MembershipCategoryRestService.class, MembershipCategoryRestService.LIST_ALL_MEMBERSHIP_CATEGORIES,
                WBuilder.waveData(MembershipCategoryRestService.CLUB_ID_FILTER, listClubFilterId));
        returnData(ClubRestService.class, ClubRestService.LIST_ALL_CLUBS);
    }

    /**
     * Sets the club filter for list loading.
     */
    public void setListClubFilterId(final Long clubId) {
        this.listClubFilterId = clubId;
    }

    /**
     * Loads the server-side image for the form preview, without updating the row.
     */
    public void loadImageForForm(final Long categoryId) {
        // An unsaved category has no id, so nothing is sent and any earlier pending id stays in
        // place.
        if (categoryId == null) {
            return;
        }
        // Recorded before sending so the handler can match its reply. Example: opening category 5
        // then 7 leaves 7 pending.
        pendingFormImageCategoryId = categoryId;
        returnData(MembershipCategoryRestService.class,
                MembershipCategoryRestService.GET_MEMBERSHIP_CATEGORY_IMAGE,
                WBuilder.waveData(MembershipCategoryRestService.MEMBERSHIP_CATEGORY_ID, categoryId));
    }

    /**
     * Loads the server-side badge icon for the form preview, without updating the row.
     */
    public void loadBadgeIconForForm(final Long categoryId) {
        if (categoryId == null) {
            return;
        }
        pendingFormBadgeIconCategoryId = categoryId;
        returnData(MembershipCategoryRestService.class,
                MembershipCategoryRestService.GET_MEMBERSHIP_CATEGORY_BADGE_ICON,
                WBuilder.waveData(MembershipCategoryRestService.MEMBERSHIP_CATEGORY_ID, categoryId));
    }

    public void doGetMembershipCategoryImageDone(final EntityImageFetchResult result, final Wave wave) {
        Long requestedId = pendingFormImageCategoryId;
        // Drops the reply when nothing is pending or when it answers an older call, such as the
        // reply for 5 after 7 was requested.
        if (requestedId == null || LanvilinRestWaves.answersOlderCall(wave, MembershipCategoryRestService.MEMBERSHIP_CATEGORY_ID, requestedId)) {
            return;
        }
        // Cleared before the error check, so an error reply also ends the wait.
        pendingFormImageCategoryId = null;
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Image type d'adhésion", statusMessageProperty())) {
            return;
        }
        // The form may have moved to another category since the request; the preview is applied
        // only if the same id is still open.
        Long openId = membershipCategoryFormModel().object().formIdProperty().get();
        if (!requestedId.equals(openId)) {
            return;
        }
        // Missing or empty data leaves the current preview as it is.
        if (result == null || result.getData() == null || result.getData().length == 0) {
            return;
        }
        membershipCategoryFormController().applyRemoteImagePreview(result.getData(), result.getMimeType());
    }

    /**
     * Same guards and order as the image handler; only the error label and the preview setter
     * differ.
     */
    public void doGetMembershipCategoryBadgeIconDone(final EntityImageFetchResult result, final Wave wave) {
        Long requestedId = pendingFormBadgeIconCategoryId;
        if (requestedId == null || LanvilinRestWaves.answersOlderCall(wave, MembershipCategoryRestService.MEMBERSHIP_CATEGORY_ID, requestedId)) {
            return;
        }
        pendingFormBadgeIconCategoryId = null;
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Icône type d'adhésion", statusMessageProperty())) {
            return;
        }
        Long openId = membershipCategoryFormModel().object().formIdProperty().get();
        if (!requestedId.equals(openId)) {
            return;
        }
        if (result == null || result.getData() == null || result.getData().length == 0) {
            return;
        }
        membershipCategoryFormController().applyRemoteBadgeIconPreview(result.getData(), result.getMimeType());
    }

    private MembershipCategoryFormController membershipCategoryFormController() {
        // Reached through the form's view because the form controller holds the preview and option
        // setters.
        return membershipCategoryFormModel().view().controller();
    }

    public void doListAllMembershipCategoriesDone(final List<MembershipCategoryFxo> list, final Wave wave) {
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Types d'adhésion", rows(), statusMessageProperty())) {
            return;
        }
        // Clubs are attached before the rows enter the table, using whatever clubs have loaded so
        // far; doListAllClubsDone repeats the match when clubs arrive later.
        MembershipTableSupport.matchClubs(list, clubChoices(), MembershipCategoryFxo::clubIdProperty, MembershipCategoryFxo::clubProperty);
        rows().setAll(list);
        statusMessageProperty().set(list.size() + " type(s) d'adhésion");
    }

    public void doListAllClubsDone(final List<ClubFxo> clubs, final Wave wave) {
        // A null list keeps the previous choices; unlike the other handlers, no wave status is
        // checked here.
        if (clubs != null) {
            clubChoices().setAll(clubs.stream().map(CLUB_MAPPER::toDto).toList());
            // The combo receives the same observable list, so later setAll calls update its items
            // too.
            membershipCategoryFormModel().view().clubCombo().setItems(clubChoices());
            MembershipTableSupport.matchClubs(rows(), clubChoices(), MembershipCategoryFxo::clubIdProperty, MembershipCategoryFxo::clubProperty);
        }
    }

    /**
     * Loads catalogue options for the club selected on the form.
     */
    public void loadCatalogOptionsForClub(final Long clubId) {
        if (clubId == null) {
            // Without a club, the form gets an empty option list and no request is sent.
            membershipCategoryFormController().setCatalogOptions(List.of());
            return;
        }
        returnData(MembershipOptionRestService.class,
                MembershipOptionRestService.LIST_ALL_MEMBERSHIP_OPTIONS,
                WBuilder.waveData(MembershipOptionRestService.CLUB_ID_FILTER, clubId));
    }

    public void doListAllMembershipOptionsDone(final List<MembershipOptionFxo> list, final Wave wave) {
        // No table list is given to the error helper, since catalogue options aren't shown as rows
        // here.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Options catalogue", null, statusMessageProperty())) {
            return;
        }
        membershipCategoryFormController().setCatalogOptions(list);
    }

    /**
     * Saves the membership category edited in the form.
     */
    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        // Only one callback is held; a second save before the first reply replaces it.
        this.pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        // Linked options are copied from the form view into the FXO before that FXO is sent as the
        // body.
        membershipCategoryFormModel().view().syncLinkedOptionsToFxo();
        MembershipCategoryFxo fxo = membershipCategoryFormModel().object();
        // The selected club's id is copied to clubId, which is what rows are matched on. With no
        // club selected, the previous clubId stays.
        if (fxo.clubProperty().get() != null) {
            fxo.clubIdProperty().set(fxo.clubProperty().get().getId());
        }
        // A null form id means a category not yet saved, so it is created; otherwise it is updated
        // by its id.
        if (fxo.formIdProperty().get() == null) {
            returnData(MembershipCategoryRestService.class, MembershipCategoryRestService.CREATE_MEMBERSHIP_CATEGORY,
                    WBuilder.waveData(MembershipCategoryRestService.MEMBERSHIP_CATEGORY_BODY, fxo));
        } else {
            returnData(MembershipCategoryRestService.class, MembershipCategoryRestService.UPDATE_MEMBERSHIP_CATEGORY,
                    WBuilder.waveData(MembershipCategoryRestService.MEMBERSHIP_CATEGORY_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(MembershipCategoryRestService.MEMBERSHIP_CATEGORY_BODY, fxo));
        }
    }

    public void doCreateMembershipCategoryDone(final MembershipCategoryFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdateMembershipCategoryDone(final MembershipCategoryFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    /**
     * Shared by create and update replies. On error, the callback stays stored until the next save
     * replaces it.
     */
    private void handleSaveResult(final MembershipCategoryFxo result, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Type d'adhésion save", statusMessageProperty())) {
            return;
        }
        // Shows the id returned by the server, for example "Enregistré (id=12)".
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        // The reload is only requested here, so the callback below runs before the refreshed list
        // arrives.
        refreshList();
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            // Cleared after running so it fires once per successful save.
            pendingAfterSave = null;
        }
    }

    /**
     * Deletes one membership category.
     */
    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        // The result arrives in doDeleteMembershipCategoryDone.
        returnData(MembershipCategoryRestService.class, MembershipCategoryRestService.DELETE_MEMBERSHIP_CATEGORY,
                WBuilder.waveData(MembershipCategoryRestService.MEMBERSHIP_CATEGORY_ID, id));
    }

    public void doDeleteMembershipCategoryDone(final Boolean success, final Wave wave) {
        // Only the wave status decides the outcome; the Boolean result isn't read.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Type d'adhésion delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        refreshList();
    }
}
