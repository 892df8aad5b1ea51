package net.lanvilin.manager.client.federation.ui.area.federation.federation;

import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.client.federation.fxo.FederationFxo;
import net.lanvilin.manager.client.federation.service.FederationRestService;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads federations from REST (inner module {@link FederationRestService}).
 */
public final class FederationCrudModel extends
                                       DefaultObjectModel<FederationCrudModel, FederationCrudView, FederationCrudViewObject>
                                       implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(FederationCrudModel.class);

    @Link
    protected InnerComponent<FederationFormModel> federationForm;

    /**
     * Run once after the next successful save, then cleared. Each save request overwrites it, so a
     * second save sent before the first result arrives replaces the earlier callback.
     */
    private Runnable pendingAfterSave;

    /**
     * @return inner form model (draft bean)
     */
    public FederationFormModel federationFormModel() {
        return federationForm.get();
    }

    @Override
    protected void initModel() {
        // Return waves of the four REST calls; the do...Done callbacks below handle them.
        listen(FederationRestService.LIST_ALL_FEDERATIONS.returnWaveType());
        listen(FederationRestService.CREATE_FEDERATION.returnWaveType());
        listen(FederationRestService.UPDATE_FEDERATION.returnWaveType());
        listen(FederationRestService.DELETE_FEDERATION.returnWaveType());
    }

    @Override
    protected void initInnerComponents() {
        // Calls get() during init so the inner form model exists before the view asks for it.
        federationForm.get();
    }

    @Override
    protected void bind() {
        // Init Bindings between the model properties and nodes of the view
        this.view().statusLabel().textProperty().bind(this.statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
        // Not yet used
    }

    /**
     * @return rows observable in the view object
     */
    public ObservableList<FederationFxo> rows() {
        return object().rows();
    }

    /**
     * @return status message property (bound on the view object)
     */
    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    /**
     * Loads the full list from REST and fills {@link #rows()}.
     */
    public void refreshList() {
        statusMessageProperty().set("Chargement…");
        returnData(FederationRestService.class, FederationRestService.LIST_ALL_FEDERATIONS);
    }

    /**
     * Callback for {@link FederationRestService#LIST_ALL_FEDERATIONS}.
     * 
     * @param list REST payload
     * @param wave listener wave
     */
    public void doListAllFederationsDone(final List<FederationFxo> list, final Wave wave) {
        // On a fetch error the helper receives the rows and the status and handles them, and the
        // list is left as it is here. Otherwise setAll replaces the whole content: three items
        // give "3 fédération(s)".
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Federations", rows(), statusMessageProperty())) {
            return;
        }
        rows().setAll(list);
        statusMessageProperty().set(list.size() + " fédération(s)");
    }

    /**
     * POST/PUT from the single form instance.
     * 
     * @param afterSuccessOnJat e.g. open a blank draft in the form after save
     */
    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final FederationFxo fxo = federationFormModel().object();
        // A null form id means the draft has no server id yet: create with the body only.
        // Otherwise update with both the id and the body.
        if (fxo.formIdProperty().get() == null) {
            returnData(FederationRestService.class, FederationRestService.CREATE_FEDERATION,
                    WBuilder.waveData(FederationRestService.FEDERATION_BODY, fxo));
        } else {
            returnData(FederationRestService.class, FederationRestService.UPDATE_FEDERATION,
                    WBuilder.waveData(FederationRestService.FEDERATION_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(FederationRestService.FEDERATION_BODY, fxo));
        }
    }

    /**
     * Callback for successful {@link FederationRestService#CREATE_FEDERATION create}.
     * 
     * @param result  saved federation
     * @param wave    submit wave
     */
    public void doCreateFederationDone(final FederationFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    /**
     * Callback for successful {@link FederationRestService#UPDATE_FEDERATION update}.
     * 
     * @param result  saved federation
     * @param wave    submit wave
     */
    public void doUpdateFederationDone(final FederationFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    /**
     * Shared handling for POST / PUT save result.
     * 
     * @param result saved entity from REST
     * @param wave   submit wave
     */
    private void handleSaveResult(final FederationFxo result, final Wave wave) {
        // On error the pending callback is neither run nor cleared; it stays until the next save
        // request overwrites it.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Federation save", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        // refreshList sets "Chargement…" straight away, so the saved message is replaced until the
        // list comes back.
        refreshList();
        // Runs once the refresh request has been sent, not once the list has reloaded.
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    /**
     * REST DELETE.
     * 
     * @param id federation identifier
     */
    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(FederationRestService.class, FederationRestService.DELETE_FEDERATION,
                WBuilder.waveData(FederationRestService.FEDERATION_ID, id));
    }

    /**
     * Callback for {@link FederationRestService#DELETE_FEDERATION}.
     * 
     * @param success delete result from REST
     * @param wave    listener wave
     */
    public void doDeleteFederationDone(final Boolean success, final Wave wave) {
        // Only the wave status check decides the outcome here; the success value is not read.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Federation delete", statusMessageProperty())) {
            return;
        }
        // Replaced by "Chargement…" as soon as refreshList runs on the next line.
        statusMessageProperty().set("Supprimé");
        refreshList();
    }
}
