/*
 * Holds the state of the membership reduction CRUD tab and turns user actions into REST waves
 * whose replies update it. refreshList requests the reductions, filtered by the workspace club,
 * and the club list; the replies fill the table rows and club choices and link each row to its
 * club object. Saving reads the linked form model's object and sends a create or an update, then a
 * successful reply refreshes the list and runs the callback kept in pendingAfterSave. Choosing a
 * club loads that club's membership categories into the form controller's catalog.
 */
package net.lanvilin.manager.client.club.ui.membershipreduction;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxmapper.ClubFxMapper;
import net.lanvilin.manager.client.club.fxo.ClubFxo;
import net.lanvilin.manager.client.club.fxo.MembershipCategoryFxo;
import net.lanvilin.manager.client.club.fxo.MembershipReductionFxo;
import net.lanvilin.manager.client.club.service.ClubRestService;
import net.lanvilin.manager.client.club.service.MembershipCategoryRestService;
import net.lanvilin.manager.client.club.service.MembershipReductionRestService;
import net.lanvilin.manager.client.club.ui.membership.MembershipTableSupport;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextWaves;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.ClubDto;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link MembershipReductionCrudModel} used to manage membership reductions REST waves.
 */
public final class MembershipReductionCrudModel extends DefaultObjectModel<MembershipReductionCrudModel, MembershipReductionCrudView, MembershipReductionCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(MembershipReductionCrudModel.class);
    /**
     * Anonymous subclass of the club mapper, used only to turn each ClubFxo from the club list
     * into a ClubDto for the club choices.
     */
    private static final ClubFxMapper CLUB_MAPPER = new ClubFxMapper() {
    };

    @Link
    protected InnerComponent<MembershipReductionFormModel> membershipReductionForm;

    /**
     * Single slot for the callback of the save in flight: a new save request replaces it, a
     * successful save runs then clears it, and a failed save leaves it in place until the next
     * request.
     */
    private Runnable pendingAfterSave;

    /**
     * @return MembershipReduction form model.
     */
    public MembershipReductionFormModel membershipReductionFormModel() {
        return membershipReductionForm.get();
    }

    /**
     * @see org.jrebirth.af.core.ui.AbstractModel#initModel()
     */
    @Override
    protected void initModel() {
        // Each REST call this model makes returns on its own wave type; listening to all of them
        // lets their replies reach the matching do…Done handlers.
        this.listen(MembershipReductionRestService.LIST_ALL_MEMBERSHIP_REDUCTIONS.returnWaveType());
        this.listen(MembershipReductionRestService.CREATE_MEMBERSHIP_REDUCTION.returnWaveType());
        this.listen(MembershipReductionRestService.UPDATE_MEMBERSHIP_REDUCTION.returnWaveType());
        this.listen(MembershipReductionRestService.DELETE_MEMBERSHIP_REDUCTION.returnWaveType());
        this.listen(ClubRestService.LIST_ALL_CLUBS.returnWaveType());
        this.listen(MembershipCategoryRestService.LIST_ALL_MEMBERSHIP_CATEGORIES.returnWaveType());
        this.listen(WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED);
    }

    /**
     * @see org.jrebirth.af.core.ui.AbstractModel#initInnerComponents()
     */
    @Override
    protected void initInnerComponents() {
        // Resolves the linked form component during initialisation, before any reply handler asks
        // for its view or controller.
        membershipReductionForm.get();
    }

    /**
     * @see org.jrebirth.af.core.ui.AbstractModel#bind()
     */
    @Override
    protected void bind() {
        // Every status text set in this model shows in the label through this binding.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    /**
     * @see org.jrebirth.af.api.wave.WaveProcessor#processWave(org.jrebirth.af.api.wave.Wave)
     */
    @Override
    protected void processWave(final Wave wave) {
        // Only the workspace change is handled here; switching club reloads the list under the new
        // filter.
        if (WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED.equals(wave.waveType())) {
            refreshList();
        }
    }

    /**
     * @return active workspace club id or {@code null} when no workspace context service is available
     */
    private Long workspaceClubFilterId() {
        final WorkspaceOrgContextService org = getService(WorkspaceOrgContextService.class);
        // Without the service the filter is null, and that null is what refreshList sends as
        // CLUB_ID_FILTER.
        return org != null ? org.currentClubId() : null;
    }

    /**
     * @return data list
     */
    public ObservableList<MembershipReductionFxo> rows() {
        return object().rows();
    }

    /**
     * @return observable list
     */
    public ObservableList<ClubDto> clubChoices() {
        return object().clubChoices();
    }

    /**
     * @return status observable property
     */
    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    /**
     * Refreshes the data list.
     */
    public void refreshList() {
        statusMessageProperty().set("Chargement…");
        // Two independent requests: the reductions and the clubs can return in either order, so
        // both handlers link rows to clubs.
        returnData(MembershipReductionRestService.class, MembershipReductionRestService.LIST_ALL_MEMBERSHIP_REDUCTIONS,
                   WBuilder.waveData(MembershipReductionRestService.CLUB_ID_FILTER, workspaceClubFilterId()));
        returnData(ClubRestService.class, ClubRestService.LIST_ALL_CLUBS);
    }

    /**
     * Handles the returning wave.
     *
     * @param result the result
     * @param wave   the wave
     */
    public void doListAllMembershipReductionsDone(final List<MembershipReductionFxo> result, final Wave wave) {
        // The error helper receives the rows and the status property; when it reports an error
        // nothing below runs.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Réductions d'adhésion", rows(), statusMessageProperty())) {
            return;
        }
        // Links each row to a club choice through its club id; if the clubs reply has not arrived
        // yet, doListAllClubsDone repeats this later.
        MembershipTableSupport.matchClubs(result, clubChoices(), MembershipReductionFxo::clubIdProperty, MembershipReductionFxo::clubProperty);
        rows().setAll(result);
        // For example three results give the status "3 réduction(s)".
        statusMessageProperty().set(result.size() + " réduction(s)");
    }

    /**
     * Handles the returning wave.
     *
     * @param result the result
     * @param wave   the wave
     */
    public void doListAllClubsDone(final List<ClubFxo> result, final Wave wave) {
        // A null club list is ignored and the previous choices stay.
        if (result != null) {
            clubChoices().setAll(result.stream().map(CLUB_MAPPER::toDto).toList());
            final MembershipReductionFormView formView = membershipReductionFormModel().view();
            // The form's club combo is given the same observable list the table rows are matched
            // against.
            formView.clubCombo().setItems(clubChoices());
            MembershipTableSupport.matchClubs(rows(), clubChoices(), MembershipReductionFxo::clubIdProperty, MembershipReductionFxo::clubProperty);
        }
    }

    /**
     * Loads categories for the given club into the form.
     *
     * @param clubId the selected club id
     */
    public void loadCategoriesForClub(final Long clubId) {

        // A null club clears the form's catalog at once, without a request.
        if (clubId == null) {
            final MembershipReductionFormView formView = membershipReductionFormModel().view();
            final MembershipReductionFormController formController = formView.controller();
            formController.setCategoryCatalog(List.of());
            return;
        }

        // The reply goes to doListAllMembershipCategoriesDone, which fills the catalog for this
        // club.
        returnData(MembershipCategoryRestService.class, MembershipCategoryRestService.LIST_ALL_MEMBERSHIP_CATEGORIES,
                   WBuilder.waveData(MembershipCategoryRestService.CLUB_ID_FILTER, clubId));
    }

    /**
     * Handles the returning wave.
     *
     * @param result the categories
     * @param wave   the wave
     */
    public void doListAllMembershipCategoriesDone(final List<MembershipCategoryFxo> result, final Wave wave) {
        // No row list is passed here, as this reply feeds only the form's catalog, not the table.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Types d'adhésion (réduction)", null, statusMessageProperty())) {
            return;
        }
        final List<MembershipReductionCategoryItem> items = new ArrayList<>();
        if (result != null) {
            for (final MembershipCategoryFxo c : result) {
                final MembershipReductionCategoryItem item = MembershipReductionFormController.toCategoryItem(c);
                // Categories that toCategoryItem maps to null are dropped; a null result gives an
                // empty catalog.
                if (item != null) {
                    items.add(item);
                }
            }
        }
        final MembershipReductionFormView formView = membershipReductionFormModel().view();
        final MembershipReductionFormController formController = formView.controller();
        formController.setCategoryCatalog(items);
    }

    /**
     * Requests persistence of the form payload.
     *
     * @param afterSuccessOnJat callback executing on JAT
     */
    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {

        // Stored before the request so the success handler can run it once the server replies.
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");

        final MembershipReductionFxo fxo = membershipReductionFormModel().object();
        final MembershipReductionFormView formView = membershipReductionFormModel().view();

        // The form's category selection and selected club are copied into the object first, so the
        // body sent carries their ids.
        formView.syncCategoryIdsToFxo();
        if (fxo.clubProperty().get() != null) {
            fxo.clubIdProperty().set(fxo.clubProperty().get().getId());
        }

        // A null form id means a new reduction and a create call; otherwise the id selects the
        // reduction to update.
        if (fxo.formIdProperty().get() == null) {
            returnData(MembershipReductionRestService.class, MembershipReductionRestService.CREATE_MEMBERSHIP_REDUCTION,
                       WBuilder.waveData(MembershipReductionRestService.MEMBERSHIP_REDUCTION_BODY, fxo));
        } else {
            returnData(MembershipReductionRestService.class, MembershipReductionRestService.UPDATE_MEMBERSHIP_REDUCTION,
                       WBuilder.waveData(MembershipReductionRestService.MEMBERSHIP_REDUCTION_ID, fxo.formIdProperty().get()),
                       WBuilder.waveData(MembershipReductionRestService.MEMBERSHIP_REDUCTION_BODY, fxo));
        }
    }

    /**
     * Handles the returning wave.
     *
     * @param result the saved FXO
     * @param wave   the wave
     */
    public void doCreateMembershipReductionDone(final MembershipReductionFxo result, final Wave wave) {
        // Create and update replies share one handler.
        handleSaveResult(result, wave);
    }

    /**
     * Handles the returning wave.
     *
     * @param result the saved FXO
     * @param wave   the wave
     */
    public void doUpdateMembershipReductionDone(final MembershipReductionFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    /**
     * Handles the returning wave.
     *
     * @param result the operation result
     * @param wave   the wave
     */
    public void doDeleteMembershipReductionDone(final Boolean result, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Réduction delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        // Reloads the table so it reflects the deletion; refreshList at once replaces "Supprimé"
        // with its loading text.
        refreshList();
    }

    /**
     * Requests deletion of the membership reduction with the given id.
     *
     * @param id the membership reduction id
     */
    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(MembershipReductionRestService.class, MembershipReductionRestService.DELETE_MEMBERSHIP_REDUCTION,
                   WBuilder.waveData(MembershipReductionRestService.MEMBERSHIP_REDUCTION_ID, id));
    }

    /**
     * Handles the returning wave.
     *
     * @param result the saved FXO
     * @param wave   the wave
     */
    private void handleSaveResult(final MembershipReductionFxo result, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Réduction save", statusMessageProperty())) {
            return;
        }
        // For instance a saved object with id 12 gives "Enregistré (id=12)", which refreshList on
        // the next line replaces at once with its loading text.
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        refreshList();
        // The callback runs after the refresh is requested, not after the list reply arrives.
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            // Cleared so the callback runs at most once per save.
            pendingAfterSave = null;
        }
    }
}
