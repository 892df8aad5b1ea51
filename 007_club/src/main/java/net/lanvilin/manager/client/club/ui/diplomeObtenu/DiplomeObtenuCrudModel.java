/*
 * Holds the state of the diplôme-obtenu list screen and drives its REST calls through JRebirth
 * waves. refreshList asks for both the diplômes and the persons. The replies come back as return
 * waves, registered in initModel, to the matching do…Done methods. Those methods fill the rows and
 * person choices held by the view object. Saving sends either a create or an update, depending on
 * the form's id. A successful save or delete reloads the list, and a save also runs a callback
 * stored beforehand. The status text is bound one way to the view's status label, so every step
 * reports its progress there.
 */
package net.lanvilin.manager.client.club.ui.diplomeObtenu;

import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.DiplomeObtenuFxo;
import net.lanvilin.manager.client.club.service.DiplomeObtenuRestService;
import net.lanvilin.manager.client.common.fxmapper.PersonFxMapper;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.service.PersonRestService;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Crud Model.
 */
public final class DiplomeObtenuCrudModel extends DefaultObjectModel<DiplomeObtenuCrudModel, DiplomeObtenuCrudView, DiplomeObtenuCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(DiplomeObtenuCrudModel.class);

    /**
     * An empty anonymous subclass is enough to get a mapper instance. It is used only to turn
     * PersonFxo into PersonDto.
     */
    private static final PersonFxMapper PERSON_MAPPER = new PersonFxMapper() {
    };

    @Link
    protected InnerComponent<DiplomeObtenuFormModel> diplomeObtenuForm;

    /**
     * Set by requestSaveFromForm, run once after a successful save, then cleared. A second save
     * sent before the first reply arrives replaces it.
     */
    private Runnable pendingAfterSave;

    public DiplomeObtenuFormModel diplomeObtenuFormModel() {
        return diplomeObtenuForm.get();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initModel() {
        // Each listen registers a REST return wave. Without one, the matching do…Done method would
        // not receive its result.
        listen(DiplomeObtenuRestService.LIST_ALL_DIPLOMES_OBTENUS.returnWaveType());
        listen(DiplomeObtenuRestService.CREATE_DIPLOME_OBTENU.returnWaveType());
        listen(DiplomeObtenuRestService.UPDATE_DIPLOME_OBTENU.returnWaveType());
        listen(DiplomeObtenuRestService.DELETE_DIPLOME_OBTENU.returnWaveType());
        listen(PersonRestService.LIST_ALL_PERSONS.returnWaveType());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initInnerComponents() {
        // Calling get() here creates the linked form model during initialization rather than on
        // first use.
        diplomeObtenuForm.get();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void bind() {
        // Because the label's text is bound, it must change only through statusMessageProperty.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void processWave(final Wave wave) {
    }

    public ObservableList<DiplomeObtenuFxo> rows() {
        return object().rows();
    }

    public ObservableList<PersonDto> personChoices() {
        return object().personChoices();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    @Override
    public void refreshList() {
        // The loading message is set before the two asynchronous requests, whose replies may
        // arrive in either order.
        statusMessageProperty().set("Chargement…");
        returnData(DiplomeObtenuRestService.class, DiplomeObtenuRestService.LIST_ALL_DIPLOMES_OBTENUS);
        returnData(PersonRestService.class, PersonRestService.LIST_ALL_PERSONS);
    }

    public void doListAllDiplomesObtenusDone(final List<DiplomeObtenuFxo> list, final Wave wave) {
        // The helper receives the rows and the status property. When it reports an error, the
        // method returns without replacing the rows.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Diplômes obtenus", rows(), statusMessageProperty())) {
            return;
        }
        rows().setAll(list);
        // For example, three items give the status "3 diplôme(s)".
        statusMessageProperty().set(list.size() + " diplôme(s)");
    }

    public void doListAllPersonsDone(final List<PersonFxo> list, final Wave wave) {
        // A null list leaves the previous person choices in place.
        if (list != null) {
            personChoices().setAll(list.stream().map(PERSON_MAPPER::toDto).toList());
        }
    }

    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        // The callback is stored first, because the reply reaches handleSaveResult later and
        // asynchronously.
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        DiplomeObtenuFxo fxo = diplomeObtenuFormModel().object();
        // A null form id means the record has never been saved, so it is created. Otherwise the id
        // and the body are sent as an update.
        if (fxo.formIdProperty().get() == null) {
            returnData(DiplomeObtenuRestService.class, DiplomeObtenuRestService.CREATE_DIPLOME_OBTENU,
                    WBuilder.waveData(DiplomeObtenuRestService.DIPLOME_OBTENU_BODY, fxo));
        } else {
            returnData(DiplomeObtenuRestService.class, DiplomeObtenuRestService.UPDATE_DIPLOME_OBTENU,
                    WBuilder.waveData(DiplomeObtenuRestService.DIPLOME_OBTENU_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(DiplomeObtenuRestService.DIPLOME_OBTENU_BODY, fxo));
        }
    }

    public void doCreateDiplomeObtenuDone(final DiplomeObtenuFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdateDiplomeObtenuDone(final DiplomeObtenuFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    /**
     * Create and update share this path: error check, then null-result check, then success.
     */
    private void handleSaveResult(final DiplomeObtenuFxo result, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Diplome save", statusMessageProperty())) {
            return;
        }
        if (result == null) {
            statusMessageProperty().set("Enregistrement impossible.");
            return;
        }
        // For example, a returned id of 42 shows "Enregistré (id=42)".
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        // The list is reloaded before the callback runs. The callback is then cleared so it fires
        // only once per save.
        refreshList();
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(DiplomeObtenuRestService.class, DiplomeObtenuRestService.DELETE_DIPLOME_OBTENU,
                WBuilder.waveData(DiplomeObtenuRestService.DIPLOME_OBTENU_ID, id));
    }

    public void doDeleteDiplomeObtenuDone(final Boolean success, final Wave wave) {
        // Only the wave's error check decides between the failure path and the "Supprimé" message
        // followed by a reload.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Diplome delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        refreshList();
    }

}
