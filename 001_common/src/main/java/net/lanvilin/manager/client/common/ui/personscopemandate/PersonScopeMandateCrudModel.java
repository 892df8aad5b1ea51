/*
 * Holds the mandate table and five choice lists (persons, federations, leagues, comites, clubs)
 * behind the panel, and loads them through six separate REST read waves whose replies come back
 * through the doXxxDone methods. The replies can arrive in any order, so the latest mandate DTO
 * list is cached and the table is rebuilt from it each time any list arrives, with the mapper
 * always given the current choice lists. A save creates or updates depending on the form object's
 * id, keeps a callback to run after success, and then reloads everything; a delete also reloads. A
 * status property bound to the view's label shows progress and row counts.
 */
package net.lanvilin.manager.client.common.ui.personscopemandate;

import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxmapper.PersonScopeMandateFxMapper;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.fxo.PersonScopeMandateFxo;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.service.PersonRestService;
import net.lanvilin.manager.client.common.service.PersonScopeMandateReferentialRestService;
import net.lanvilin.manager.client.common.service.PersonScopeMandateRestService;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.PersonScopeMandateDto;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PersonScopeMandateCrudModel
        extends
        DefaultObjectModel<PersonScopeMandateCrudModel, PersonScopeMandateCrudView, PersonScopeMandateCrudViewObject>
        implements
        RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(PersonScopeMandateCrudModel.class);

    /**
     * One static mapper is shared by every rebuild; applyMandateRows passes it each DTO together
     * with the current choice lists.
     */
    private static final PersonScopeMandateFxMapper MAPPER = new PersonScopeMandateFxMapper();

    @Link
    protected InnerComponent<PersonScopeMandateFormModel> personScopeMandateForm;

    /**
     * Set by requestSaveFromForm and run once after a successful create or update, then cleared.
     * After a failed save it stays set until the next save request replaces it.
     */
    private Runnable pendingAfterSave;

    /** Cache of the latest API response; rebuilt into {@link #rows()} whenever it or a choice list arrives. */
    private List<PersonScopeMandateDto> pendingMandateDtos = List.of();

    public PersonScopeMandateFormModel personScopeMandateFormModel() {
        return personScopeMandateForm.get();
    }

    @Override
    protected void initModel() {
        // Registers the return wave types of the six reads and the three writes (create, update,
        // delete), so each reply reaches its doXxxDone handler.
        listen(PersonScopeMandateRestService.LIST_ALL_PERSON_SCOPE_MANDATES.returnWaveType());
        listen(PersonScopeMandateRestService.CREATE_PERSON_SCOPE_MANDATE.returnWaveType());
        listen(PersonScopeMandateRestService.UPDATE_PERSON_SCOPE_MANDATE.returnWaveType());
        listen(PersonScopeMandateRestService.DELETE_PERSON_SCOPE_MANDATE.returnWaveType());
        listen(PersonRestService.LIST_ALL_PERSONS.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_FEDERATIONS.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_LEAGUES.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_COMITES.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_CLUBS.returnWaveType());
    }

    @Override
    protected void initInnerComponents() {
        // Gets the linked form component during inner-component setup; the returned value is not
        // kept.
        personScopeMandateForm.get();
    }

    @Override
    protected void bind() {
        // One-way binding, so every status set in this class appears in the view's label.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
        // dispatched via doXxxDone(...) below
    }

    // ──────────────────────────────────────────────────────────────
    // Delegate accessors
    // ──────────────────────────────────────────────────────────────

    public ObservableList<PersonScopeMandateFxo> rows() {
        return object().rows();
    }

    public ObservableList<PersonFxo> personChoices() {
        return object().personChoices();
    }

    public ObservableList<FederationDto> federationChoices() {
        return object().federationChoices();
    }

    public ObservableList<LeagueDto> leagueChoices() {
        return object().leagueChoices();
    }

    public ObservableList<DistrictDto> comiteChoices() {
        return object().comiteChoices();
    }

    public ObservableList<ClubDto> clubChoices() {
        return object().clubChoices();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    // ──────────────────────────────────────────────────────────────
    // Refresh (6 independent read waves)
    // ──────────────────────────────────────────────────────────────

    @Override
    public void refreshList() {
        // The six requests are sent back to back without waiting; each reply handler rebuilds the
        // rows from whatever data has arrived so far.
        statusMessageProperty().set("Chargement…");
        returnData(
            PersonScopeMandateRestService.class,
            PersonScopeMandateRestService.LIST_ALL_PERSON_SCOPE_MANDATES);
        returnData(
            PersonRestService.class,
            PersonRestService.LIST_ALL_PERSONS);
        returnData(
            PersonScopeMandateReferentialRestService.class,
            PersonScopeMandateReferentialRestService.LIST_CATALOG_FEDERATIONS);
        returnData(
            PersonScopeMandateReferentialRestService.class,
            PersonScopeMandateReferentialRestService.LIST_CATALOG_LEAGUES);
        returnData(
            PersonScopeMandateReferentialRestService.class,
            PersonScopeMandateReferentialRestService.LIST_CATALOG_COMITES);
        returnData(
            PersonScopeMandateReferentialRestService.class,
            PersonScopeMandateReferentialRestService.LIST_CATALOG_CLUBS);
    }

    // ──────────────────────────────────────────────────────────────
    // List / reference-data refresh handlers
    // ──────────────────────────────────────────────────────────────

    public void doListAllPersonScopeMandatesDone(final List<PersonScopeMandateDto> list,
            final Wave wave) {
        // If the helper reports a fetch error, the handler returns early, and the cached DTOs and
        // the rows are not rebuilt here.
        if (LanvilinRestWaves.ifListFetchError(
            wave,
            LOG,
            "Mandats",
            rows(),
            statusMessageProperty())) {
            return;
        }
        // A null reply is treated as empty, so the rebuild clears the table and shows "0
        // mandat(s)".
        pendingMandateDtos = list == null ? List.of() : list;
        applyMandateRows();
    }

    public void doListAllPersonsDone(final List<PersonFxo> list, final Wave wave) {
        // A null list keeps the earlier choices. The rebuild still runs: if the mandates arrived
        // before the persons, this call maps them again with the person list now filled.
        if (list != null) personChoices().setAll(list);
        applyMandateRows();
    }

    public void doListCatalogFederationsDone(final List<FederationDto> list,
            final Wave wave) {
        if (list != null) federationChoices().setAll(list);
        applyMandateRows();
    }

    public void doListCatalogLeaguesDone(final List<LeagueDto> list, final Wave wave) {
        if (list != null) leagueChoices().setAll(list);
        applyMandateRows();
    }

    public void doListCatalogComitesDone(final List<DistrictDto> list, final Wave wave) {
        if (list != null) comiteChoices().setAll(list);
        applyMandateRows();
    }

    public void doListCatalogClubsDone(final List<ClubDto> list, final Wave wave) {
        if (list != null) clubChoices().setAll(list);
        applyMandateRows();
    }

    /**
     * Builds the rows again from the cache on every call, so the final result does not depend on
     * which reply came last. For example, with 3 cached DTOs and all choices loaded, the table
     * holds 3 rows and the status reads "3 mandat(s)".
     */
    private void applyMandateRows() {
        if (pendingMandateDtos.isEmpty()) {
            rows().clear();
            statusMessageProperty().set("0 mandat(s)");
            return;
        }
        // setAll replaces the whole list in a single change, with new row objects built from the
        // cached DTOs.
        rows().setAll(
            pendingMandateDtos.stream()
                .map(
                    dto -> MAPPER.toFxo(
                        dto,
                        personChoices(),
                        federationChoices(),
                        leagueChoices(),
                        comiteChoices(),
                        clubChoices()))
                .toList());
        statusMessageProperty().set(rows().size() + " mandat(s)");
    }

    // ──────────────────────────────────────────────────────────────
    // Save (create or update)
    // ──────────────────────────────────────────────────────────────

    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        // Stored before the request is sent, so the reply handler can run it later.
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final PersonScopeMandateFxo fxo = personScopeMandateFormModel().object();
        // A null form id marks a new record, which is created with only the body. Otherwise the id
        // and the body are sent as an update.
        if (fxo.formIdProperty().get() == null) {
            returnData(
                PersonScopeMandateRestService.class,
                PersonScopeMandateRestService.CREATE_PERSON_SCOPE_MANDATE,
                WBuilder.waveData(PersonScopeMandateRestService.MANDATE_BODY, fxo));
        } else {
            returnData(
                PersonScopeMandateRestService.class,
                PersonScopeMandateRestService.UPDATE_PERSON_SCOPE_MANDATE,
                WBuilder.waveData(PersonScopeMandateRestService.MANDATE_ID, fxo.formIdProperty().get()),
                WBuilder.waveData(PersonScopeMandateRestService.MANDATE_BODY, fxo));
        }
    }

    public void doCreatePersonScopeMandateDone(final PersonScopeMandateFxo result,
            final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdatePersonScopeMandateDone(final PersonScopeMandateFxo result,
            final Wave wave) {
        handleSaveResult(result, wave);
    }

    private void handleSaveResult(final PersonScopeMandateFxo result, final Wave wave) {
        // On an error the status is set by the helper, no reload is sent, and the pending callback
        // is not run.
        if (LanvilinRestWaves.ifStatusFetchError(
            wave,
            LOG,
            "Mandat save",
            statusMessageProperty())) {
            return;
        }
        // The result is read only after the error check. For example, a saved id of 42 shows
        // "Enregistré (id=42)".
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        // refreshList sets the status to "Chargement…" at once, so this message is replaced right
        // away and the row count appears when the replies arrive.
        refreshList();
        if (pendingAfterSave != null) {
            // Runs after the reload has been requested, not after it finishes, and is then cleared
            // so it fires only once per save.
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    // ──────────────────────────────────────────────────────────────
    // Delete
    // ──────────────────────────────────────────────────────────────

    public void delete(final long id) {
        // Only the id is sent. The table is not changed until the reply handler reloads it.
        statusMessageProperty().set("Suppression…");
        returnData(
            PersonScopeMandateRestService.class,
            PersonScopeMandateRestService.DELETE_PERSON_SCOPE_MANDATE,
            WBuilder.waveData(PersonScopeMandateRestService.MANDATE_ID, id));
    }

    public void doDeletePersonScopeMandateDone(final Boolean success, final Wave wave) {
        // The outcome is decided by the helper's check of the wave. On an error, no reload is sent
        // and the table keeps its rows.
        if (LanvilinRestWaves.ifStatusFetchError(
            wave,
            LOG,
            "Mandat delete",
            statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        // The reload sets the status to loading at once, so "Supprimé" is replaced until the new
        // count arrives.
        refreshList();
    }
}
