/*
 * Holds the group list and status text for the panel and sends list, create, update and delete
 * requests to ActivityGroupRestService through returnData. Each request first sets a progress
 * status, and the do…Done methods take the results: each checks the wave for an error through
 * LanvilinRestWaves, then updates rows or status. A successful save or delete reloads the list.
 * processWave is empty because results are handled only in those methods. A save may carry a
 * callback that runs once after success.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.activitygroup;

import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxo.ActivityGroupFxo;
import net.lanvilin.manager.client.common.service.ActivityGroupRestService;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modèle panneau groupes d'activités.
 */
public final class ActivityGroupCrudModel
        extends DefaultObjectModel<ActivityGroupCrudModel, ActivityGroupCrudView, ActivityGroupCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(ActivityGroupCrudModel.class);

    /**
     * Inner form component whose model holds the group being edited; requestSaveFromForm sends
     * that model's object.
     */
    @Link
    protected InnerComponent<ActivityGroupFormModel> activityGroupForm;

    /**
     * Single slot: a second save request before the first returns replaces the callback, so only
     * the latest runs. It is cleared after running, but kept if the save fails.
     */
    private java.lang.Runnable pendingAfterSave;

    public ActivityGroupFormModel activityGroupFormModel() {
        return activityGroupForm.get();
    }

    @Override
    protected void initModel() {
        // The four return wave types listened to here match the four requests this model sends.
        listen(ActivityGroupRestService.LIST_ALL_ACTIVITY_GROUPS.returnWaveType());
        listen(ActivityGroupRestService.CREATE_ACTIVITY_GROUP.returnWaveType());
        listen(ActivityGroupRestService.UPDATE_ACTIVITY_GROUP.returnWaveType());
        listen(ActivityGroupRestService.DELETE_ACTIVITY_GROUP.returnWaveType());
    }

    @Override
    protected void initInnerComponents() {
        // Called only for its effect; the returned model is not kept.
        activityGroupForm.get();
    }

    @Override
    protected void bind() {
        // One-way binding, so the label always shows the view object's status and cannot be set
        // directly while bound.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
    }

    public ObservableList<ActivityGroupFxo> rows() {
        return object().rows();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    public void refreshList() {
        statusMessageProperty().set("Chargement…");
        returnData(ActivityGroupRestService.class, ActivityGroupRestService.LIST_ALL_ACTIVITY_GROUPS);
    }

    public void doListAllActivityGroupsDone(final List<ActivityGroupFxo> list, final Wave wave) {
        // When the helper reports an error, this method stops and does not replace rows itself.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Groupes d'activités", rows(), statusMessageProperty())) {
            return;
        }
        rows().setAll(list);
        // For three groups the status reads "3 groupe(s)".
        statusMessageProperty().set(list.size() + " groupe(s)");
    }

    public void requestSaveFromForm(final java.lang.Runnable afterSuccessOnJat) {
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final ActivityGroupFxo fxo = activityGroupFormModel().object();
        // A null form id means the group has not been stored yet and is created; otherwise, for
        // example with id 12, an update is sent with 12 as ACTIVITY_GROUP_ID and the object as
        // body.
        if (fxo.formIdProperty().get() == null) {
            returnData(ActivityGroupRestService.class, ActivityGroupRestService.CREATE_ACTIVITY_GROUP,
                    WBuilder.waveData(ActivityGroupRestService.ACTIVITY_GROUP_BODY, fxo));
        } else {
            returnData(ActivityGroupRestService.class, ActivityGroupRestService.UPDATE_ACTIVITY_GROUP,
                    WBuilder.waveData(ActivityGroupRestService.ACTIVITY_GROUP_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(ActivityGroupRestService.ACTIVITY_GROUP_BODY, fxo));
        }
    }

    public void doCreateActivityGroupDone(final ActivityGroupFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdateActivityGroupDone(final ActivityGroupFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    private void handleSaveResult(final ActivityGroupFxo result, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Groupe d'activités save", statusMessageProperty())) {
            return;
        }
        // The id comes from the returned object, so a new group shows the id the service assigned.
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        // The reload runs before the callback, and its progress message replaces the saved status
        // until the list returns.
        refreshList();
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(ActivityGroupRestService.class, ActivityGroupRestService.DELETE_ACTIVITY_GROUP,
                WBuilder.waveData(ActivityGroupRestService.ACTIVITY_GROUP_ID, id));
    }

    /**
     * The Boolean result is not read; only the wave's error check decides between the error path
     * and "Supprimé".
     */
    public void doDeleteActivityGroupDone(final Boolean success, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Groupe d'activités delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        refreshList();
    }
}
