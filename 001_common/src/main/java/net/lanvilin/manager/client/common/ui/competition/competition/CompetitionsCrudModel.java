/*
 * Drives the competition CRUD screen. It requests competitions, organizer catalogs (federations,
 * leagues, districts, clubs), weight categories and places through REST service waves, and the
 * matching do…Done handlers copy each reply into the view object's observable lists and into the
 * embedded form model. The view object keeps the master catalogs, and prepareNewDraft or
 * prepareEditDraft copies them into the form's own choice lists before loading a draft. Saving
 * stores a callback, sends a create or update wave, and a successful reply reloads the list and
 * then runs that callback once. Progress and result messages all go to one string property that is
 * bound to the view's status label.
 */
package net.lanvilin.manager.client.common.ui.competition.competition;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextWaves;
import net.lanvilin.manager.client.common.fxmapper.CompetitionsFxMapper;
import net.lanvilin.manager.client.common.fxo.CompetitionsFxo;
import net.lanvilin.manager.client.common.service.CompetitionClubFormRestService;
import net.lanvilin.manager.client.common.service.CompetitionRestService;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.service.PersonScopeMandateReferentialRestService;
import net.lanvilin.manager.client.common.service.WeightCategoryCatalogRestService;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.CompetitionDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.PlaceDto;
import net.lanvilin.manager.dto.WeightCategoryDto;
import net.lanvilin.manager.util.CompetitionOrganizerDefaults;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CRUD compétitions : liste + {@link CompetitionsFormModel} intégré.
 */
