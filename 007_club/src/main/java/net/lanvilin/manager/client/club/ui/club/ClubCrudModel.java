/*
 * Holds the clubs screen's data and drives its server calls. Each request goes out through
 * returnData, and its reply arrives as one of the return waves registered in initModel and is
 * handled by the matching do…Done method, which updates the observable lists or the status text
 * bound to the view. The fetched club list is cached and filtered again for the current workspace
 * area whenever the organisation context changes. Saving chains the club save and then its
 * activities, while deletion first collects impact reports one club at a time before the view asks
 * for confirmation. Pending fields carry state from each request to its reply.
 */
package net.lanvilin.manager.client.club.ui.club;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.ClubFxo;
import net.lanvilin.manager.client.club.service.ClubRestService;
import net.lanvilin.manager.client.common.context.AppContextService;
import net.lanvilin.manager.client.common.context.ClientAppArea;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextWaves;
import net.lanvilin.manager.client.common.fxmapper.DisciplineFxMapper;
import net.lanvilin.manager.client.common.fxmapper.DistrictFxMapper;
import net.lanvilin.manager.client.common.fxmapper.StyleFxMapper;
import net.lanvilin.manager.client.common.fxo.DisciplineFxo;
import net.lanvilin.manager.client.common.fxo.DistrictFxo;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.client.common.service.DisciplineRestService;
import net.lanvilin.manager.client.common.service.DistrictRestService;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.service.StyleRestService;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.ClubDeletionImpactDto;
import net.lanvilin.manager.dto.DisciplineDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.StyleDto;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clubs list and club-form shell communication.
 *
 * <p>ClubCrudModel class.</p>
 */
