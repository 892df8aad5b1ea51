/*
 * Runs the reference-grade list-and-form screen by sending REST calls to
 * ReferentielGradeRestService through returnData and handling each answer in the matching do…Done
 * method. Those methods update the row list and status message held in the view object, which the
 * view displays. A save request stores a callback that runs after the server confirms the save.
 * Image and bandeau loads remember the code they asked for, so late answers for another grade are
 * dropped. Each successful save or delete reloads the whole list.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.referentielGrade;

import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.client.federation.fxo.ReferentielGradeFxo;
import net.lanvilin.manager.client.federation.service.ReferentielGradeRestService;
import net.lanvilin.manager.dto.EntityImageFetchResult;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CRUD grades de ceinture de référence fédérale.
 */
public final class ReferentielGradeCrudModel
        extends
        DefaultObjectModel<ReferentielGradeCrudModel, ReferentielGradeCrudView, ReferentielGradeCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(ReferentielGradeCrudModel.class);

    @Link
    protected InnerComponent<ReferentielGradeFormModel> refGradeForm;

    /**
     * Callback from the latest save request. It runs once after a successful save and is then
     * cleared. A failed save leaves it set until the next save request replaces it.
     */
    private Runnable pendingAfterSave;
    /**
     * Grade code of the latest image request, or null when no image answer is awaited. Bandeau
     * requests use their own field, so the two loads never cancel each other.
     */
    private String pendingFormImageCode;
    private String pendingFormBandeauCode;

    /**
     * Returns the linked form model.
     */
    public ReferentielGradeFormModel refGradeFormModel() {
        return refGradeForm.get();
    }

    @SuppressWarnings("unused")
    protected void initModel() {
        // Subscribes to the return wave of each of the six service calls this model sends, so
        // their answers reach this model.
        listen(ReferentielGradeRestService.LIST_ALL_REF_GRADES.returnWaveType());
        listen(ReferentielGradeRestService.CREATE_REF_GRADE.returnWaveType());
        listen(ReferentielGradeRestService.UPDATE_REF_GRADE.returnWaveType());
        listen(ReferentielGradeRestService.DELETE_REF_GRADE.returnWaveType());
        listen(ReferentielGradeRestService.GET_REF_GRADE_IMAGE.returnWaveType());
        listen(ReferentielGradeRestService.GET_REF_GRADE_BANDEAU.returnWaveType());
    }

    protected void initInnerComponents() {
        // Calling get() creates the linked form component up front, before the view asks for its
        // node and controller through refGradeFormModel().
        refGradeForm.get();
    }

    @SuppressWarnings("unused")
    protected void bind() {
        // Rows bound in view
        view().statusLabel().textProperty().bind(object().statusMessageProperty());
    }

    @SuppressWarnings("unused")
    protected void processWave(final Wave wave) {
        // REST waves handled via doXxxDone()
    }

    @SuppressWarnings("unused")
    public ObservableList<ReferentielGradeFxo> rows() {
        return object().rows();
    }

    @SuppressWarnings("unused")
    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    public void refreshList() {
        statusMessageProperty().set("Chargement…");
        // Asynchronous: the list arrives later in doListAllReferentielGradesDone.
        returnData(ReferentielGradeRestService.class, ReferentielGradeRestService.LIST_ALL_REF_GRADES);
    }

    public void doListAllReferentielGradesDone(final List<ReferentielGradeFxo> list, final Wave wave) {
        // On a failed wave the helper receives the rows and the status property and returns true,
        // so nothing below runs.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Réf. grades", rows(), statusMessageProperty())) {
            return;
        }
        // setAll replaces every row at once. The view's sorted wrapper then re-sorts the server's
        // list under the table's current sort order.
        rows().setAll(list);
        statusMessageProperty().set(list.size() + " grade(s) réf.");
    }

    public void loadImageForForm(final String diplomeCode) {
        if (diplomeCode == null || diplomeCode.isBlank()) {
            return;
        }
        // The code is recorded before sending, so a second request for another grade replaces it
        // and the earlier answer will be dropped.
        pendingFormImageCode = diplomeCode;
        returnData(ReferentielGradeRestService.class, ReferentielGradeRestService.GET_REF_GRADE_IMAGE,
                WBuilder.waveData(ReferentielGradeRestService.DIPLOME_CODE, diplomeCode));
    }

    public void loadBandeauForForm(final String diplomeCode) {
        if (diplomeCode == null || diplomeCode.isBlank()) {
            return;
        }
        pendingFormBandeauCode = diplomeCode;
        returnData(ReferentielGradeRestService.class, ReferentielGradeRestService.GET_REF_GRADE_BANDEAU,
                WBuilder.waveData(ReferentielGradeRestService.DIPLOME_CODE, diplomeCode));
    }

    public void doGetReferentielGradeImageDone(final EntityImageFetchResult result, final Wave wave) {
        final String requested = pendingFormImageCode;
        // A null value means no answer is awaited. answersOlderCall drops answers for a superseded
        // code. Example: the user opens grade A and then grade B, so the pending code is B and A's
        // answer is discarded.
        if (requested == null || LanvilinRestWaves.answersOlderCall(wave, ReferentielGradeRestService.DIPLOME_CODE, requested)) {
            return;
        }
        // The wait is cleared before the error check, so a failed answer also ends it.
        pendingFormImageCode = null;
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Image grade", statusMessageProperty())) {
            return;
        }
        // The form may now show another grade; the preview is applied only if it still shows the
        // requested code.
        final String openCode = refGradeFormModel().object().diplomeCodeProperty().get();
        if (!requested.equals(openCode)) {
            return;
        }
        // A missing or empty image leaves the form's current preview untouched.
        if (result == null || result.getData() == null || result.getData().length == 0) {
            return;
        }
        formController().applyRemoteImagePreview(result.getData(), result.getMimeType());
    }

    public void doGetReferentielGradeBandeauDone(final EntityImageFetchResult result, final Wave wave) {
        final String requested = pendingFormBandeauCode;
        if (requested == null || LanvilinRestWaves.answersOlderCall(wave, ReferentielGradeRestService.DIPLOME_CODE, requested)) {
            return;
        }
        pendingFormBandeauCode = null;
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Bandeau grade", statusMessageProperty())) {
            return;
        }
        final String openCode = refGradeFormModel().object().diplomeCodeProperty().get();
        if (!requested.equals(openCode)) {
            return;
        }
        if (result == null || result.getData() == null || result.getData().length == 0) {
            return;
        }
        formController().applyRemoteBandeauPreview(result.getData(), result.getMimeType());
    }

    private ReferentielGradeFormController formController() {
        return refGradeFormModel().view().controller();
    }

    /**
     * A non-blank previous code sends an update keyed by that code, which allows renaming.
     * Example: previous "G1" with the form now holding "G2" updates record G1 with a body carrying
     * G2. A blank or null previous code sends a create. In both cases the form's own object is the
     * body.
     */
    public void requestSaveFromForm(final String previousDiplomeCode, final Runnable afterSuccessOnJat) {
        // Only one callback is held. A second save sent before the first answer replaces it.
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final ReferentielGradeFxo fxo = refGradeFormModel().object();
        if (previousDiplomeCode != null && !previousDiplomeCode.isBlank()) {
            returnData(ReferentielGradeRestService.class, ReferentielGradeRestService.UPDATE_REF_GRADE,
                    WBuilder.waveData(ReferentielGradeRestService.DIPLOME_CODE, previousDiplomeCode),
                    WBuilder.waveData(ReferentielGradeRestService.REF_GRADE_BODY, fxo));
        } else {
            returnData(ReferentielGradeRestService.class, ReferentielGradeRestService.CREATE_REF_GRADE,
                    WBuilder.waveData(ReferentielGradeRestService.REF_GRADE_BODY, fxo));
        }
    }

    public void doCreateReferentielGradeDone(final ReferentielGradeFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdateReferentielGradeDone(final ReferentielGradeFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    private void handleSaveResult(final ReferentielGradeFxo result, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Ref grade save", statusMessageProperty())) {
            return;
        }
        // Shows the code from the server's answer, not the form's.
        statusMessageProperty().set("Enregistré (" + result.diplomeCodeProperty().get() + ")");
        // The reload overwrites this message with the loading text and then with the row count.
        refreshList();
        if (pendingAfterSave != null) {
            // The callback runs before it is cleared, so it runs at most once per successful save.
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    public void delete(final String diplomeCode) {
        // Blank or null codes send nothing.
        if (diplomeCode == null || diplomeCode.isBlank()) {
            return;
        }
        statusMessageProperty().set("Suppression…");
        returnData(ReferentielGradeRestService.class, ReferentielGradeRestService.DELETE_REF_GRADE,
                WBuilder.waveData(ReferentielGradeRestService.DIPLOME_CODE, diplomeCode));
    }

    public void doDeleteReferentielGradeDone(final Boolean success, final Wave wave) {
        // Success is judged by the wave status alone; the Boolean result is not read.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Ref grade delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        refreshList();
    }
}
