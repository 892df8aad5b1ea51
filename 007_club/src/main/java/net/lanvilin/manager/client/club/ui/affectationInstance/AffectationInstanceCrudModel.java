/*
 * Runs the affectation CRUD screen over REST. It listens for the return waves of the list, create,
 * update and delete calls and of the person and club lists. The doXxxDone handlers fill the row
 * and choice lists and set a status message bound to the view's status label. refreshList requests
 * all three lists at once. A save creates or updates depending on whether the form object has an
 * id, and a successful save or delete triggers a refresh. A save can also carry a one-shot
 * callback that runs after success.
 */
package net.lanvilin.manager.client.club.ui.affectationInstance;

import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxmapper.ClubFxMapper;
import net.lanvilin.manager.client.club.fxo.AffectationInstanceFxo;
import net.lanvilin.manager.client.club.fxo.ClubFxo;
import net.lanvilin.manager.client.club.service.AffectationInstanceRestService;
import net.lanvilin.manager.client.club.service.ClubRestService;
import net.lanvilin.manager.client.common.fxmapper.PersonFxMapper;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.service.PersonRestService;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AffectationInstanceCrudModel
        extends DefaultObjectModel<AffectationInstanceCrudModel, AffectationInstanceCrudView, AffectationInstanceCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(AffectationInstanceCrudModel.class);

    /**
     * One shared mapper for clubs and one for persons, used to turn fetched fxo lists into the
     * DTOs that the choice lists hold.
     */
    private static final ClubFxMapper CLUB_MAPPER = new ClubFxMapper() {};

    private static final PersonFxMapper PERSON_MAPPER = new PersonFxMapper() {};

    /**
     * The linked form component whose object is the source of every save request.
     */
    @Link
    protected InnerComponent<AffectationInstanceFormModel> affectationInstanceForm;

    /**
     * Holds a single callback; a second save started before the first reply replaces it.
     */
    private Runnable pendingAfterSave;

    public AffectationInstanceFormModel affectationInstanceFormModel() {
        return affectationInstanceForm.get();
    }

    @Override
    protected void initModel() {
        // Registers for the return wave of each service call this model makes below.
        listen(AffectationInstanceRestService.LIST_ALL_AFFECTATIONS.returnWaveType());
        listen(AffectationInstanceRestService.CREATE_AFFECTATION.returnWaveType());
        listen(AffectationInstanceRestService.UPDATE_AFFECTATION.returnWaveType());
        listen(AffectationInstanceRestService.DELETE_AFFECTATION.returnWaveType());
        listen(PersonRestService.LIST_ALL_PERSONS.returnWaveType());
        listen(ClubRestService.LIST_ALL_CLUBS.returnWaveType());
    }

    @Override
    protected void initInnerComponents() {
        // Getting the form at init means the form component exists before the first save reads it.
        affectationInstanceForm.get();
    }

    @Override
    protected void bind() {
        // One-way binding, so every status set below shows directly in the view's label.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
    }

    public ObservableList<AffectationInstanceFxo> rows() {
        return object().rows();
    }

    public ObservableList<PersonDto> personChoices() {
        return object().personChoices();
    }

    public ObservableList<ClubDto> clubChoices() {
        return object().clubChoices();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    @Override
    public void refreshList() {
        // The three requests are sent independently and their replies can arrive in any order; the
        // status count comes only from the affectation reply.
        statusMessageProperty().set("Chargement…");
        returnData(AffectationInstanceRestService.class, AffectationInstanceRestService.LIST_ALL_AFFECTATIONS);
        returnData(PersonRestService.class, PersonRestService.LIST_ALL_PERSONS);
        returnData(ClubRestService.class, ClubRestService.LIST_ALL_CLUBS);
    }

    public void doListAllAffectationsInstancesDone(final List<AffectationInstanceFxo> list, final Wave wave) {
        // On a fetch error the helper handles rows and status, and the list is left untouched
        // here.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Affectations", rows(), statusMessageProperty())) {
            return;
        }
        rows().setAll(list);
        // For example, a reply of 3 items sets the status to "3 affectation(s)".
        statusMessageProperty().set(list.size() + " affectation(s)");
    }

    public void doListAllPersonsDone(final List<PersonFxo> list, final Wave wave) {
        // A null list leaves the earlier person choices in place; the same rule applies to clubs
        // below.
        if (list != null) {
            personChoices().setAll(list.stream().map(PERSON_MAPPER::toDto).toList());
        }
    }

    public void doListAllClubsDone(final List<ClubFxo> list, final Wave wave) {
        if (list != null) {
            clubChoices().setAll(list.stream().map(CLUB_MAPPER::toDto).toList());
        }
    }

    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        // Stored before the request so handleSaveResult can find it when the reply arrives.
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        var fxo = affectationInstanceFormModel().object();
        // A null form id means a new record and goes to create; otherwise the id is sent as a
        // long, so id 42 sends an update for 42 with the form object as body.
        if (fxo.formIdProperty().get() == null) {
            returnData(AffectationInstanceRestService.class, AffectationInstanceRestService.CREATE_AFFECTATION,
                    WBuilder.waveData(AffectationInstanceRestService.AFFECTATION_BODY, fxo));
        } else {
            returnData(AffectationInstanceRestService.class, AffectationInstanceRestService.UPDATE_AFFECTATION,
                    WBuilder.waveData(AffectationInstanceRestService.AFFECTATION_ID, fxo.formIdProperty().get().longValue()),
                    WBuilder.waveData(AffectationInstanceRestService.AFFECTATION_BODY, fxo));
        }
    }

    public void doCreateAffectationInstanceDone(final AffectationInstanceFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdateAffectationInstanceDone(final AffectationInstanceFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    private void handleSaveResult(final AffectationInstanceFxo result, final Wave wave) {
        // On an error reply this returns before clearing pendingAfterSave, so the callback stays
        // stored.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Affectation save", statusMessageProperty())) {
            return;
        }
        // A reply without an error but with no result is reported as a failed save.
        if (result == null) {
            statusMessageProperty().set("Enregistrement impossible.");
            return;
        }
        // After success the list is reloaded, then the stored callback runs once and is cleared.
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        refreshList();
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    /**
     * Only sends the request; the rows and status are updated when the reply reaches
     * doDeleteAffectationInstanceDone.
     */
    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(AffectationInstanceRestService.class, AffectationInstanceRestService.DELETE_AFFECTATION,
                WBuilder.waveData(AffectationInstanceRestService.AFFECTATION_ID, id));
    }

    public void doDeleteAffectationInstanceDone(final Boolean success, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Affectation delete", statusMessageProperty())) {
            return;
        }
        // Any reply that is not an error is reported as deleted, and the list is reloaded.
        statusMessageProperty().set("Supprimé");
        refreshList();
    }
}
