/*
 * Drives the passage de grade list, detail, save and diploma-mail flows by sending REST request
 * waves and handling each reply in a matching do…Done method. refreshList requests the passages
 * for the active workspace scope, plus the grade, style and organisation catalogs. Each catalog
 * reply replaces its choice list. It then swaps the references held by rows and by the form draft
 * for the catalog's own instances, matched by diploma code or id, so combo boxes can select them.
 * Detail and save store a one-shot callback that their success reply runs and clears. A workspace
 * organisation change triggers a new refreshList.
 */
package net.lanvilin.manager.client.club.ui.passageDeGrade;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxmapper.PassageDeGradeFxMapper;
import net.lanvilin.manager.client.club.fxo.PassageDeGradeFxo;
import net.lanvilin.manager.client.club.service.PassageDeGradeRestService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextWaves;
import net.lanvilin.manager.client.common.fxmapper.ReferentielGradeFxMapper;
import net.lanvilin.manager.client.common.fxo.ReferentielGradeFxo;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.service.PersonScopeMandateReferentialRestService;
import net.lanvilin.manager.client.common.service.ReferentielGradeRestService;
import net.lanvilin.manager.client.common.service.StyleRestService;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.GradeDiplomaSendResultDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.PassageDeGradeDto;
import net.lanvilin.manager.dto.ReferentielGradeDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Widget CRUD for passages de grade via {@link PassageDeGradeRestService}.
 */
