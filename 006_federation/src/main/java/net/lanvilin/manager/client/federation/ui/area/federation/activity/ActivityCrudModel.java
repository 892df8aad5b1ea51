/*
 * Holds the activity CRUD state and talks to the REST services through waves. Each request goes
 * out with returnData, and the matching do...Done method takes the reply and updates the rows, the
 * group choices or the status text kept in the view object. A save records an optional callback
 * that runs once after a successful reply. Every successful save or delete triggers a full reload
 * of both lists. The linked activity form model supplies the object that gets saved.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.activity;

import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxmapper.ActivityGroupFxMapper;
import net.lanvilin.manager.client.common.fxo.ActivityFxo;
import net.lanvilin.manager.client.common.fxo.ActivityGroupFxo;
import net.lanvilin.manager.client.common.service.ActivityGroupRestService;
import net.lanvilin.manager.client.common.service.ActivityRestService;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.ActivityGroupDto;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ActivityCrudModel
        extends DefaultObjectModel<ActivityCrudModel, ActivityCrudView, ActivityCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(ActivityCrudModel.class);
    /**
     * Turns the group objects of the group list reply into the DTOs that the table column and the
     * form use as choices.
     */
    private static final ActivityGroupFxMapper ACTIVITY_GROUP_MAPPER = new ActivityGroupFxMapper() { };

    @Link
    protected InnerComponent<ActivityFormModel> activityForm;

    /**
     * Holds only the callback of the latest save request: a second save before the reply replaces
     * the first, and the field is cleared only after the callback runs.
     */
    private Runnable pendingAfterSave;

    public ActivityFormModel activityFormModel() {
        return activityForm.get();
    }

    @Override
    protected void initModel() {
        // Registers for the reply types of every call this model sends: activity list, create,
        // update and delete, plus the group list.
        listen(ActivityRestService.LIST_ALL_ACTIVITIES.returnWaveType());
        listen(ActivityRestService.CREATE_ACTIVITY.returnWaveType());
        listen(ActivityRestService.UPDATE_ACTIVITY.returnWaveType());
        listen(ActivityRestService.DELETE_ACTIVITY.returnWaveType());
        listen(ActivityGroupRestService.LIST_ALL_ACTIVITY_GROUPS.returnWaveType());
    }

    @Override
    protected void initInnerComponents() {
        // Fetches the linked form once during init; the returned model is not kept here, and later
        // access goes through activityFormModel.
        activityForm.get();
    }

    @Override
    protected void bind() {
        // Through this binding, every status set in this class shows in the view's label with no
        // further call.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
        // REST replies are handled by the do...Done methods
    }

    public ObservableList<ActivityFxo> rows() {
        return object().rows();
    }

    public ObservableList<ActivityGroupDto> activityGroupChoices() {
        return object().activityGroupChoices();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    /**
     * Sends two independent requests, so rows and group choices may arrive in either order; the
     * loading text stays until the activity list reply replaces it.
     */
    @Override
    public void refreshList() {
        statusMessageProperty().set("Chargement…");
        returnData(ActivityRestService.class, ActivityRestService.LIST_ALL_ACTIVITIES);
        returnData(ActivityGroupRestService.class, ActivityGroupRestService.LIST_ALL_ACTIVITY_GROUPS);
    }

    public void doListAllActivitiesDone(final List<ActivityFxo> list, final Wave wave) {
        // The helper is handed the rows and the status so it can report the failure; when it
        // returns true this method changes nothing more.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Activités", rows(), statusMessageProperty())) {
            return;
        }
        rows().setAll(list);
        // For example, a reply of 3 activities shows "3 activité(s)"; an empty reply clears the
        // table and shows 0.
        statusMessageProperty().set(list.size() + " activité(s)");
    }

    public void doListAllActivityGroupsDone(final List<ActivityGroupFxo> list, final Wave wave) {
        // A null reply leaves the previous choices untouched; otherwise the whole list is
        // replaced, and both the table's group column and the form read it.
        if (list != null) {
            activityGroupChoices().setAll(list.stream().map(ACTIVITY_GROUP_MAPPER::toDto).toList());
        }
    }

    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        ActivityFxo fxo = activityFormModel().object();
        // A null form id means a new activity, sent as a create with only the body; an id such as
        // 42 sends an update carrying both id 42 and the body.
        if (fxo.formIdProperty().get() == null) {
            returnData(ActivityRestService.class, ActivityRestService.CREATE_ACTIVITY,
                    WBuilder.waveData(ActivityRestService.ACTIVITY_BODY, fxo));
        } else {
            returnData(ActivityRestService.class, ActivityRestService.UPDATE_ACTIVITY,
                    WBuilder.waveData(ActivityRestService.ACTIVITY_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(ActivityRestService.ACTIVITY_BODY, fxo));
        }
    }

    public void doCreateActivityDone(final ActivityFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdateActivityDone(final ActivityFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    private void handleSaveResult(final ActivityFxo result, final Wave wave) {
        // On an error the helper reports the status, and the pending callback stays set until the
        // next save request overwrites it.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Activité save", statusMessageProperty())) {
            return;
        }
        // The refreshList call that follows replaces this text with the loading message at once,
        // and the count appears after the list reply.
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        refreshList();
        // The callback runs after the reload request is sent, not after its reply, and is cleared
        // so it runs at most once.
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(ActivityRestService.class, ActivityRestService.DELETE_ACTIVITY,
                WBuilder.waveData(ActivityRestService.ACTIVITY_ID, id));
    }

    /**
     * The Boolean payload is not checked; only the wave error test decides, and on success both
     * lists reload.
     */
    public void doDeleteActivityDone(final Boolean success, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Activité delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        refreshList();
    }
}
