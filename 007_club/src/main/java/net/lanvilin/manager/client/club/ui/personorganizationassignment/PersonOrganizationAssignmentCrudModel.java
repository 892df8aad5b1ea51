/*
 * Loads, filters and saves person-organization assignments for the CRUD screen, talking to REST
 * services through JRebirth waves. A refresh sends seven list requests: assignments, persons,
 * organizational functions and four scope catalogs. Every reply stores its data and rebuilds the
 * table, because assignment rows are resolved against catalogs that may arrive in any order.
 * Assignments are held as DTOs so they can be resolved again whenever a catalog lands. Saves and
 * deletes send one request and refresh on success. A one-shot person id set from another screen
 * can narrow the list and open that person's single assignment directly.
 */
package net.lanvilin.manager.client.club.ui.personorganizationassignment;

import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxmapper.PersonOrganizationAssignmentFxMapper;
import net.lanvilin.manager.client.club.fxo.PersonOrganizationAssignmentFxo;
import net.lanvilin.manager.client.club.service.PersonOrganizationAssignmentRestService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextWaves;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.service.OrganizationalFunctionCatalogRestService;
import net.lanvilin.manager.client.common.service.PersonRestService;
import net.lanvilin.manager.client.common.service.PersonScopeMandateReferentialRestService;
import net.lanvilin.manager.client.common.ui.PendingPersonPass;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.OrganizationalFunctionDto;
import net.lanvilin.manager.dto.PersonOrganizationAssignmentDto;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Model for PersonOrganizationAssignmentCrudView.
 */
