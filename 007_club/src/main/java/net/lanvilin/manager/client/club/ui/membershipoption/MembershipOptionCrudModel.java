/*
 * Holds the option rows, club choices and status text for the screen and drives every server call
 * through rest-service waves. Requests go out with returnData, and results come back through the
 * matching do...Done handlers, which first check the wave for an error and then write the outcome
 * into the status message. Both the option and club result handlers resolve each row's club object
 * from its club id, so the match holds whichever list arrives last. The embedded form model
 * supplies the draft to save, and a callback stored by requestSaveFromForm runs once after a
 * successful save.
 */
package net.lanvilin.manager.client.club.ui.membershipoption;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxmapper.ClubFxMapper;
import net.lanvilin.manager.client.club.fxo.ClubFxo;
import net.lanvilin.manager.client.club.fxo.CourseFxo;
import net.lanvilin.manager.client.club.fxo.MembershipOptionFxo;
import net.lanvilin.manager.client.club.service.ClubRestService;
import net.lanvilin.manager.client.club.service.CourseRestService;
import net.lanvilin.manager.client.club.service.MembershipOptionRestService;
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

public final class MembershipOptionCrudModel
        extends DefaultObjectModel<MembershipOptionCrudModel, MembershipOptionCrudView, MembershipOptionCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(MembershipOptionCrudModel.class);

    /**
     * An empty anonymous subclass gives a mapper instance; it is used only to turn club results
     * into ClubDto choices.
     */
    private static final ClubFxMapper CLUB_MAPPER = new ClubFxMapper() {
    };

    @Link
    protected InnerComponent<MembershipOptionFormModel> membershipOptionForm;

    /**
     * Callback from the latest save request; each request replaces it, and only a successful save
     * result runs it and then clears it.
     */
    private Runnable pendingAfterSave;

    public MembershipOptionFormModel membershipOptionFormModel() {
        return membershipOptionForm.get();
    }

    @Override
    protected void initModel() {
        // Listening to each service's return wave type routes its results to the do...Done
        // handlers below; the org-change wave is handled in processWave.
        listen(MembershipOptionRestService.LIST_ALL_MEMBERSHIP_OPTIONS.returnWaveType());
        listen(MembershipOptionRestService.CREATE_MEMBERSHIP_OPTION.returnWaveType());
        listen(MembershipOptionRestService.UPDATE_MEMBERSHIP_OPTION.returnWaveType());
        listen(MembershipOptionRestService.DELETE_MEMBERSHIP_OPTION.returnWaveType());
        listen(ClubRestService.LIST_ALL_CLUBS.returnWaveType());
        listen(CourseRestService.LIST_ALL_COURSES.returnWaveType());
        listen(WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED);
    }

    @Override
    protected void initInnerComponents() {
        membershipOptionForm.get();
    }

    @Override
    protected void bind() {
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
        // A workspace organisation change reloads the list, so the club filter from the new
        // context is applied.
        if (WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED.equals(wave.waveType())) {
            refreshList();
        }
    }

    /**
     * Returns null when the context service cannot be obtained; the value is sent as the option
     * list's club filter.
     */
    private Long workspaceClubFilterId() {
        final WorkspaceOrgContextService org = getService(WorkspaceOrgContextService.class);
        return org != null ? org.currentClubId() : null;
    }

    public ObservableList<MembershipOptionFxo> rows() {
        return object().rows();
    }

    public ObservableList<ClubDto> clubChoices() {
        return object().clubChoices();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    @Override
    public void refreshList() {
        // The loading text stays until a result handler replaces it with a count or an error.
        statusMessageProperty().set("Chargement…");
        returnData(MembershipOptionRestService.class, MembershipOptionRestService.LIST_ALL_MEMBERSHIP_OPTIONS,
                WBuilder.waveData(MembershipOptionRestService.CLUB_ID_FILTER, workspaceClubFilterId()));
        returnData(ClubRestService.class, ClubRestService.LIST_ALL_CLUBS);
    }

    public void doListAllMembershipOptionsDone(final List<MembershipOptionFxo> list, final Wave wave) {
        // On a fetch error the helper receives the rows and status, returns true and this handler
        // stops before touching the rows.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Options d'adhésion", rows(), statusMessageProperty())) {
            return;
        }
        // Club objects are resolved before the rows are published, so the club column can show a
        // label at once.
        MembershipTableSupport.matchClubs(list, clubChoices(), MembershipOptionFxo::clubIdProperty, MembershipOptionFxo::clubProperty);
        rows().setAll(list);
        // For example, three returned options give the status "3 option(s)".
        statusMessageProperty().set(list.size() + " option(s)");
    }

    public void doListAllClubsDone(final List<ClubFxo> clubs, final Wave wave) {
        // A null club list is ignored without an error check; the combo gets the same observable
        // list, so later setAll calls update it directly.
        if (clubs != null) {
            clubChoices().setAll(clubs.stream().map(CLUB_MAPPER::toDto).toList());
            membershipOptionFormModel().view().clubCombo().setItems(clubChoices());
            // Rows loaded before the clubs arrived get their club objects resolved here.
            MembershipTableSupport.matchClubs(rows(), clubChoices(), MembershipOptionFxo::clubIdProperty, MembershipOptionFxo::clubProperty);
        }
    }

    /**
     * Charge les créneaux des cours du club dans le catalogue du formulaire ; vide le catalogue si aucun club.
     */
    public void loadTimeSlotsForClub(final Long clubId) {
        // Without a club the catalog is emptied at once and no request is sent.
        if (clubId == null) {
            membershipOptionFormModel().view()
                    .controller().setTimeSlotCatalog(List.of());
            return;
        }
        returnData(CourseRestService.class, CourseRestService.LIST_ALL_COURSES,
                WBuilder.waveData(CourseRestService.CLUB_ID_FILTER, clubId));
    }

    public void doListAllCoursesDone(final List<CourseFxo> courses, final Wave wave) {
        // Null is passed instead of rows, so on error only the status changes and the current
        // catalog is kept.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Cours (créneaux option)", null, statusMessageProperty())) {
            return;
        }
        final var items = new ArrayList<MembershipOptionTimeSlotItem>();
        if (courses != null) {
            for (final var course : courses) {
                // Null and inactive courses are skipped, and slots that convert to null are
                // dropped; two active courses with 2 and 3 slots give at most 5 items.
                if (course == null || !course.activeProperty().get()) {
                    continue;
                }
                for (final var slot : course.timeSlots()) {
                    final var item = MembershipOptionFormController.toSlotItem(course, slot);
                    if (item != null) {
                        items.add(item);
                    }
                }
            }
        }
        membershipOptionFormModel().view()
                .controller().setTimeSlotCatalog(items);
    }

    /**
     * The slot selection is synced into the form object before the club id is copied and the
     * request is built, so the body holds what the form shows. When no club object is selected,
     * the existing clubId is kept. A null form id means create; otherwise update sends both the id
     * and the body.
     */
    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final var fxo = membershipOptionFormModel().object();
        membershipOptionFormModel().view().syncTimeSlotIdsToFxo();
        if (fxo.clubProperty().get() != null) {
            fxo.clubIdProperty().set(fxo.clubProperty().get().getId());
        }
        if (fxo.formIdProperty().get() == null) {
            returnData(MembershipOptionRestService.class, MembershipOptionRestService.CREATE_MEMBERSHIP_OPTION,
                    WBuilder.waveData(MembershipOptionRestService.MEMBERSHIP_OPTION_BODY, fxo));
        } else {
            returnData(MembershipOptionRestService.class, MembershipOptionRestService.UPDATE_MEMBERSHIP_OPTION,
                    WBuilder.waveData(MembershipOptionRestService.MEMBERSHIP_OPTION_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(MembershipOptionRestService.MEMBERSHIP_OPTION_BODY, fxo));
        }
    }

    public void doCreateMembershipOptionDone(final MembershipOptionFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdateMembershipOptionDone(final MembershipOptionFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    /**
     * Shared by create and update. On error it returns before the callback, which stays stored
     * until the next save request replaces it. On success the saved id is shown, the list is
     * reloaded and the callback runs once.
     */
    private void handleSaveResult(final MembershipOptionFxo result, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Option save", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        refreshList();
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    /**
     * Called once for each id by the view's bulk delete; every result triggers its own list
     * reload.
     */
    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(MembershipOptionRestService.class, MembershipOptionRestService.DELETE_MEMBERSHIP_OPTION,
                WBuilder.waveData(MembershipOptionRestService.MEMBERSHIP_OPTION_ID, id));
    }

    /**
     * The Boolean payload is not inspected; only the wave's error status decides between the error
     * path and "Supprimé".
     */
    public void doDeleteMembershipOptionDone(final Boolean success, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Option delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        refreshList();
    }
}