public final class ClubCrudModel extends DefaultObjectModel<ClubCrudModel, ClubCrudView, ClubCrudViewObject>
    implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(ClubCrudModel.class);
    /**
     * The mappers are empty anonymous subclasses shared by all instances; they turn catalog Fxo
     * objects into the DTOs that the choice lists hold.
     */
    private static final StyleFxMapper STYLE_MAPPER = new StyleFxMapper() {};
    private static final DisciplineFxMapper DISCIPLINE_MAPPER = new DisciplineFxMapper() {};
    private static final DistrictFxMapper COMITE_MAPPER = new DistrictFxMapper() {};

    /** Club form inner component (see {@link #clubFormModel()}). */
    @Link
    protected InnerComponent<ClubFormModel> clubForm;

    /** Club form model. */
    public ClubFormModel clubFormModel() {
        return clubForm.get();
    }

    /**
     * State kept between a request and its reply: the callback and style ids of the save in
     * progress, and the ids, collected impacts and next position of the deletion analysis.
     */
    private Runnable pendingAfterSave;
    private List<Long> pendingStyleIds = List.of();
    private List<Long> pendingDeleteIds = List.of();
    private final List<ClubDeletionImpactDto> pendingDeleteImpacts = new ArrayList<>();
    private int pendingDeleteImpactIndex;

    @Override
    protected void initModel() {
        // Each reply handled by a do…Done method below has its return wave type registered here,
        // along with the workspace organisation change.
        listen(ClubRestService.LIST_ALL_CLUBS.returnWaveType());
        listen(ClubRestService.GET_CLUB.returnWaveType());
        listen(ClubRestService.CREATE_CLUB.returnWaveType());
        listen(ClubRestService.UPDATE_CLUB.returnWaveType());
        listen(ClubRestService.DELETE_CLUB.returnWaveType());
        listen(ClubRestService.GET_CLUB_DELETION_IMPACT.returnWaveType());
        listen(ClubRestService.GET_CLUB_STYLES.returnWaveType());
        listen(ClubRestService.SET_CLUB_STYLES.returnWaveType());
        listen(DistrictRestService.LIST_ALL_COMITES.returnWaveType());
        listen(DisciplineRestService.LIST_ALL_DISCIPLINES.returnWaveType());
        listen(StyleRestService.LIST_ALL_STYLES.returnWaveType());
        listen(WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED);
    }

    @Override
    protected void initInnerComponents() {
        // Getting the inner form once during initialisation makes it available before a save reads
        // clubFormModel().
        clubForm.get();
    }

    @Override
    protected void bind() {
        // Through this binding, each status set call in this model appears in the view's status
        // label.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    /** Full club list; the workspace area (club vs district) filters what {@link ClubCrudViewObject#rows()} displays. */
    private java.util.List<ClubFxo> allClubs = java.util.List.of();

    @Override
    protected void processWave(final Wave wave) {
        // Only the organisation change is handled here; it filters the cached list again without
        // fetching it again.
        if (WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED.equals(wave.waveType())) {
            applyWorkspaceOrgFilter();
        }
    }

    /** <p>rows.</p> @return a {@link javafx.collections.ObservableList} object. */
    public ObservableList<ClubFxo> rows() {
        return object().rows();
    }

    /** <p>comiteChoices.</p> @return a {@link javafx.collections.ObservableList} object. */
    public ObservableList<DistrictDto> comiteChoices() {
        return object().comiteChoices();
    }

    /** <p>disciplines.</p> @return a {@link javafx.collections.ObservableList} object. */
    public ObservableList<DisciplineDto> disciplines() {
        return object().disciplines();
    }

    /** <p>allStyles.</p> @return a {@link javafx.collections.ObservableList} object. */
    public ObservableList<StyleDto> allStyles() {
        return object().allStyles();
    }

    /** <p>statusMessageProperty.</p> @return a {@link javafx.beans.property.StringProperty} object. */
    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    /**
     * <p>refreshList.</p>
     */
    public void refreshList() {
        // The four requests go out back to back without waiting for each other; each reply is
        // handled by its own do…Done method, and the club reply replaces this status with the club
        // count.
        statusMessageProperty().set("Chargement...");
        returnData(ClubRestService.class, ClubRestService.LIST_ALL_CLUBS);
        returnData(DistrictRestService.class, DistrictRestService.LIST_ALL_COMITES);
        returnData(DisciplineRestService.class, DisciplineRestService.LIST_ALL_DISCIPLINES);
        returnData(StyleRestService.class, StyleRestService.LIST_ALL_STYLES);
    }

    /**
     * <p>doListAllClubsDone.</p>
     *
     * @param list  a {@link java.util.List} object.
     * @param wave a {@link org.jrebirth.af.api.wave.Wave} object.
     */
    public void doListAllClubsDone(final List<ClubFxo> list, final Wave wave) {
        // On a failed fetch the helper receives the rows and the status property, and this returns
        // early, so the cached list and the current filter stay as they were.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Clubs", rows(), statusMessageProperty())) {
            return;
        }
        // The cached copy is immutable and a null reply counts as empty; List.copyOf also refuses
        // null elements.
        allClubs = list != null ? List.copyOf(list) : List.of();
        applyWorkspaceOrgFilter();
    }

    private void applyWorkspaceOrgFilter() {
        // Filtering always starts from the full cached list, so switching area or organisation can
        // bring back clubs that were hidden before.
        final java.util.List<ClubFxo> filtered = filterClubsForWorkspace(allClubs);
        rows().setAll(filtered);
        // The count is of the visible clubs after filtering, not of all the clubs fetched.
        statusMessageProperty().set(filtered.size() + " club(s)");
        // The view is told to update only after rows hold the new filtered result.
        view().updateSingleClubLayout();
    }

    private java.util.List<ClubFxo> filterClubsForWorkspace(final List<ClubFxo> source) {
        if (source == null || source.isEmpty()) {
            return List.of();
        }
        final AppContextService appContext = getService(AppContextService.class);
        final WorkspaceOrgContextService org = getService(WorkspaceOrgContextService.class);
        // Without either context service no filter can be computed, so the whole list is shown.
        if (appContext == null || org == null) {
            return source;
        }
        final ClientAppArea area = appContext.getContext().getArea();
        // In the club area only the current club is kept: with current club id 7 only clubs whose
        // id is 7 remain, and with no current club the result is empty.
        if (area == ClientAppArea.CLUB) {
            final Long clubId = org.currentClubId();
            if (clubId == null) {
                return List.of();
            }
            return source.stream().filter(c -> clubId.equals(c.getId())).toList();
        }
        // In the district area a club is kept when its comité's id equals the current district id;
        // clubs with no comité are dropped, and with no current district the result is empty.
        if (area == ClientAppArea.DISTRICT) {
            final Long districtId = org.currentDistrictId();
            if (districtId == null) {
                return List.of();
            }
            return source.stream()
                .filter(c -> {
                    final ObjectProperty<DistrictDto> p = c.comiteProperty();
                    final DistrictDto dc = p.get();
                    return dc != null && districtId.equals(dc.getId());
                })
                .toList();
        }
        // Any other area shows the full list unfiltered.
        return source;
    }

    /**
     * <p>doListAllComitesDone.</p>
     *
     * @param list  a {@link java.util.List} object.
     * @param wave a {@link org.jrebirth.af.api.wave.Wave} object.
     */
    public void doListAllComitesDone(final List<DistrictFxo> list, final Wave wave) {
        // A null reply leaves the current choices unchanged; otherwise each Fxo is mapped to its
        // catalog DTO and the whole list is replaced. The disciplines and styles handlers below
        // follow the same rule.
        if (list != null) {
            comiteChoices().setAll(list.stream().map(COMITE_MAPPER::toCatalogDto).toList());
        }
    }

    /**
     * <p>doListAllDisciplinesDone.</p>
     *
     * @param list  a {@link java.util.List} object.
     * @param wave a {@link org.jrebirth.af.api.wave.Wave} object.
     */
    public void doListAllDisciplinesDone(final List<DisciplineFxo> list, final Wave wave) {
        if (list != null) {
            disciplines().setAll(list.stream().map(DISCIPLINE_MAPPER::toDto).toList());
        }
    }

    /**
     * <p>doListAllStylesDone.</p>
     *
     * @param list  a {@link java.util.List} object.
     * @param wave a {@link org.jrebirth.af.api.wave.Wave} object.
     */
    public void doListAllStylesDone(final List<StyleFxo> list, final Wave wave) {
        if (list != null) {
            allStyles().setAll(list.stream().map(STYLE_MAPPER::toDto).toList());
        }
    }

    /**
     * <p>loadClubStyles.</p>
     *
     * @param clubId a long.
     */
    public void loadClubStyles(final long clubId) {
        // The club's selected style ids come back in doGetClubStylesDone.
        returnData(ClubRestService.class, ClubRestService.GET_CLUB_STYLES,
            WBuilder.waveData(ClubRestService.CLUB_ID, clubId));
    }

    /**
     * <p>loadClubForForm.</p>
     *
     * @param clubId a long.
     */
    public void loadClubForForm(final long clubId) {
        // The club comes back in doGetClubDone, which passes it to the view's form refresh.
        returnData(ClubRestService.class, ClubRestService.GET_CLUB,
            WBuilder.waveData(ClubRestService.CLUB_ID, clubId));
    }

    /**
     * <p>doGetClubDone.</p>
     *
     * @param club a {@link net.lanvilin.manager.client.club.fxo.ClubFxo} object.
     * @param wave a {@link org.jrebirth.af.api.wave.Wave} object.
     */
    public void doGetClubDone(final ClubFxo club, final Wave wave) {
        // A failed load is reported in the status text and leaves the form as it is; a null club
        // is ignored as well.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Club load", statusMessageProperty())) {
            return;
        }
        if (club != null) {
            view().refreshClubForm(club);
        }
    }

    /**
     * <p>doGetClubStylesDone.</p>
     *
     * @param styleIds a {@link java.util.List} object.
     * @param wave a {@link org.jrebirth.af.api.wave.Wave} object.
     */
    public void doGetClubStylesDone(final List<Long> styleIds, final Wave wave) {
        // Error message is not shown to the user for this load
        if (LanvilinRestWaves.ifFetchError(wave, LOG, "Club styles load", err -> {})) {
            return;
        }
        // A null reply reaches the view as an empty list.
        view().onClubStylesLoaded(styleIds != null ? styleIds : List.of());
    }

    /**
     * <p>requestSaveFromForm.</p>
     *
     * @param styleIds a {@link java.util.List} object.
     * @param afterSuccessOnJat a {@link java.lang.Runnable} object.
     */
    public void requestSaveFromForm(final List<Long> styleIds, final Runnable afterSuccessOnJat) {
        // The callback and style ids are stored because they are only used after the club save's
        // reply arrives, in handleSaveResult and doSetClubStylesDone.
        this.pendingAfterSave = afterSuccessOnJat;
        this.pendingStyleIds = styleIds != null ? styleIds : List.of();
        statusMessageProperty().set("Enregistrement...");

        final ClubFxo fxo = clubFormModel().object();

        // A null form id marks a club not yet saved and sends a create; otherwise an update is
        // sent with that id and the same body taken from the inner form's object.
        if (fxo.formIdProperty().get() == null) {
            returnData(ClubRestService.class, ClubRestService.CREATE_CLUB,
                WBuilder.waveData(ClubRestService.CLUB_BODY, fxo));
        } else {
            returnData(ClubRestService.class, ClubRestService.UPDATE_CLUB,
                WBuilder.waveData(ClubRestService.CLUB_ID, fxo.formIdProperty().get()),
                WBuilder.waveData(ClubRestService.CLUB_BODY, fxo));
        }
    }

    /**
     * <p>doCreateClubDone.</p>
     *
     * @param result a {@link net.lanvilin.manager.client.club.fxo.ClubFxo} object.
     * @param wave a {@link org.jrebirth.af.api.wave.Wave} object.
     */
    public void doCreateClubDone(final ClubFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    /**
     * <p>doUpdateClubDone.</p>
     *
     * @param result a {@link net.lanvilin.manager.client.club.fxo.ClubFxo} object.
     * @param wave a {@link org.jrebirth.af.api.wave.Wave} object.
     */
    public void doUpdateClubDone(final ClubFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    /**
     * Second step of a save: the activities are sent with the id from the save reply, which for a
     * new club is only known at this point. If the save failed, the style ids and callback stay
     * pending and nothing more is sent.
     */
    private void handleSaveResult(final ClubFxo result, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Club save", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Enregistrement des activités...");
        returnData(ClubRestService.class, ClubRestService.SET_CLUB_STYLES,
            WBuilder.waveData(ClubRestService.CLUB_ID, result.getId()),
            WBuilder.waveData(ClubRestService.STYLE_ID_LIST, pendingStyleIds));
    }

    /**
     * <p>doSetClubStylesDone.</p>
     *
     * @param success a {@link java.lang.Boolean} object.
     * @param wave a {@link org.jrebirth.af.api.wave.Wave} object.
     */
    public void doSetClubStylesDone(final Boolean success, final Wave wave) {
        // Unlike the club save, a styles error reaches the status text through this handler's own
        // message consumer.
        if (LanvilinRestWaves.ifFetchError(wave, LOG, "Club styles save",
            err -> statusMessageProperty().set("Erreur activités : " + err))) {
            return;
        }
        statusMessageProperty().set("Enregistré");
        // The save chain ends here: the style ids are cleared, the list reloads, and the caller's
        // callback runs once and is then dropped, so a later save cannot run it again.
        pendingStyleIds = List.of();
        refreshList();
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    /**
     * <p>requestDeleteWithImpact.</p>
     *
     * @param ids a {@link java.util.List} object.
     */
    public void requestDeleteWithImpact(final List<Long> ids) {
        // A null or empty selection does nothing and leaves the status untouched.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // Starting a new analysis copies the ids and resets the collected impacts and the position
        // to the first id.
        this.pendingDeleteIds = List.copyOf(ids);
        this.pendingDeleteImpacts.clear();
        this.pendingDeleteImpactIndex = 0;
        statusMessageProperty().set("Analyse suppression...");
        fetchNextDeletionImpact();
    }

    private void fetchNextDeletionImpact() {
        // Once every id has been asked for, the state is reset before the view is called, and the
        // ids are first kept in a local that the confirm action uses to delete each one
        // separately. For ids [3, 5], impacts are fetched for 3 and then for 5, and confirming
        // sends two DELETE_CLUB requests.
        if (pendingDeleteImpactIndex >= pendingDeleteIds.size()) {
            final List<ClubDeletionImpactDto> impacts = List.copyOf(pendingDeleteImpacts);
            final List<Long> ids = pendingDeleteIds;
            pendingDeleteIds = List.of();
            pendingDeleteImpacts.clear();
            pendingDeleteImpactIndex = 0;
            statusMessageProperty().set("Prêt");
            view().confirmDeleteWithImpact(impacts, () -> ids.forEach(this::delete));
            return;
        }
        // Only one impact request is out at a time; the next one is sent from the reply handler of
        // the previous one.
        final Long id = pendingDeleteIds.get(pendingDeleteImpactIndex);
        returnData(ClubRestService.class, ClubRestService.GET_CLUB_DELETION_IMPACT,
            WBuilder.waveData(ClubRestService.CLUB_ID, id));
    }

    /**
     * <p>doGetClubDeletionImpactDone.</p>
     *
     * @param impact a {@link net.lanvilin.manager.dto.ClubDeletionImpactDto} object.
     * @param wave a {@link org.jrebirth.af.api.wave.Wave} object.
     */
    public void doGetClubDeletionImpactDone(final ClubDeletionImpactDto impact, final Wave wave) {
        // A failed impact request ends the whole analysis: the state is cleared and no
        // confirmation is shown.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Club deletion impact", statusMessageProperty())) {
            pendingDeleteIds = List.of();
            pendingDeleteImpacts.clear();
            pendingDeleteImpactIndex = 0;
            return;
        }
        // A null impact adds nothing but still moves to the next id, so the confirmation can list
        // fewer impacts than clubs.
        if (impact != null) {
            pendingDeleteImpacts.add(impact);
        }
        pendingDeleteImpactIndex++;
        fetchNextDeletionImpact();
    }

    /**
     * <p>delete.</p>
     *
     * @param id a long.
     */
    public void delete(final long id) {
        statusMessageProperty().set("Suppression...");
        // Each club sends its own delete request, and each successful reply reloads the full list.
        returnData(ClubRestService.class, ClubRestService.DELETE_CLUB,
            WBuilder.waveData(ClubRestService.CLUB_ID, id));
    }

    /**
     * <p>doDeleteClubDone.</p>
     *
     * @param success a {@link java.lang.Boolean} object.
     * @param wave a {@link org.jrebirth.af.api.wave.Wave} object.
     */
    public void doDeleteClubDone(final Boolean success, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Club delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprime");
        refreshList();
    }

}
