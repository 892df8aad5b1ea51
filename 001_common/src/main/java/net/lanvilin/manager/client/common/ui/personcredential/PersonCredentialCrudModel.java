/*
 * Keeps the credential screen's list state and talks to the REST services through JRebirth waves.
 * refreshList sends two independent requests, one for credentials and one for persons. Both reply
 * callbacks end in applyCredentialRows, and raw credential rows are kept in pendingCredentialRows
 * between replies. As a result, rows are linked to persons whichever reply arrives first. Save
 * chooses create or update from the form's id and keeps a callback to run after success. A
 * successful save or delete triggers a fresh refresh.
 */
package net.lanvilin.manager.client.common.ui.personcredential;

import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxmapper.PersonCredentialFxMapper;
import net.lanvilin.manager.client.common.fxo.PersonCredentialFxo;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.service.PersonCredentialRestService;
import net.lanvilin.manager.client.common.service.PersonRestService;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.PersonCredentialDto;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PersonCredentialCrudModel
        extends DefaultObjectModel<PersonCredentialCrudModel, PersonCredentialCrudView, PersonCredentialCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(PersonCredentialCrudModel.class);

    private static final PersonCredentialFxMapper MAPPER = new PersonCredentialFxMapper();

    @Link
    protected InnerComponent<PersonCredentialFormModel> personCredentialForm;

    /**
     * Callback stored by requestSaveFromForm, run once after a successful save and then cleared;
     * on a failed save it stays until the next save request overwrites it.
     */
    private Runnable pendingAfterSave;

    /** Rows from backend not yet mapped (need full {@link PersonFxo} list). */
    private List<PersonCredentialFxo> pendingCredentialRows = List.of();

    public PersonCredentialFormModel personCredentialFormModel() {
        return personCredentialForm.get();
    }

    @Override
    protected void initModel() {
        // Listening to each return wave type is what lets the matching do…Done methods receive the
        // replies; the persons list is included because credential rows are mapped against it.
        listen(PersonCredentialRestService.LIST_ALL_PERSON_CREDENTIALS.returnWaveType());
        listen(PersonCredentialRestService.CREATE_PERSON_CREDENTIAL.returnWaveType());
        listen(PersonCredentialRestService.UPDATE_PERSON_CREDENTIAL.returnWaveType());
        listen(PersonCredentialRestService.DELETE_PERSON_CREDENTIAL.returnWaveType());
        listen(PersonRestService.LIST_ALL_PERSONS.returnWaveType());
    }

    @Override
    protected void initInnerComponents() {
        // Resolves the linked form component during model initialization rather than on first use
        // by the view.
        personCredentialForm.get();
    }

    @Override
    protected void bind() {
        // Binding means any status text set in this model appears in the label without further
        // calls.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
        // Waves are handled by the do…Done methods.
    }

    public ObservableList<PersonCredentialFxo> rows() {
        return object().rows();
    }

    public ObservableList<PersonFxo> personChoices() {
        return object().personChoices();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    @Override
    public void refreshList() {
        statusMessageProperty().set("Chargement…");
        // Both requests are sent without waiting for each other, so their replies can arrive in
        // either order.
        returnData(PersonCredentialRestService.class, PersonCredentialRestService.LIST_ALL_PERSON_CREDENTIALS);
        returnData(PersonRestService.class, PersonRestService.LIST_ALL_PERSONS);
    }

    public void doListAllPersonCredentialsDone(final List<PersonCredentialFxo> list, final Wave wave) {
        // When the helper reports an error for this wave, it handles the rows and status and
        // nothing else runs, so the previous pending rows are kept.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Identifiants", rows(), statusMessageProperty())) {
            return;
        }
        // A null reply counts as empty; the raw list is kept so a later persons reply can re-link
        // it.
        pendingCredentialRows = list == null ? List.of() : list;
        applyCredentialRows();
    }

    public void doListAllPersonsDone(final List<PersonFxo> list, final Wave wave) {
        // A null persons list keeps the previous choices, but the rows are still reapplied.
        if (list != null) {
            personChoices().setAll(list);
        }
        applyCredentialRows();
    }

    private void applyCredentialRows() {
        // With no pending credentials the table is emptied and the status reads "0 identifiant(s)"
        // without any mapping.
        if (pendingCredentialRows.isEmpty()) {
            rows().clear();
            statusMessageProperty().set("0 identifiant(s)");
            return;
        }
        var persons = personChoices();
        rows().setAll(pendingCredentialRows.stream()
                .map(fxo -> {
                    // Only rows that carry a person id but no linked person are rebuilt: their
                    // fields are copied into a DTO and mapped again against the current persons.
                    // For example, with three pending rows of which one has person id 7 and no
                    // person, only that row is remapped and the status reads "3 identifiant(s)".
                    // The source rows stay in pendingCredentialRows, so each call starts from the
                    // backend rows.
                    if (fxo.personProperty().get() == null && fxo.personIdProperty().get() != null) {
                        var dto = new PersonCredentialDto();
                        dto.setId(fxo.formIdProperty().get());
                        dto.setPersonId(fxo.personIdProperty().get());
                        dto.setLogin(fxo.loginProperty().get());
                        dto.setEnabled(fxo.enabledProperty().get());
                        dto.setUpdatedAt(fxo.updatedAtProperty().get());
                        return MAPPER.toFxo(dto, persons);
                    }
                    return fxo;
                })
                .toList());
        statusMessageProperty().set(rows().size() + " identifiant(s)");
    }

    /**
     * The callback is stored before the request goes out; the saved body is the form model's
     * current object.
     */
    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final var fxo = personCredentialFormModel().object();
        // A null form id marks a new credential and sends a create request; otherwise an update is
        // sent with both the id and the body.
        if (fxo.formIdProperty().get() == null) {
            returnData(PersonCredentialRestService.class, PersonCredentialRestService.CREATE_PERSON_CREDENTIAL,
                    WBuilder.waveData(PersonCredentialRestService.CREDENTIAL_BODY, fxo));
        } else {
            returnData(PersonCredentialRestService.class, PersonCredentialRestService.UPDATE_PERSON_CREDENTIAL,
                    WBuilder.waveData(PersonCredentialRestService.CREDENTIAL_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(PersonCredentialRestService.CREDENTIAL_BODY, fxo));
        }
    }

    /**
     * Create and update replies share one result handler.
     */
    @SuppressWarnings("unused")
    public void doCreatePersonCredentialDone(final PersonCredentialFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    @SuppressWarnings("unused")
    public void doUpdatePersonCredentialDone(final PersonCredentialFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    private void handleSaveResult(final PersonCredentialFxo result, final Wave wave) {
        // On error the method returns before any refresh, and the pending callback is left in
        // place.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Identifiant save", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        refreshList();
        // The callback runs right after the refresh request is sent, not after the refresh
        // returns, and is cleared so it runs at most once.
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    /**
     * Deletes a single id per call; bulk deletion calls this once for each selected id.
     */
    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(PersonCredentialRestService.class, PersonCredentialRestService.DELETE_PERSON_CREDENTIAL,
                WBuilder.waveData(PersonCredentialRestService.CREDENTIAL_ID, id));
    }

    @SuppressWarnings("unused")
    public void doDeletePersonCredentialDone(final Boolean success, final Wave wave) {
        // Only the wave error helper decides failure; the success flag is not examined.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Identifiant delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        refreshList();
    }
}
