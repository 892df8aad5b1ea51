/*
 * Runs the league list's REST traffic and holds its status text. Requests go out through
 * returnData to LeagueRestService. The replies come back in the do...Done methods, which update
 * the shared rows list and the status message, and a workspace organisation change also triggers a
 * reload. A save takes the object of the nested form model and keeps a one-shot callback in
 * pendingAfterSave until the create or update reply is handled.
 */
package net.lanvilin.manager.client.league.ui.area.league;

import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.context.WorkspaceOrgContextWaves;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.client.league.fxo.LeagueFxo;
import net.lanvilin.manager.client.league.service.LeagueRestService;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * League CRUD model: REST lifecycle (list + delete + save); an optional callback runs after a successful save.
 */
public final class LeagueCrudModel
        extends DefaultObjectModel<LeagueCrudModel, LeagueCrudView, LeagueCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(LeagueCrudModel.class);

    /** Nested form component. */
    @Link
    protected InnerComponent<LeagueFormModel> leagueForm;

    /** Run after a successful save from the form, then cleared. */
    private Runnable pendingAfterSave;

    public LeagueFormModel leagueFormModel() {
        return leagueForm.get();
    }

    @Override
    protected void initModel() {
        // Registers for the return waves of all four REST calls and for workspace organisation
        // changes.
        listen(LeagueRestService.LIST_ALL_LEAGUES.returnWaveType());
        listen(LeagueRestService.CREATE_LEAGUE.returnWaveType());
        listen(LeagueRestService.UPDATE_LEAGUE.returnWaveType());
        listen(LeagueRestService.DELETE_LEAGUE.returnWaveType());
        listen(WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED);
    }

    @Override
    protected void initInnerComponents() {
        // Instantiate the nested form early.
        leagueForm.get();
    }

    @Override
    protected void bind() {
        // One-way binding, so the label text can only be changed through the view object's status
        // property.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
        // Only the organisation-change wave is acted on here; the REST reply waves are not handled
        // in this method.
        if (WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED.equals(wave.waveType())) {
            refreshList();
        }
    }

    public ObservableList<LeagueFxo> rows() {
        return object().rows();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    @Override
    public void refreshList() {
        // The loading text stays until the list reply, or an error, replaces it.
        statusMessageProperty().set("Chargement…");
        returnData(LeagueRestService.class, LeagueRestService.LIST_ALL_LEAGUES);
    }

    public void doListAllLeaguesDone(final List<LeagueFxo> list, final Wave wave) {
        // On a fetch error the helper is given the rows and the status, reports the error and
        // returns true, so nothing below runs.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Leagues", rows(), statusMessageProperty())) {
            return;
        }
        // setAll replaces the whole content in one change; e.g. a reply of 3 leagues leaves 3 rows
        // and the status "3 league(s)".
        rows().setAll(list);
        statusMessageProperty().set(list.size() + " league(s)");
    }

    /**
     * Persists the form FXO: creates if id is null, updates otherwise. After success, refreshes the admin table and runs {@code afterSuccessOnJat} (if non-null).
     */
    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        // Stored before the request is sent, and a later save request replaces it; a null value
        // means no follow-up action.
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final LeagueFxo fxo = leagueFormModel().object();
        // A null id marks an unsaved league. For example, a new draft goes to CREATE_LEAGUE with
        // only the body, while an object with id 7 goes to UPDATE_LEAGUE with LEAGUE_ID 7 and the
        // body.
        if (fxo.formIdProperty().get() == null) {
            returnData(LeagueRestService.class, LeagueRestService.CREATE_LEAGUE,
                    WBuilder.waveData(LeagueRestService.LEAGUE_BODY, fxo));
        } else {
            returnData(LeagueRestService.class, LeagueRestService.UPDATE_LEAGUE,
                    WBuilder.waveData(LeagueRestService.LEAGUE_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(LeagueRestService.LEAGUE_BODY, fxo));
        }
    }

    public void doCreateLeagueDone(final LeagueFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdateLeagueDone(final LeagueFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    private void handleSaveResult(final LeagueFxo result, final Wave wave) {
        // Create and update replies both end here; on error it returns before the callback, so the
        // callback does not run.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "League save", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        // The list is reloaded before the callback runs, so the table fetches the saved row.
        refreshList();
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            // Cleared after it runs, so the same callback cannot fire for a second reply.
            pendingAfterSave = null;
        }
    }

    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        // The id is sent as LEAGUE_ID, and the outcome is handled in doDeleteLeagueDone.
        returnData(LeagueRestService.class, LeagueRestService.DELETE_LEAGUE,
                WBuilder.waveData(LeagueRestService.LEAGUE_ID, id));
    }

    public void doDeleteLeagueDone(final Boolean success, final Wave wave) {
        // The outcome depends only on the wave's error state; on success the list is reloaded so
        // the deleted row goes away.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "League delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        refreshList();
    }
}
