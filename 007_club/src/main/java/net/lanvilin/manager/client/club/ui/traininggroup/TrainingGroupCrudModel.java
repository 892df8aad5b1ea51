/*
 * Holds the training group list and issues the list, create, update and delete REST calls as
 * JRebirth waves. Progress and outcomes go into a status message that the view's label is bound
 * to. A list reload needs both an organization id, taken from the active workspace area, and a
 * selected season year; results come back to the doXxxDone methods. A save stores a callback that
 * runs only after a successful create or update. New drafts in the linked form model receive the
 * workspace organizer and the season filter as defaults.
 */
package net.lanvilin.manager.client.club.ui.traininggroup;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.TrainingGroupFxo;
import net.lanvilin.manager.client.club.service.TrainingGroupRestService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextWaves;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Training group CRUD panel model (list + save/delete).
 */
public final class TrainingGroupCrudModel
        extends DefaultObjectModel<TrainingGroupCrudModel, TrainingGroupCrudView, TrainingGroupCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(TrainingGroupCrudModel.class);

    @Link
    protected InnerComponent<TrainingGroupFormModel> trainingGroupForm;

    /**
     * Set on every requestSaveFromForm call and cleared only after it runs on a successful save.
     * After a failed save it stays set until the next save request overwrites it.
     */
    private Runnable pendingAfterSave;

    public TrainingGroupFormModel trainingGroupFormModel() {
        return trainingGroupForm.get();
    }

    @Override
    protected void initModel() {

        // Listening to each call's return wave type lets the service results reach this model,
        // where the doXxxDone methods take their payloads.
        listen(TrainingGroupRestService.LIST_ALL_TRAINING_GROUPS.returnWaveType());
        listen(TrainingGroupRestService.CREATE_TRAINING_GROUP.returnWaveType());
        listen(TrainingGroupRestService.UPDATE_TRAINING_GROUP.returnWaveType());
        listen(TrainingGroupRestService.DELETE_TRAINING_GROUP.returnWaveType());
        // A change of workspace organization reloads the list through processWave.
        listen(WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED);
    }

    @Override
    protected void initInnerComponents() {
        // Calling get() creates the linked form component during model initialization instead of
        // waiting for its first use.
        trainingGroupForm.get();
    }

    @Override
    protected void bind() {
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
        // Only the organization-change wave is acted on here; the other listened wave types are
        // not handled in this method.
        if (WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED.equals(wave.waveType())) {
            refreshList();
        }
    }

    public ObservableList<TrainingGroupFxo> rows() {
        return object().rows();
    }

    public ObjectProperty<Integer> seasonYearFilterProperty() {
        return object().seasonYearFilterProperty();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    @Override
    public void refreshList() {
        // With no workspace service, workspaceOrgId returns null, so the list is emptied and shows
        // "0 groupe(s)" without sending any request. The same happens while the season filter is
        // empty.
        statusMessageProperty().set("Chargement…");
        final ScopeLevel scopeLevel = workspaceScopeLevel();
        final Long orgId = workspaceOrgId(scopeLevel);
        final Integer seasonYear = seasonYearFilterProperty().get();
        if (orgId == null || seasonYear == null) {
            rows().clear();
            statusMessageProperty().set("0 groupe(s)");
            return;
        }
        // The scope, organization id and season year travel as wave data. For example, CLUB scope,
        // club 5 and season 2024 fetch that club's groups for that season.
        returnData(TrainingGroupRestService.class, TrainingGroupRestService.LIST_ALL_TRAINING_GROUPS,
                WBuilder.waveData(TrainingGroupRestService.LIST_SCOPE_LEVEL, scopeLevel),
                WBuilder.waveData(TrainingGroupRestService.LIST_ORG_ID, orgId),
                WBuilder.waveData(TrainingGroupRestService.LIST_SEASON_YEAR, seasonYear));
    }

    public void doListAllTrainingGroupsDone(final List<TrainingGroupFxo> list, final Wave wave) {
        // When the helper reports a fetch error, the rows are not replaced with this result.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Groupes d'entraînement", rows(), statusMessageProperty())) {
            return;
        }
        // setAll changes the same ObservableList the table was built on, so three groups appear
        // immediately with the status "3 groupe(s)".
        rows().setAll(list);
        statusMessageProperty().set(list.size() + " groupe(s)");
    }

    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final TrainingGroupFxo fxo = trainingGroupFormModel().object();
        // A draft with a null form id has never been saved, so it is created. Otherwise it is
        // updated under its existing id.
        if (fxo.formIdProperty().get() == null) {
            returnData(TrainingGroupRestService.class, TrainingGroupRestService.CREATE_TRAINING_GROUP,
                    WBuilder.waveData(TrainingGroupRestService.TRAINING_GROUP_BODY, fxo));
        } else {
            returnData(TrainingGroupRestService.class, TrainingGroupRestService.UPDATE_TRAINING_GROUP,
                    WBuilder.waveData(TrainingGroupRestService.TRAINING_GROUP_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(TrainingGroupRestService.TRAINING_GROUP_BODY, fxo));
        }
    }

    public void doCreateTrainingGroupDone(final TrainingGroupFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdateTrainingGroupDone(final TrainingGroupFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    /**
     * Create and update share this handling. On success the status shows the returned id, the list
     * reloads, and the stored callback runs once.
     */
    private void handleSaveResult(final TrainingGroupFxo result, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Groupe save", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        refreshList();
        // The callback is null for a plain save, so nothing runs after it.
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    /**
     * Applies the workspace organizer and the season filter as defaults to a draft.
     *
     * @param fxo draft from the training group form model
     */
    public void applyWorkspaceDefaults(final TrainingGroupFxo fxo) {
        // A null draft is ignored, leaving its fields untouched.
        if (fxo == null) {
            return;
        }
        final ScopeLevel scopeLevel = workspaceScopeLevel();
        fxo.organizerKindProperty().set(organizerKindForScope(scopeLevel));
        // Only the id field for the current scope is set, and the other organizer ids on the draft
        // are not cleared. For example, a DISTRICT area sets the kind "Comité Départemental" and
        // copies the current district id, which can be null when no workspace service exists.
        switch (scopeLevel) {
            case CLUB -> fxo.organizerClubIdProperty().set(workspaceOrgId(scopeLevel));
            case DISTRICT -> fxo.organizerDistrictIdProperty().set(workspaceOrgId(scopeLevel));
            case LEAGUE -> fxo.organizerLeagueIdProperty().set(workspaceOrgId(scopeLevel));
            case FEDERATION -> fxo.organizerFederationIdProperty().set(workspaceOrgId(scopeLevel));
            default -> { }
        }
        // The season is copied only when the filter has a value; otherwise the draft keeps its own
        // season year.
        final Integer seasonYear = seasonYearFilterProperty().get();
        if (seasonYear != null) {
            fxo.seasonYearProperty().set(seasonYear);
        }
    }

    /**
     * Deletes a single id. A bulk delete calls this once per id, and each successful delete
     * reloads the list.
     */
    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(TrainingGroupRestService.class, TrainingGroupRestService.DELETE_TRAINING_GROUP,
                WBuilder.waveData(TrainingGroupRestService.TRAINING_GROUP_ID, id));
    }

    /**
     * The Boolean payload is not inspected; only the error check decides between "Supprimé" and
     * the error status.
     */
    public void doDeleteTrainingGroupDone(final Boolean success, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Groupe delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        refreshList();
    }

    /**
     * A missing service or no active area falls back to CLUB, as does any area other than the
     * three listed.
     */
    private ScopeLevel workspaceScopeLevel() {
        final WorkspaceOrgContextService org = getService(WorkspaceOrgContextService.class);
        if (org == null || org.activeArea() == null) {
            return ScopeLevel.CLUB;
        }
        return switch (org.activeArea()) {
            case DISTRICT -> ScopeLevel.DISTRICT;
            case LEAGUE -> ScopeLevel.LEAGUE;
            case FEDERATION -> ScopeLevel.FEDERATION;
            default -> ScopeLevel.CLUB;
        };
    }

    /**
     * The returned label is stored as the draft's organizer kind and is what the "Organisateur"
     * column displays.
     */
    private static String organizerKindForScope(final ScopeLevel scopeLevel) {
        return switch (scopeLevel) {
            case CLUB -> "Club";
            case DISTRICT -> "Comité Départemental";
            case LEAGUE -> "Ligue";
            case FEDERATION -> "National";
            default -> "Club";
        };
    }

    private Long workspaceOrgId(final ScopeLevel scopeLevel) {
        final WorkspaceOrgContextService org = getService(WorkspaceOrgContextService.class);
        if (org == null || scopeLevel == null) {
            return null;
        }
        // A switch expression without a default compiles only when these four cases cover every
        // ScopeLevel constant. A null scope is handled by the guard above.
        return switch (scopeLevel) {
            case CLUB -> org.currentClubId();
            case DISTRICT -> org.currentDistrictId();
            case LEAGUE -> org.currentLeagueId();
            case FEDERATION -> org.currentFederationId();
        };
    }
}
