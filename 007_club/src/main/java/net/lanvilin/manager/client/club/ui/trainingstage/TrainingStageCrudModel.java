package net.lanvilin.manager.client.club.ui.trainingstage;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.TrainingStageFxo;
import net.lanvilin.manager.client.club.service.TrainingStageRestService;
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
 * Model for the training stages CRUD list.
 *
 * <p>Holds the linked inner component for the stage form model, handles REST waves via
 * {@code returnData} / {@code doXxxDone}, exposes lean mutators that the view delegates to.
 * The state the view binds to lives on the sibling {@link TrainingStageCrudViewObject}.
 */
public final class TrainingStageCrudModel
        extends DefaultObjectModel<TrainingStageCrudModel, TrainingStageCrudView, TrainingStageCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(TrainingStageCrudModel.class);

    @Link
    protected InnerComponent<TrainingStageFormModel> trainingStageForm;

    /** One-shot side effect the in-flight save wave will run on success (see {@link #handleSaveResult}). */
    private Runnable pendingAfterSave;

    /** Convenience accessor to reach the form model. */
    public TrainingStageFormModel trainingStageFormModel() {
        // Returns the linked inner component's form model.
        return trainingStageForm.get();
    }

    @Override
    protected void initModel() {
        // Listening to these return wave types lets the doXxxDone handlers receive the REST
        // results.
        listen(TrainingStageRestService.LIST_ALL_TRAINING_STAGES.returnWaveType());
        listen(TrainingStageRestService.CREATE_TRAINING_STAGE.returnWaveType());
        listen(TrainingStageRestService.UPDATE_TRAINING_STAGE.returnWaveType());
        listen(TrainingStageRestService.DELETE_TRAINING_STAGE.returnWaveType());
        listen(WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED);
    }

    @Override
    protected void initInnerComponents() {
        // Instantiate the form model eagerly.
        trainingStageForm.get();
    }

    @Override
    protected void bind() {
        // V-O → View one-way binds
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
        // Only the workspace change is handled here, by reloading the list for the new scope.
        if (WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED.equals(wave.waveType())) {
            refreshList();
        }
    }

    // ── Binding accessors ──────────────────────────────────────────────────────

    public ObservableList<TrainingStageFxo> rows() {
        return object().rows();
    }

    public ObjectProperty<Integer> seasonYearFilterProperty() {
        return object().seasonYearFilterProperty();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    // ── Reference list ─────────────────────────────────────────────────────────

    /** Reloads the list for the active workspace scope and the season-year filter. */
    public void refreshList() {
        statusMessageProperty().set("Chargement…");
        final var scopeLevel = workspaceScopeLevel();
        final Long orgId = workspaceOrgId(scopeLevel);
        final Integer seasonYear = seasonYearFilterProperty().get();
        // Without a bound organization or a season filter, no request is sent: the list is emptied
        // locally and the status reports zero.
        if (orgId == null || seasonYear == null) {
            rows().clear();
            statusMessageProperty().set("0 stage(s)");
            return;
        }
        // The request carries scope, organization id and season year. The answer arrives in
        // doListAllTrainingStagesDone.
        returnData(TrainingStageRestService.class, TrainingStageRestService.LIST_ALL_TRAINING_STAGES,
                WBuilder.waveData(TrainingStageRestService.LIST_SCOPE_LEVEL, scopeLevel),
                WBuilder.waveData(TrainingStageRestService.LIST_ORG_ID, orgId),
                WBuilder.waveData(TrainingStageRestService.LIST_SEASON_YEAR, seasonYear));
    }

    public void doListAllTrainingStagesDone(final List<TrainingStageFxo> list, final Wave wave) {
        // On error the shared helper handles the rows and the status, so nothing else is done
        // here.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Stages", rows(), statusMessageProperty())) {
            return;
        }
        // setAll replaces the whole content in one change.
        rows().setAll(list);
        // For example, three results give "3 stage(s)".
        statusMessageProperty().set(list.size() + " stage(s)");
    }

    // ── Save flow (form → create/update) ──────────────────────────────────────

    /**
     * Save the form's current Fxo. Picks {@code CREATE} or {@code UPDATE} based on
     * whether {@code formId} is bound. The optional callback runs after a successful save.
     */
    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        // Stored before the request is sent; a second save before the first returns replaces the
        // callback.
        this.pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final TrainingStageFxo fxo = trainingStageFormModel().object();
        // A null formId means the stage has no id yet, so it is created. Otherwise it is updated
        // under that id.
        if (fxo.formIdProperty().get() == null) {
            returnData(TrainingStageRestService.class, TrainingStageRestService.CREATE_TRAINING_STAGE,
                    WBuilder.waveData(TrainingStageRestService.TRAINING_STAGE_BODY, fxo));
        } else {
            returnData(TrainingStageRestService.class, TrainingStageRestService.UPDATE_TRAINING_STAGE,
                    WBuilder.waveData(TrainingStageRestService.TRAINING_STAGE_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(TrainingStageRestService.TRAINING_STAGE_BODY, fxo));
        }
    }

    public void doCreateTrainingStageDone(final TrainingStageFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdateTrainingStageDone(final TrainingStageFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    private void handleSaveResult(final TrainingStageFxo result, final Wave wave) {
        // On failure the callback does not run and the list is not reloaded.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Stage save", statusMessageProperty())) {
            return;
        }
        // For example, a result with id 42 shows "Enregistré (id=42)".
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        // The list reloads before the callback runs.
        refreshList();
        if (pendingAfterSave != null) {
            // The callback runs at most once per successful save and is then cleared.
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    /**
     * Pre-fills the form with the active workspace context: organizer kind, the organizer id
     * column matching the active scope, and the season-year filter.
     */
    public void applyWorkspaceDefaults(final TrainingStageFxo fxo) {
        // A null Fxo is ignored.
        if (fxo == null) {
            return;
        }
        final var scopeLevel = workspaceScopeLevel();
        fxo.organizerKindProperty().set(organizerKindForScope(scopeLevel));
        // Only the organizer id field that matches the active scope is set; the other id fields
        // are left as they are. The id may be null when no organization of that level is bound.
        switch (scopeLevel) {
            case CLUB -> fxo.organizerClubIdProperty().set(workspaceOrgId(scopeLevel));
            case DISTRICT -> fxo.organizerDistrictIdProperty().set(workspaceOrgId(scopeLevel));
            case LEAGUE -> fxo.organizerLeagueIdProperty().set(workspaceOrgId(scopeLevel));
            case FEDERATION -> fxo.organizerFederationIdProperty().set(workspaceOrgId(scopeLevel));
        }
        // Pre-select the workspace season year as the stage's year.
        final Integer seasonYear = seasonYearFilterProperty().get();
        // Without a season filter, the Fxo's own season year is kept.
        if (seasonYear != null) {
            fxo.seasonYearProperty().set(seasonYear);
        }
    }

    // ── Delete (row → DELETE) ─────────────────────────────────────────────────

    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        // The answer arrives in doDeleteTrainingStageDone.
        returnData(TrainingStageRestService.class, TrainingStageRestService.DELETE_TRAINING_STAGE,
                WBuilder.waveData(TrainingStageRestService.TRAINING_STAGE_ID, id));
    }

    public void doDeleteTrainingStageDone(final Boolean success, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Stage delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        // Reloads so the deleted stage leaves the list.
        refreshList();
    }

    // ── Helpers (workspace-scope resolution) ──────────────────────────────────

    /** Resolves the active workspace area to the {@code ScopeLevel} the LIST waves expect. Defaults to CLUB. */
    private ScopeLevel workspaceScopeLevel() {
        final var org = getService(WorkspaceOrgContextService.class);
        // Without the service or an active area, the scope falls back to CLUB.
        if (org == null || org.activeArea() == null) {
            return ScopeLevel.CLUB;
        }
        return switch (org.activeArea()) {
            case DISTRICT -> ScopeLevel.DISTRICT;
            case LEAGUE -> ScopeLevel.LEAGUE;
            case FEDERATION -> ScopeLevel.FEDERATION;
            // Any other area also maps to CLUB.
            default -> ScopeLevel.CLUB;
        };
    }

    /** Maps the active workspace scope to the {@code organizerKind} wording the form binds to. */
    private static String organizerKindForScope(final ScopeLevel scopeLevel) {
        // This switch expression has no default, so adding a ScopeLevel constant stops compilation
        // until it is mapped here.
        return switch (scopeLevel) {
            case CLUB -> "Club";
            case DISTRICT -> "Comité Départemental";
            case LEAGUE -> "Ligue";
            case FEDERATION -> "National";
        };
    }

    /** Resolves the active workspace id for the given scope, or {@code null} when none is bound yet. */
    private Long workspaceOrgId(final ScopeLevel scopeLevel) {
        final var org = getService(WorkspaceOrgContextService.class);
        // A null result here makes refreshList skip the request and show an empty list.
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