public final class PassageDeGradeCrudModel
        extends DefaultObjectModel<PassageDeGradeCrudModel, PassageDeGradeCrudView, PassageDeGradeCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(PassageDeGradeCrudModel.class);

    private static final PassageDeGradeFxMapper MAPPER = PassageDeGradeFxMapper.INSTANCE;
    /**
     * Only converts incoming grade Fxo lists into the DTOs that the grade choice list holds.
     */
    private static final ReferentielGradeFxMapper REF_GRADE_MAPPER = new ReferentielGradeFxMapper() { };

    /**
     * Injected form component; its model owns the draft being edited and the staged jury and
     * candidate person ids.
     */
    @Link
    protected InnerComponent<PassageDeGradeFormModel> passageDeGradeForm;

    /**
     * Set by requestSaveFromForm and run once after a successful create reply, then cleared. On an
     * error or null reply it stays set until the next save replaces it.
     */
    private Runnable pendingAfterSave;

    /**
     * Set by requestDetail. It is run after the form has opened the loaded passage, and it is
     * cleared on success, on error and on a null reply.
     */
    private Runnable pendingAfterDetailLoad;

    public PassageDeGradeFormModel passageDeGradeFormModel() {
        return passageDeGradeForm.get();
    }

    @Override
    protected void initModel() {
        // Each listen subscribes to one reply wave type; those replies are delivered to the
        // do…Done methods below, not to processWave.
        listen(PassageDeGradeRestService.LIST_ALL_PASSAGES_DE_GRADE.returnWaveType());
        listen(PassageDeGradeRestService.GET_PASSAGE_DE_GRADE.returnWaveType());
        listen(PassageDeGradeRestService.CREATE_PASSAGE_DE_GRADE.returnWaveType());
        listen(PassageDeGradeRestService.SEND_PASSAGE_DIPLOMA_EMAILS.returnWaveType());
        listen(ReferentielGradeRestService.LIST_ALL_REF_GRADES.returnWaveType());
        listen(StyleRestService.LIST_ALL_STYLES.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_FEDERATIONS.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_LEAGUES.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_COMITES.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_CLUBS.returnWaveType());
        // The only wave processWave reacts to; it reloads everything for the newly selected
        // organisation.
        listen(WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED);
    }

    @Override
    protected void initInnerComponents() {
        // Forces the linked form to be created up front, so that reply handlers can reach its view
        // controller.
        passageDeGradeForm.get();
    }

    @Override
    protected void bind() {
        // One-way binding: the status label shows whatever text the handlers below put in the
        // status property.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
        if (WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED.equals(wave.waveType())) {
            refreshList();
        }
    }

    public ObservableList<PassageDeGradeFxo> rows() {
        return object().rows();
    }

    public ObservableList<ReferentielGradeDto> gradeRefChoices() {
        return object().gradeRefChoices();
    }

    public ObservableList<StyleFxo> styleChoices() {
        return object().styleChoices();
    }

    public ObservableList<FederationDto> federationChoices() {
        return object().federationChoices();
    }

    public ObservableList<LeagueDto> leagueChoices() {
        return object().leagueChoices();
    }

    public ObservableList<DistrictDto> districtChoices() {
        return object().districtChoices();
    }

    public ObservableList<ClubDto> clubChoices() {
        return object().clubChoices();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    /**
     * Nothing is fetched, not even the catalogs, when the workspace gives no organisation id for
     * its scope level. In that case the table is emptied and the status shows "0 passage(s) de
     * grade".
     */
    public void refreshList() {
        statusMessageProperty().set("Chargement…");
        // Scope comes from the active workspace.
        final ScopeLevel scopeLevel = workspaceScopeLevel();
        // Null when the workspace service is missing or has no current id at that level.
        final Long orgId = workspaceOrgId(scopeLevel);
        if (orgId == null) {
            rows().clear();
            statusMessageProperty().set("0 passage(s) de grade");
            return;
        }
        // Only the passage list is scoped by level and org id; the six catalog requests carry no
        // parameters. Each reply handler rematches against whatever has already loaded, so the
        // final selections do not depend on which reply comes back first.
        returnData(PassageDeGradeRestService.class, PassageDeGradeRestService.LIST_ALL_PASSAGES_DE_GRADE,
                WBuilder.waveData(PassageDeGradeRestService.LIST_SCOPE_LEVEL, scopeLevel),
                WBuilder.waveData(PassageDeGradeRestService.LIST_ORG_ID, orgId));
        returnData(ReferentielGradeRestService.class, ReferentielGradeRestService.LIST_ALL_REF_GRADES);
        returnData(StyleRestService.class, StyleRestService.LIST_ALL_STYLES);
        returnData(PersonScopeMandateReferentialRestService.class, PersonScopeMandateReferentialRestService.LIST_CATALOG_FEDERATIONS);
        returnData(PersonScopeMandateReferentialRestService.class, PersonScopeMandateReferentialRestService.LIST_CATALOG_LEAGUES);
        returnData(PersonScopeMandateReferentialRestService.class, PersonScopeMandateReferentialRestService.LIST_CATALOG_COMITES);
        returnData(PersonScopeMandateReferentialRestService.class, PersonScopeMandateReferentialRestService.LIST_CATALOG_CLUBS);
    }

    /**
     * A second call before the reply arrives replaces the stored callback, so only the latest one
     * runs.
     */
    public void requestDetail(final long id, final Runnable afterLoad) {
        pendingAfterDetailLoad = afterLoad;
        statusMessageProperty().set("Chargement du détail…");
        returnData(PassageDeGradeRestService.class, PassageDeGradeRestService.GET_PASSAGE_DE_GRADE,
                WBuilder.waveData(PassageDeGradeRestService.PASSAGE_ID, id));
    }

    /**
     * Every save is sent as a create request. The form's draft object goes as the body, with the
     * staged jury and candidate person ids as separate wave data.
     */
    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final PassageDeGradeFxo fxo = passageDeGradeFormModel().object();
        returnData(PassageDeGradeRestService.class, PassageDeGradeRestService.CREATE_PASSAGE_DE_GRADE,
                WBuilder.waveData(PassageDeGradeRestService.PASSAGE_BODY, fxo),
                WBuilder.waveData(PassageDeGradeRestService.JURY_PERSON_IDS, passageDeGradeFormModel().stagedJuryPersonIds()),
                WBuilder.waveData(PassageDeGradeRestService.CANDIDATE_PERSON_IDS, passageDeGradeFormModel().stagedCandidatePersonIds()));
    }

    /**
     * No callback is kept; the reply only updates the status line.
     */
    public void requestSendDiplomaEmails(final long passageId) {
        statusMessageProperty().set("Envoi des diplômes…");
        returnData(PassageDeGradeRestService.class, PassageDeGradeRestService.SEND_PASSAGE_DIPLOMA_EMAILS,
                WBuilder.waveData(PassageDeGradeRestService.PASSAGE_ID, passageId));
    }

    public void doSendPassageDiplomaEmailsDone(final GradeDiplomaSendResultDto result,
            final Wave wave) {
        // The helper returns true when the wave failed, and then it has already logged the failure
        // and set the status text.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Envoi diplômes", statusMessageProperty())) {
            return;
        }
        // A successful wave with no body is reported as a failed send.
        if (result == null) {
            statusMessageProperty().set("Échec de l'envoi des diplômes");
            return;
        }
        statusMessageProperty().set(result.flashSummary());
    }

    /**
     * The list helper also gets rows(), so a failed fetch can act on the table before this method
     * returns.
     */
    public void doListAllPassagesDeGradeDone(final List<PassageDeGradeFxo> list, final Wave wave) {
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Passages de grade", rows(), statusMessageProperty())) {
            return;
        }
        // Newest first by obtained date: a row obtained later comes before an earlier one, and
        // rows with no date go last.
        rows().setAll(list.stream()
                .sorted(Comparator.comparing((final PassageDeGradeFxo row) -> row.obtainedOnProperty().get(),
                        Comparator.nullsLast(Comparator.<LocalDate>reverseOrder())))
                .toList());
        // Fresh rows carry their own DTO copies, so they must be re-pointed at the loaded catalog
        // instances.
        rematchRowSelections();
        statusMessageProperty().set(rows().size() + " passage(s) de grade");
    }

    public void doGetPassageDeGradeDone(final PassageDeGradeDto dto, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Passage de grade detail", statusMessageProperty())) {
            pendingAfterDetailLoad = null;
            return;
        }
        if (dto == null) {
            statusMessageProperty().set("Passage introuvable.");
            pendingAfterDetailLoad = null;
            return;
        }
        // The form controller fills the form from the DTO before the status line and the stored
        // callback are updated.
        final PassageDeGradeFormController formController = passageDeGradeFormModel().view().controller();
        formController.openDetail(dto);
        statusMessageProperty().set("Passage #" + dto.getId());
        if (pendingAfterDetailLoad != null) {
            pendingAfterDetailLoad.run();
            pendingAfterDetailLoad = null;
        }
    }

    public void doCreatePassageDeGradeDone(final PassageDeGradeDto result, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Passage de grade save", statusMessageProperty())) {
            return;
        }
        if (result == null) {
            statusMessageProperty().set("Enregistrement impossible.");
            return;
        }
        // The list is reloaded so the new passage appears, and only then does the caller's
        // callback run.
        statusMessageProperty().set("Enregistré (id=" + result.getId() + ")");
        refreshList();
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    /**
     * A null list keeps the previous choices, but rows and the form draft are still rematched
     * against them.
     */
    public void doListAllReferentielGradesDone(final List<ReferentielGradeFxo> list, final Wave wave) {
        if (list != null) {
            gradeRefChoices().setAll(list.stream().map(REF_GRADE_MAPPER::toDto).toList());
        }
        rematchRowSelections();
        rematchFormDependentSelections();
    }

    public void doListAllStylesDone(final List<StyleFxo> list, final Wave wave) {
        // A null list clears the style choices. Rows are not rematched here; the form gets the
        // list now, and rematchCurrentDraft uses it on the next grade or organisation reply.
        styleChoices().setAll(list != null ? list : List.of());
        final PassageDeGradeFormController formController = passageDeGradeFormModel().view().controller();
        formController.setStyleChoices(styleChoices());
    }

    /**
     * Same pattern for each organisation catalog: a null list keeps the old choices, then rows and
     * the form are rematched.
     */
    public void doListCatalogFederationsDone(final List<FederationDto> list, final Wave wave) {
        if (list != null) {
            federationChoices().setAll(list);
        }
        rematchRowSelections();
        rematchFormDependentSelections();
    }

    public void doListCatalogLeaguesDone(final List<LeagueDto> list, final Wave wave) {
        if (list != null) {
            leagueChoices().setAll(list);
        }
        rematchRowSelections();
        rematchFormDependentSelections();
    }

    public void doListCatalogComitesDone(final List<DistrictDto> list, final Wave wave) {
        if (list != null) {
            districtChoices().setAll(list);
        }
        rematchRowSelections();
        rematchFormDependentSelections();
    }

    public void doListCatalogClubsDone(final List<ClubDto> list, final Wave wave) {
        if (list != null) {
            clubChoices().setAll(list);
        }
        rematchRowSelections();
        rematchFormDependentSelections();
    }

    /**
     * Does nothing until both grades and rows are loaded, so organisation references on rows also
     * wait for the grade catalog. A row whose grade or diploma code is null is skipped entirely,
     * including its organisation references.
     */
    private void rematchRowSelections() {
        if (gradeRefChoices().isEmpty() || rows().isEmpty()) {
            return;
        }
        for (final PassageDeGradeFxo row : rows()) {
            final ReferentielGradeDto current = row.gradeRefProperty().get();
            if (current == null || current.getDiplomeCode() == null) {
                continue;
            }
            for (final ReferentielGradeDto choice : gradeRefChoices()) {
                // Grades are matched by diploma code, not by identity. If nothing matches, the row
                // keeps its own instance.
                if (current.getDiplomeCode().equals(choice.getDiplomeCode())) {
                    row.gradeRefProperty().set(choice);
                    break;
                }
            }
            rematchRowOrgRefs(row);
        }
    }

    /**
     * Each level is matched by id against its catalog. A null reference or id, or an id missing
     * from the catalog, leaves that property unchanged.
     */
    private void rematchRowOrgRefs(final PassageDeGradeFxo row) {
        final FederationDto federation = row.federationProperty().get();
        if (federation != null && federation.getId() != null) {
            for (final FederationDto choice : federationChoices()) {
                if (federation.getId().equals(choice.getId())) {
                    row.federationProperty().set(choice);
                    break;
                }
            }
        }
        final LeagueDto league = row.leagueProperty().get();
        if (league != null && league.getId() != null) {
            for (final LeagueDto choice : leagueChoices()) {
                if (league.getId().equals(choice.getId())) {
                    row.leagueProperty().set(choice);
                    break;
                }
            }
        }
        final DistrictDto district = row.districtProperty().get();
        if (district != null && district.getId() != null) {
            for (final DistrictDto choice : districtChoices()) {
                if (district.getId().equals(choice.getId())) {
                    row.districtProperty().set(choice);
                    break;
                }
            }
        }
        final ClubDto club = row.clubProperty().get();
        if (club != null && club.getId() != null) {
            for (final ClubDto choice : clubChoices()) {
                if (club.getId().equals(choice.getId())) {
                    row.clubProperty().set(choice);
                    break;
                }
            }
        }
    }

    /**
     * Gives the form all four organisation lists, then asks it to re-point its current draft at
     * the grade and style catalog instances.
     */
    private void rematchFormDependentSelections() {
        final PassageDeGradeFormController formController = passageDeGradeFormModel().view().controller();
        formController.setOrgLists(federationChoices(), leagueChoices(), districtChoices(), clubChoices());
        formController.rematchCurrentDraft(gradeRefChoices(), styleChoices());
    }

    /**
     * Falls back to club scope when the service or active area is missing, and for any area other
     * than federation, league or district.
     */
    private ScopeLevel workspaceScopeLevel() {
        final WorkspaceOrgContextService org = getService(WorkspaceOrgContextService.class);
        if (org == null || org.activeArea() == null) {
            return ScopeLevel.CLUB;
        }
        return switch (org.activeArea()) {
            case FEDERATION -> ScopeLevel.FEDERATION;
            case LEAGUE -> ScopeLevel.LEAGUE;
            case DISTRICT -> ScopeLevel.DISTRICT;
            default -> ScopeLevel.CLUB;
        };
    }

    /**
     * Reads the workspace id for the chosen level; the switch covers all four levels.
     */
    private Long workspaceOrgId(final ScopeLevel scopeLevel) {
        final WorkspaceOrgContextService org = getService(WorkspaceOrgContextService.class);
        if (org == null || scopeLevel == null) {
            return null;
        }
        return switch (scopeLevel) {
            case CLUB -> org.currentClubId();
            case DISTRICT -> org.currentDistrictId();
            case LEAGUE -> org.currentLeagueId();
            case FEDERATION -> org.currentFederationId();
        };
    }
}
