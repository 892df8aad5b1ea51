/*
 * Holds the discipline list and status text for the CRUD panel and drives the REST calls behind
 * them. refreshList, requestSaveFromForm and delete each set a progress status and ask
 * DisciplineRestService for data. The matching done method checks the reply wave for errors and
 * then updates the rows or the status; a successful save or delete also starts a new list load.
 * The draft being edited lives in the linked inner form model, and pendingAfterSave carries the
 * one callback to run after the next successful save.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.discipline;

import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxo.DisciplineFxo;
import net.lanvilin.manager.client.common.service.DisciplineRestService;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Model for the discipline CRUD panel — list + save + delete, with the draft held by the inner form model. */
public final class DisciplineCrudModel
        extends DefaultObjectModel<DisciplineCrudModel, DisciplineCrudView, DisciplineCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(DisciplineCrudModel.class);

    /**
     * Linked inner form component; its model holds the draft object that requestSaveFromForm
     * posts.
     */
    @Link
    protected InnerComponent<DisciplineFormModel> disciplineForm;

    /**
     * Single slot: a second save requested before the first reply replaces the callback, and after
     * a failed save the callback stays set until the next request overwrites it.
     */
    private Runnable pendingAfterSave;

    public DisciplineFormModel disciplineFormModel() {
        return disciplineForm.get();
    }

    @Override
    protected void initModel() {
        // Registers the return wave types of the four REST calls this model issues.
        listen(DisciplineRestService.LIST_ALL_DISCIPLINES.returnWaveType());
        listen(DisciplineRestService.CREATE_STYLE_GROUP.returnWaveType());
        listen(DisciplineRestService.UPDATE_STYLE_GROUP.returnWaveType());
        listen(DisciplineRestService.DELETE_STYLE_GROUP.returnWaveType());
    }

    @Override
    protected void initInnerComponents() {
        // get is called here only to obtain the inner form component during inner-component setup;
        // the returned model is discarded.
        disciplineForm.get();
    }

    @Override
    protected void bind() {
        // While bound, the label's text cannot be set directly; every set on the status property
        // below shows in the panel.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
        // Rest results are handled by the do...Done methods.
    }

    public ObservableList<DisciplineFxo> rows() {
        return object().rows();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    public void refreshList() {
        statusMessageProperty().set("Chargement…");
        returnData(DisciplineRestService.class, DisciplineRestService.LIST_ALL_DISCIPLINES);
    }

    public void doListAllDisciplinesDone(final List<DisciplineFxo> list, final Wave wave) {
        // When the helper reports an error (it receives the rows and the status property), this
        // method returns before replacing the rows.
        if (LanvilinRestWaves.ifListFetchError(
                wave, LOG, "Disciplines d'activités", rows(), statusMessageProperty())) {
            return;
        }
        // setAll swaps the whole list in one change, so the table sharing this list shows exactly
        // the returned items; for example, 3 items give the status "3 Discipline(s)".
        rows().setAll(list);
        statusMessageProperty().set(list.size() + " Discipline(s)");
    }

    /**
     * Posts the current form draft. {@code afterSuccessOnJat} runs after a successful save.
     */
    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final DisciplineFxo fxo = disciplineFormModel().object();
        // The form id chooses the call: a null id means create, sending only the draft as body; a
        // non-null id, say 12, means update, sending DISCIPLINE_ID 12 plus the same draft as body.
        if (fxo.formIdProperty().get() == null) {
            returnData(DisciplineRestService.class, DisciplineRestService.CREATE_STYLE_GROUP,
                    WBuilder.waveData(DisciplineRestService.DISCIPLINE_BODY, fxo));
        } else {
            returnData(DisciplineRestService.class, DisciplineRestService.UPDATE_STYLE_GROUP,
                    WBuilder.waveData(DisciplineRestService.DISCIPLINE_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(DisciplineRestService.DISCIPLINE_BODY, fxo));
        }
    }

    public void doCreateDisciplineDone(final DisciplineFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdateDisciplineDone(final DisciplineFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    private void handleSaveResult(final DisciplineFxo result, final Wave wave) {
        // On an error reply, neither the list reload nor the pending callback runs.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Discipline d'activités save", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        refreshList();
        // The callback runs right after the reload is requested, not after the list reply arrives;
        // it is cleared after it runs, so it fires at most once per request.
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(DisciplineRestService.class, DisciplineRestService.DELETE_STYLE_GROUP,
                WBuilder.waveData(DisciplineRestService.DISCIPLINE_ID, id));
    }

    /**
     * The Boolean flag is not read; only the wave error check decides between the error path and
     * "Supprimé" followed by a reload.
     */
    public void doDeleteDisciplineDone(final Boolean success, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Discipline d'activités delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        refreshList();
    }
}