public final class PersonOrganizationAssignmentCrudModel
        extends DefaultObjectModel<PersonOrganizationAssignmentCrudModel, PersonOrganizationAssignmentCrudView, PersonOrganizationAssignmentCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(PersonOrganizationAssignmentCrudModel.class);

    /**
     * The empty braces create an anonymous subtype of the mapper, and one static instance serves
     * every model.
     */
    private static final PersonOrganizationAssignmentFxMapper MAPPER = new PersonOrganizationAssignmentFxMapper() {};

    @Link
    protected InnerComponent<PersonOrganizationAssignmentFormModel> assignmentForm;

    /**
     * Callback stored by requestSaveFromForm and run once a save reply comes back without error,
     * then cleared. After an error it is neither run nor cleared, and the next save request
     * overwrites it.
     */
    private Runnable pendingAfterSave;

    /** Raw assignment list from the API, kept as DTOs until the choices are loaded. */
    private List<PersonOrganizationAssignmentDto> pendingAssignmentDtos = List.of();

    /** One-shot person filter, consumed by the next row refresh. */
    private static Long pendingPersonId;

    /**
     * Because the field is static, another screen can set it before this model exists or is shown.
     * showView or the next refresh then consumes it.
     */
    public static void setPendingPersonId(final Long personId) {
        pendingPersonId = personId;
    }

    /** Personne demandée par un autre écran, appliquée par le passage de liste qui l'a prise. */
    private final PendingPersonPass pass = new PendingPersonPass();

    /**
     * Refreshes on display only when a person filter is waiting; otherwise the rows already loaded
     * are kept.
     */
    @Override
    protected void showView() {
        if (pendingPersonId != null) {
            refreshList();
        }
    }

    public PersonOrganizationAssignmentFormModel assignmentFormModel() {
        return assignmentForm.get();
    }

    @Override
    protected void initModel() {
        // Registers for the reply of every request this model sends, plus workspace organization
        // changes, so those replies reach this model.
        listen(PersonOrganizationAssignmentRestService.LIST_ALL_PERSON_ORGANIZATION_ASSIGNMENTS.returnWaveType());
        listen(PersonOrganizationAssignmentRestService.CREATE_PERSON_ORGANIZATION_ASSIGNMENT.returnWaveType());
        listen(PersonOrganizationAssignmentRestService.UPDATE_PERSON_ORGANIZATION_ASSIGNMENT.returnWaveType());
        listen(PersonOrganizationAssignmentRestService.DELETE_PERSON_ORGANIZATION_ASSIGNMENT.returnWaveType());
        listen(PersonRestService.LIST_ALL_PERSONS.returnWaveType());
        listen(OrganizationalFunctionCatalogRestService.LIST_ALL_ORGANIZATIONAL_FUNCTIONS.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_FEDERATIONS.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_LEAGUES.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_COMITES.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_CLUBS.returnWaveType());
        listen(WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED);
    }

    @Override
    protected void initInnerComponents() {
        // Creates the inner form component during model initialization, so assignmentFormModel can
        // be used as soon as the screen is built.
        assignmentForm.get();
    }

    @Override
    protected void bind() {
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
        // Only the workspace organization change is handled here; it reloads everything so the
        // club filter follows the new workspace.
        if (WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED.equals(wave.waveType())) {
            refreshList();
        }
    }

    private Long workspaceClubFilterId() {
        WorkspaceOrgContextService org = getService(WorkspaceOrgContextService.class);
        // Returns null when the service is unavailable or no club is current, and the assignment
        // list is then requested without a club id.
        return org != null ? org.currentClubId() : null;
    }

    public ObservableList<PersonOrganizationAssignmentFxo> rows() {
        return object().rows();
    }

    public ObservableList<PersonFxo> personChoices() {
        return object().personChoices();
    }

    public ObservableList<OrganizationalFunctionDto> organizationalFunctionChoices() {
        return object().organizationalFunctionChoices();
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

    @Override
    public void refreshList() {
        // Sets the loading status, hands any pending person to the pass, then tracks each of the
        // seven requests so the pass can match their replies.
        statusMessageProperty().set("Chargement…");
        pass.start(pendingPersonId);
        // Cleared right after being handed over, so a later refresh does not apply the same filter
        // again.
        pendingPersonId = null;
        pass.track(returnData(PersonOrganizationAssignmentRestService.class,
                PersonOrganizationAssignmentRestService.LIST_ALL_PERSON_ORGANIZATION_ASSIGNMENTS,
                WBuilder.waveData(PersonOrganizationAssignmentRestService.CLUB_ID_FILTER, workspaceClubFilterId())));
        pass.track(returnData(PersonRestService.class, PersonRestService.LIST_ALL_PERSONS));
        pass.track(returnData(OrganizationalFunctionCatalogRestService.class, OrganizationalFunctionCatalogRestService.LIST_ALL_ORGANIZATIONAL_FUNCTIONS));
        pass.track(returnData(PersonScopeMandateReferentialRestService.class, PersonScopeMandateReferentialRestService.LIST_CATALOG_FEDERATIONS));
        pass.track(returnData(PersonScopeMandateReferentialRestService.class, PersonScopeMandateReferentialRestService.LIST_CATALOG_LEAGUES));
        pass.track(returnData(PersonScopeMandateReferentialRestService.class, PersonScopeMandateReferentialRestService.LIST_CATALOG_COMITES));
        pass.track(returnData(PersonScopeMandateReferentialRestService.class, PersonScopeMandateReferentialRestService.LIST_CATALOG_CLUBS));
    }

    public void doListAllPersonOrganizationAssignmentsDone(final List<PersonOrganizationAssignmentFxo> list, final Wave wave) {
        // Reported to the pass before the error check, so a failed reply still counts as arrived.
        pass.arrived(wave);
        // On error the shared helper updates the rows and status and returns true, and the
        // previous DTO cache is kept.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Fonctions du bureau", rows(), statusMessageProperty())) {
            return;
        }
        // A null list is stored as empty. Converting back to DTOs lets applyAssignmentRows resolve
        // references again after each catalog reply.
        pendingAssignmentDtos = list == null ? List.of() : list.stream().map(MAPPER::toDto).toList();
        applyAssignmentRows();
    }

    public void doListAllPersonsDone(final List<PersonFxo> list, final Wave wave) {
        pass.arrived(wave);
        // A null catalog list keeps the previous choices, but the rows are still rebuilt from
        // whatever is cached.
        if (list != null) {
            personChoices().setAll(list);
        }
        applyAssignmentRows();
    }

    public void doListAllOrganizationalFunctionsDone(final List<OrganizationalFunctionDto> list, final Wave wave) {
        pass.arrived(wave);
        if (list != null) {
            organizationalFunctionChoices().setAll(list);
        }
        applyAssignmentRows();
    }

    public void doListCatalogFederationsDone(final List<FederationDto> list, final Wave wave) {
        pass.arrived(wave);
        if (list != null) {
            federationChoices().setAll(list);
        }
        applyAssignmentRows();
    }

    public void doListCatalogLeaguesDone(final List<LeagueDto> list, final Wave wave) {
        pass.arrived(wave);
        if (list != null) {
            leagueChoices().setAll(list);
        }
        applyAssignmentRows();
    }

    public void doListCatalogComitesDone(final List<DistrictDto> list, final Wave wave) {
        pass.arrived(wave);
        if (list != null) {
            comiteChoices().setAll(list);
        }
        applyAssignmentRows();
    }

    public void doListCatalogClubsDone(final List<ClubDto> list, final Wave wave) {
        pass.arrived(wave);
        if (list != null) {
            clubChoices().setAll(list);
        }
        applyAssignmentRows();
    }

    /** Builds table rows from cached DTOs and choices. */
    private void applyAssignmentRows() {
        // An empty DTO cache, including before the first assignment reply, clears the table and
        // shows "0 affectation(s)" without consuming the person filter.
        if (pendingAssignmentDtos.isEmpty()) {
            rows().clear();
            statusMessageProperty().set("0 affectation(s)");
            return;
        }
        // Every call maps each cached DTO to a fresh row, resolving its references against the
        // current choice lists. A catalog arriving late therefore fills in references that earlier
        // passes left unresolved.
        List<PersonOrganizationAssignmentFxo> mapped = pendingAssignmentDtos.stream()
                .map(dto -> {
                    PersonOrganizationAssignmentFxo fxo = new PersonOrganizationAssignmentFxo();
                    MAPPER.fillFxo(fxo, dto,
                            personChoices(),
                            organizationalFunctionChoices(),
                            federationChoices(),
                            leagueChoices(),
                            comiteChoices(),
                            clubChoices());
                    return fxo;
                })
                .toList();

        // Example: with a filter of 42 and three assignments of which one belongs to person 42,
        // the table shows one row and the status reads "1 affectation(s)". Rows without a person
        // are dropped whenever a filter is active.
        Long personFilter = pass.take();
        if (personFilter != null) {
            mapped = mapped.stream()
                    .filter(a -> a.personProperty().get() != null
                            && personFilter.equals(a.personProperty().get().getId()))
                    .toList();
        }
        rows().setAll(mapped);
        statusMessageProperty().set(rows().size() + " affectation(s)");

        // The edit form opens automatically only when a person filter produced exactly one match
        // and the view exists.
        if (view() != null && personFilter != null && mapped.size() == 1) {
            view().openEdit(mapped.getFirst());
        }
    }

    /**
     * Remembers the callback, then sends create or update depending on whether the form object
     * already has an id.
     */
    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        this.pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        PersonOrganizationAssignmentFxo fxo = assignmentFormModel().object();
        // A null id means a new assignment, so the body is sent alone; otherwise the id travels
        // with the body for the update.
        if (fxo.formIdProperty().get() == null) {
            returnData(PersonOrganizationAssignmentRestService.class,
                    PersonOrganizationAssignmentRestService.CREATE_PERSON_ORGANIZATION_ASSIGNMENT,
                    WBuilder.waveData(PersonOrganizationAssignmentRestService.ASSIGNMENT_BODY, fxo));
        } else {
            returnData(PersonOrganizationAssignmentRestService.class,
                    PersonOrganizationAssignmentRestService.UPDATE_PERSON_ORGANIZATION_ASSIGNMENT,
                    WBuilder.waveData(PersonOrganizationAssignmentRestService.ASSIGNMENT_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(PersonOrganizationAssignmentRestService.ASSIGNMENT_BODY, fxo));
        }
    }

    public void doCreatePersonOrganizationAssignmentDone(final PersonOrganizationAssignmentFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdatePersonOrganizationAssignmentDone(final PersonOrganizationAssignmentFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    private void handleSaveResult(final PersonOrganizationAssignmentFxo result, final Wave wave) {
        // On error the helper sets the status and the method stops, so no refresh happens and the
        // callback does not run.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Affectation save", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        // The list is reloaded before the callback runs, so the callback acts on a screen whose
        // reload has already been requested.
        refreshList();
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    /**
     * Sends the delete request by id; the result arrives in
     * doDeletePersonOrganizationAssignmentDone.
     */
    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(PersonOrganizationAssignmentRestService.class,
                PersonOrganizationAssignmentRestService.DELETE_PERSON_ORGANIZATION_ASSIGNMENT,
                WBuilder.waveData(PersonOrganizationAssignmentRestService.ASSIGNMENT_ID, id));
    }

    public void doDeletePersonOrganizationAssignmentDone(final Boolean success, final Wave wave) {
        // When the reply carries no error, the status becomes "Supprimé" and the whole list
        // reloads.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Affectation delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        refreshList();
    }
}