public final class CompetitionsCrudModel
        extends DefaultObjectModel<CompetitionsCrudModel, CompetitionsCrudView, CompetitionsCrudViewObject>
        implements RefreshableCrudPanel {

    /**
     * Passed to the LanvilinRestWaves error helpers, so fetch failures are logged under this
     * class.
     */
    private static final Logger LOG = LoggerFactory.getLogger(CompetitionsCrudModel.class);

    /**
     * Single shared mapper that converts CompetitionDto to CompetitionsFxo and back, and that also
     * fills blank drafts.
     */
    private static final CompetitionsFxMapper MAPPER = CompetitionsFxMapper.INSTANCE;

    @Link
    protected InnerComponent<CompetitionsFormModel> competitionsForm;

    /**
     * Callback stored by requestSaveFromForm and run at most once, after a successful create or
     * update reply, then cleared. A second save sent before the reply replaces it.
     */
    private Runnable pendingAfterSave;

    public CompetitionsFormModel competitionsFormModel() {
        return competitionsForm.get();
    }

    /**
     * Always false here, and every FXO this model maps or loads also has its club-local flag
     * forced to false.
     */
    public boolean clubLocalMode() {
        return false;
    }

    /**
     * Subscribes to the reply wave type of every request this model sends, plus the workspace-org
     * change signal. A reply type missing from this list would not reach its handler below.
     */
    protected void initModel() {
        listen(CompetitionRestService.LIST_ALL_COMPETITIONS.returnWaveType());
        listen(CompetitionRestService.LIST_COMPETITIONS.returnWaveType());
        listen(CompetitionRestService.CREATE_COMPETITION.returnWaveType());
        listen(CompetitionRestService.UPDATE_COMPETITION.returnWaveType());
        listen(CompetitionRestService.DELETE_COMPETITION.returnWaveType());
        listen(WeightCategoryCatalogRestService.LIST_ALL_WEIGHT_CATEGORY_DTOS.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_CLUBS.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_COMITES.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_LEAGUES.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_FEDERATIONS.returnWaveType());
        listen(CompetitionClubFormRestService.LIST_COMPETITION_CLUB_PLACES.returnWaveType());
        listen(CompetitionClubFormRestService.LIST_COMPETITION_ORGANIZER_PLACES.returnWaveType());
        // A workspace org change reaches doWorkspaceOrgChanged, which reloads every list.
        listen(WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED);
    }

    @Override
    protected void initInnerComponents() {
        // Calling get() here creates the inner form component during initialization, so the form
        // model exists before list replies or draft preparation use it.
        competitionsForm.get();
    }

    @Override
    protected void bind() {
        // One-way binding: the label mirrors the property, so status text must be set through
        // statusMessageProperty() and not on the label directly.
        this.view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
    }

    public ObservableList<CompetitionsFxo> competitions() {
        return this.object().competitions();
    }

    public ObservableList<WeightCategoryDto> weightCategoryCatalog() {
        return this.object().weightCategoryCatalog();
    }

    public ObservableList<ClubDto> clubChoices() {
        return this.object().clubChoices();
    }

    /**
     * Returns an unmodifiable snapshot, so callers cannot alter the view object's list.
     * List.copyOf rejects null elements.
     */
    public List<CompetitionDto> competitionCatalog() {
        return List.copyOf(this.object().competitionCatalog());
    }

    public StringProperty statusMessageProperty() {
        return this.object().statusMessageProperty();
    }

    /**
     * Sends six independent requests: all competitions, the four organizer catalogs and the
     * weight-category catalog. Each reply is handled by its own method and updates only its own
     * lists.
     */
    @Override
    public void refreshList() {
        // This placeholder is later replaced by the count or the error that applyCompetitionList
        // writes.
        statusMessageProperty().set("Chargement…");
        returnData(CompetitionRestService.class, CompetitionRestService.LIST_ALL_COMPETITIONS);
        loadOrganizerCatalogs();
        returnData(WeightCategoryCatalogRestService.class, WeightCategoryCatalogRestService.LIST_ALL_WEIGHT_CATEGORY_DTOS);
    }

    /** Charge les catalogues d'organisations (fédérations, ligues, comités, clubs). */
    private void loadOrganizerCatalogs() {
        returnData(PersonScopeMandateReferentialRestService.class,
                PersonScopeMandateReferentialRestService.LIST_CATALOG_FEDERATIONS);
        returnData(PersonScopeMandateReferentialRestService.class,
                PersonScopeMandateReferentialRestService.LIST_CATALOG_LEAGUES);
        returnData(PersonScopeMandateReferentialRestService.class,
                PersonScopeMandateReferentialRestService.LIST_CATALOG_COMITES);
        returnData(PersonScopeMandateReferentialRestService.class,
                PersonScopeMandateReferentialRestService.LIST_CATALOG_CLUBS);
    }

    /** Charge les lieux de l'organisateur ; vide la liste des lieux si l'organisateur est incomplet. */
    public void loadPlacesForOrganizer(final String organizerKind, final Long organizerId) {
        // If the organizer is incomplete, no request is sent and the places are cleared, so the
        // form does not keep the previous organizer's places. For example, kind "Club" with id 0
        // counts as incomplete, and so does a blank kind.
        if (organizerKind == null || organizerKind.isBlank() || organizerId == null || organizerId <= 0) {
            competitionsFormModel().placeChoices().clear();
            return;
        }
        // The reply arrives in doListCompetitionOrganizerPlacesDone, which replaces the form's
        // placeChoices.
        returnData(CompetitionClubFormRestService.class,
                CompetitionClubFormRestService.LIST_COMPETITION_ORGANIZER_PLACES,
                WBuilder.waveData(CompetitionClubFormRestService.ORGANIZER_KIND, organizerKind),
                WBuilder.waveData(CompetitionClubFormRestService.ORGANIZER_ID, organizerId));
    }

    public void loadPlacesForClub(final Long clubId) {
        // Reuses the organizer-places request with kind "Club". A null or non-positive clubId only
        // clears the places.
        loadPlacesForOrganizer("Club", clubId);
    }

    /** Choix autorisés pour le kind d'organisateur, selon le scope de la zone de travail active. */
    public List<String> organizerKindChoices() {
        var level = CompetitionOrganizerDefaults.scopeLevelForAreaPathSegment(activeAreaPathSegment());
        // The kind already set in the form draft is passed along with the level, so the choices
        // depend on both the active area and the draft being edited.
        String currentKind = competitionsFormModel().object().organizerKindProperty().get();
        return CompetitionOrganizerDefaults.organizerKindChoicesForForm(level, currentKind);
    }

    private String activeAreaPathSegment() {
        // This switch expression has no default branch, so a new activeArea constant will not
        // compile until it gets a case here. Note that COMPETITIONS maps to the singular
        // "competition".
        return switch (getService(net.lanvilin.manager.client.common.context.WorkspaceOrgContextService.class).activeArea()) {
            case CLUB -> "club";
            case DISTRICT -> "district";
            case LEAGUE -> "league";
            case FEDERATION -> "federation";
            case COMPETITIONS -> "competition";
            case MEMBER -> "member";
        };
    }

    /** Défauts de déclaration d'organisateur selon la zone de travail active. */
    private void applyWorkspaceOrganizerDefaults(final CompetitionsFxo blank) {
        // The path is computed once and used for both the default kind and the scope level.
        String path = activeAreaPathSegment();
        blank.clubLocalModeProperty().set(false);
        blank.organizerKindProperty().set(CompetitionOrganizerDefaults.defaultOrganizerKind(path));
        // Pré-remplir l'id de l'organisateur au niveau de la zone active
        var workspace = getService(WorkspaceOrgContextService.class);
        // Only the id field that matches the scope level is pre-filled. For example, in a DISTRICT
        // area with current district 12, organizerDistrictId becomes 12 and the other ids stay as
        // fillFxo left them. A null or zero id leaves the field untouched.
        switch (CompetitionOrganizerDefaults.scopeLevelForAreaPathSegment(path)) {
            case CLUB -> {
                Long clubId = workspace.currentClubId();
                if (clubId != null && clubId > 0) {
                    blank.organizerClubIdProperty().set(clubId);
                }
            }
            case DISTRICT -> {
                Long districtId = workspace.currentDistrictId();
                if (districtId != null && districtId > 0) {
                    blank.organizerDistrictIdProperty().set(districtId);
                }
            }
            case LEAGUE -> {
                Long leagueId = workspace.currentLeagueId();
                if (leagueId != null && leagueId > 0) {
                    blank.organizerLeagueIdProperty().set(leagueId);
                }
            }
            case FEDERATION -> {
                Long federationId = workspace.currentFederationId();
                if (federationId != null && federationId > 0) {
                    blank.organizerFederationIdProperty().set(federationId);
                }
            }
            default -> {
                // autres niveaux : pas d'organisateur à pré-remplir
            }
        }
    }

    public void doWorkspaceOrgChanged(final Wave wave) {
        refreshList();
    }

    public void doListAllCompetitionsDone(final List<CompetitionDto> list, final Wave wave) {
        applyCompetitionList(list, wave);
    }

    public void doListCompetitionsDone(final List<CompetitionDto> list, final Wave wave) {
        applyCompetitionList(list, wave);
    }

    private void applyCompetitionList(final List<CompetitionDto> list, final Wave wave) {
        // On a failed reply, the callback empties the table and shows the error status, and the
        // true result ends the handler before any list is replaced.
        if (LanvilinRestWaves.ifFetchError(wave, LOG, "Liste compétitions", err -> {
            competitions().clear();
            statusMessageProperty().set(LanvilinRestWaves.errorStatus(err));
        })) {
            return;
        }
        // A null reply is treated as empty, which yields "0 compétition(s)".
        List<CompetitionDto> safeList = list != null ? list : List.of();
        competitions().setAll(safeList.stream().map(dto -> {
            CompetitionsFxo fxo = MAPPER.toFxo(dto);
            // Rows coming from the server are always shown outside club-local mode.
            fxo.clubLocalModeProperty().set(false);
            return fxo;
        }).toList());
        // Keeps the raw DTOs alongside the FXO rows; competitionCatalog() hands out copies of this
        // list.
        this.object().competitionCatalog().setAll(safeList);
        // Must run after the catalog update above, because the qualifies-for choices are rebuilt
        // from the fresh catalog.
        competitionsFormModel().refreshQualifiesForChoices(this.object().competitionCatalog());
        // For example, three DTOs produce "3 compétition(s)".
        statusMessageProperty().set(safeList.size() + " compétition(s)");
    }

    public void doListCatalogFederationsDone(final List<FederationDto> list, final Wave wave) {
        // A null reply keeps the previous catalogs, whereas a failed competition list empties the
        // table.
        if (list != null) {
            // The view object's copy is the master list that the prepare…Draft methods reuse, and
            // the next line updates the form's own copy.
            this.object().federationChoices().setAll(list);
            competitionsFormModel().federationChoices().setAll(list);
            // Runs only after the form list has been replaced, so the selections are synced
            // against the new entries.
            competitionsFormModel().syncOrganizerOrgSelections();
        }
    }

    /**
     * Same pattern as federations, applied to leagues.
     */
    public void doListCatalogLeaguesDone(final List<LeagueDto> list, final Wave wave) {
        if (list != null) {
            this.object().leagueChoices().setAll(list);
            competitionsFormModel().leagueChoices().setAll(list);
            competitionsFormModel().syncOrganizerOrgSelections();
        }
    }

    /**
     * Same pattern, applied to the district (comité) catalog.
     */
    public void doListCatalogComitesDone(final List<DistrictDto> list, final Wave wave) {
        if (list != null) {
            this.object().districtChoices().setAll(list);
            competitionsFormModel().districtChoices().setAll(list);
            competitionsFormModel().syncOrganizerOrgSelections();
        }
    }

    /**
     * Same pattern, applied to clubs that can act as organizers.
     */
    public void doListCatalogClubsDone(final List<ClubDto> list, final Wave wave) {
        if (list != null) {
            this.object().organizerClubOrgChoices().setAll(list);
            competitionsFormModel().organizerClubOrgChoices().setAll(list);
            competitionsFormModel().syncOrganizerOrgSelections();
        }
    }

    public void doListAllWeightCategoryDtosDone(final List<WeightCategoryDto> list, final Wave wave) {
        if (list != null) {
            weightCategoryCatalog().setAll(list);
            // The picker is rebuilt so newly loaded categories appear while the current selection
            // is kept.
            refreshFormWeightCategoryPicker();
        }
    }

    private void refreshFormWeightCategoryPicker() {
        var current = competitionsFormModel().object();
        // No draft is loaded yet, so there is no selection to restore.
        if (current == null) {
            return;
        }
        // Copies the selected ids into a new list so the picker gets a snapshot. A null property
        // counts as no selection.
        List<Long> selected = current.selectedWeightCategoryIdsProperty() != null
                ? new ArrayList<>(current.selectedWeightCategoryIdsProperty().get()) : List.of();
        // Goes through the form view's controller, so the form view must already exist when
        // catalogs arrive.
        var controller = competitionsFormModel().view().controller();
        controller.reloadWeightCategoryPicker(weightCategoryCatalog(), selected);
    }

    /**
     * Club places and organizer places share one handler and fill the same form list.
     */
    public void doListCompetitionClubPlacesDone(final List<PlaceDto> list, final Wave wave) {
        applyPlaceChoices(list, wave);
    }

    public void doListCompetitionOrganizerPlacesDone(final List<PlaceDto> list, final Wave wave) {
        applyPlaceChoices(list, wave);
    }

    private void applyPlaceChoices(final List<PlaceDto> list, final Wave wave) {
        // On error, the helper updates the status and the form's places are cleared. On success, a
        // null list leaves the current places unchanged.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Lieux (compétition)", null, statusMessageProperty())) {
            competitionsFormModel().placeChoices().clear();
            return;
        }
        if (list != null) {
            competitionsFormModel().placeChoices().setAll(list);
            // Runs after the replacement so the draft's place is matched against the new list.
            competitionsFormModel().syncPlaceSelection();
        }
    }

    /**
     * The order matters: fillFxo with a null DTO and no weight categories gives blank values,
     * workspace defaults then set the organizer, and the master catalogs are copied into the form
     * before loadObject, so the loaded draft sees current choices.
     */
    public void prepareNewDraft() {
        CompetitionsFxo blank = new CompetitionsFxo();
        MAPPER.fillFxo(blank, null, List.of());
        applyWorkspaceOrganizerDefaults(blank);
        competitionsFormModel().federationChoices().setAll(this.object().federationChoices());
        competitionsFormModel().leagueChoices().setAll(this.object().leagueChoices());
        competitionsFormModel().districtChoices().setAll(this.object().districtChoices());
        competitionsFormModel().organizerClubOrgChoices().setAll(this.object().organizerClubOrgChoices());
        competitionsFormModel().loadObject(blank);
    }

    /**
     * Same catalog copy as for a new draft. The row's own FXO is passed to the form after its
     * club-local flag is cleared.
     */
    public void prepareEditDraft(final CompetitionsFxo fxo) {
        fxo.clubLocalModeProperty().set(false);
        competitionsFormModel().federationChoices().setAll(this.object().federationChoices());
        competitionsFormModel().leagueChoices().setAll(this.object().leagueChoices());
        competitionsFormModel().districtChoices().setAll(this.object().districtChoices());
        competitionsFormModel().organizerClubOrgChoices().setAll(this.object().organizerClubOrgChoices());
        competitionsFormModel().loadObject(fxo);
    }

    public void requestSaveFromForm(final List<Long> weightCategoryIds, final Runnable afterSuccessOnJat) {
        // The callback is kept for handleSaveResult and only runs after a successful reply.
        this.pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        CompetitionsFxo fxo = competitionsFormModel().object();
        // Forced to false before mapping, so the DTO sent is never in club-local mode.
        fxo.clubLocalModeProperty().set(false);
        CompetitionDto draft = MAPPER.toDto(fxo, weightCategoryIds);
        // A null form id means a new competition, so CREATE is sent with only the body. Otherwise
        // UPDATE is sent with the id and the body; for example, id 42 gives COMPETITION_ID 42.
        if (fxo.formCompetitionIdProperty().get() == null) {
            returnData(CompetitionRestService.class, CompetitionRestService.CREATE_COMPETITION,
                    WBuilder.waveData(CompetitionRestService.COMPETITION_BODY, draft));
        } else {
            returnData(CompetitionRestService.class, CompetitionRestService.UPDATE_COMPETITION,
                    WBuilder.waveData(CompetitionRestService.COMPETITION_ID, fxo.formCompetitionIdProperty().get()),
                    WBuilder.waveData(CompetitionRestService.COMPETITION_BODY, draft));
        }
    }

    public void doCreateCompetitionDone(final CompetitionDto result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdateCompetitionDone(final CompetitionDto result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    private void handleSaveResult(final CompetitionDto result, final Wave wave) {
        // On failure the handler returns early, so the stored callback is not run and stays until
        // the next save replaces it.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Sauvegarde compétition", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Enregistré (id=" + result.getId() + ")");
        // refreshList immediately sets "Chargement…", so a message like "Enregistré (id=7)" soon
        // gives way to the loading and count messages.
        refreshList();
        if (pendingAfterSave != null) {
            // Runs after the reload requests are sent, then is cleared so a later reply cannot run
            // it again.
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    public void deleteCompetition(final long id) {
        statusMessageProperty().set("Suppression…");
        // The reply is handled by doDeleteCompetitionDone.
        returnData(CompetitionRestService.class, CompetitionRestService.DELETE_COMPETITION,
                WBuilder.waveData(CompetitionRestService.COMPETITION_ID, id));
    }

    /**
     * The Boolean value is not read; only the wave's error status decides the outcome.
     */
    public void doDeleteCompetitionDone(final Boolean success, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Suppression compétition", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimée");
        // Reloads every list, so the status moves from "Supprimée" to "Chargement…" and then to
        // the new count.
        refreshList();
    }
}
