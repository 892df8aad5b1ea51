/*
 * Backs the organizational-function CRUD screen: it loads the function list, saves the form draft,
 * deletes functions and loads or replaces each function's scope-level permission mandates. Each
 * request goes out through returnData to a REST service, and the matching do…Done method applies
 * the result to the shared rows and status text. Saving is a chain: a create or update runs first,
 * then the saved function's id drives a full replacement of its mandates. Only after that second
 * step succeeds is the refresh requested and the caller's callback run. The form model's object is
 * the draft that both the view and this model read and write.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.organizationalfunction;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.client.federation.fxo.OrganizationalFunctionFxo;
import net.lanvilin.manager.client.federation.service.OrganizationalFunctionRestService;
import net.lanvilin.manager.client.federation.service.OrganizationalFunctionScopeMandateRestService;
import net.lanvilin.manager.dto.OrganizationalFunctionScopeMandateDto;
import net.lanvilin.manager.dto.OrganizationalFunctionScopeMandateWriteDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveData;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** CRUD au niveau des fonctions. */
public final class OrganizationalFunctionCrudModel
        extends DefaultObjectModel<OrganizationalFunctionCrudModel, OrganizationalFunctionCrudView, OrganizationalFunctionCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(OrganizationalFunctionCrudModel.class);

    /**
     * Linked form component; its object is the draft under edit, and scope mandates are read from
     * it and written into it.
     */
    @Link
    protected InnerComponent<OrganizationalFunctionFormModel> organizationalFunctionForm;

    /**
     * Callback from the latest save request, run once after the mandate replacement succeeds and
     * then cleared; a failed step leaves it set until the next save replaces it.
     */
    private Runnable pendingAfterSave;

    /** functionId of the last saved function, used to persist scope mandates after save. */
    private Long pendingScopeMandateFunctionId;

    public OrganizationalFunctionFormModel organizationalFunctionFormModel() {
        return organizationalFunctionForm.get();
    }

    @Override
    protected void initModel() {
        // Registers the return wave types of every request this model sends: list, create, update,
        // delete and both mandate calls.
        listen(OrganizationalFunctionRestService.LIST_ALL_ORGANIZATIONAL_FUNCTIONS.returnWaveType());
        listen(OrganizationalFunctionRestService.CREATE_ORGANIZATIONAL_FUNCTION.returnWaveType());
        listen(OrganizationalFunctionRestService.UPDATE_ORGANIZATIONAL_FUNCTION.returnWaveType());
        listen(OrganizationalFunctionRestService.DELETE_ORGANIZATIONAL_FUNCTION.returnWaveType());
        listen(OrganizationalFunctionScopeMandateRestService.LIST_SCOPE_MANDATES.returnWaveType());
        listen(OrganizationalFunctionScopeMandateRestService.REPLACE_SCOPE_MANDATES.returnWaveType());
    }

    @Override
    protected void initInnerComponents() {
        // get() is called only to create the linked form component; its result is discarded.
        organizationalFunctionForm.get();
    }

    @Override
    protected void bind() {
        // The label is bound, so status text changes only through the status property.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    /**
     * Nothing is handled here; each result goes to its own do…Done method.
     */
    @Override
    protected void processWave(final Wave wave) {
    }

    public ObservableList<OrganizationalFunctionFxo> rows() {
        return object().rows();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    public void refreshList() {
        // This text stays shown until the list result or a failure replaces it.
        statusMessageProperty().set("Chargement…");
        returnData(OrganizationalFunctionRestService.class,
                OrganizationalFunctionRestService.LIST_ALL_ORGANIZATIONAL_FUNCTIONS);
    }

    public void doListAllOrganizationalFunctionsCrudDone(final List<OrganizationalFunctionFxo> list, final Wave wave) {
        // The rows and status are passed to the helper for its failure handling; when it flags a
        // failure nothing below runs.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Fonctions organisationnelles", rows(), statusMessageProperty())) {
            return;
        }
        // setAll swaps the whole content in one change, so the table shows exactly the fetched
        // list; for example, 4 items give "4 fonction(s)".
        rows().setAll(list);
        statusMessageProperty().set(list.size() + " fonction(s)");
    }

    /**
     * Charge les mandats portée-permissions de la fonction sélectionnée.
     * Avec functionId=null, vide les mandats du formulaire (nouveau brouillon).
     */
    public void requestLoadScopeMandates(final Long functionId) {
        // Null means a new draft, so no request is sent: the form's mandates are cleared locally
        // and the permission catalog is reloaded.
        if (functionId == null) {
            organizationalFunctionFormModel().object().clearScopeMandates();
            organizationalFunctionFormModel().reloadPermissionCatalog();
            return;
        }
        returnData(OrganizationalFunctionScopeMandateRestService.class,
                OrganizationalFunctionScopeMandateRestService.LIST_SCOPE_MANDATES,
                WBuilder.waveData(OrganizationalFunctionScopeMandateRestService.FUNCTION_ID, functionId));
    }

    public void doListOrgFunctionScopeMandatesDone(final List<OrganizationalFunctionScopeMandateDto> list, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Mandats fonction", statusMessageProperty())) {
            return;
        }
        OrganizationalFunctionFxo fxo = organizationalFunctionFormModel().object();
        // Clearing first makes levels absent from the response end up empty instead of keeping the
        // previous function's keys.
        fxo.clearScopeMandates();
        if (list != null) {
            for (OrganizationalFunctionScopeMandateDto dto : list) {
                // Entries that lack a level or a key set are skipped, which leaves that level
                // empty.
                if (dto.getScopeLevel() != null && dto.getPermissionKeys() != null) {
                    fxo.permissionKeysForScope(dto.getScopeLevel())
                            .setAll(dto.getPermissionKeys());
                }
            }
        }
        organizationalFunctionFormModel().reloadPermissionCatalog();
    }

    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        // Only one callback is held; a second save before the first completes replaces it.
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        OrganizationalFunctionFxo fxo = organizationalFunctionFormModel().object();
        // A null form id selects create; otherwise update is sent with that id and the same body.
        if (fxo.formIdProperty().get() == null) {
            returnData(OrganizationalFunctionRestService.class,
                    OrganizationalFunctionRestService.CREATE_ORGANIZATIONAL_FUNCTION,
                    WBuilder.waveData(OrganizationalFunctionRestService.ORGANIZATIONAL_FUNCTION_BODY, fxo));
        } else {
            returnData(OrganizationalFunctionRestService.class,
                    OrganizationalFunctionRestService.UPDATE_ORGANIZATIONAL_FUNCTION,
                    WBuilder.waveData(OrganizationalFunctionRestService.ORGANIZATIONAL_FUNCTION_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(OrganizationalFunctionRestService.ORGANIZATIONAL_FUNCTION_BODY, fxo));
        }
    }

    public void doCreateOrganizationalFunctionDone(final OrganizationalFunctionFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdateOrganizationalFunctionDone(final OrganizationalFunctionFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    private void handleSaveResult(final OrganizationalFunctionFxo result, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Fonction save", statusMessageProperty())) {
            return;
        }
        // Enregistre le functionId pour la persistance des mandats après la vague d'écriture
        pendingScopeMandateFunctionId = result.formIdProperty().get();
        // The saved result is loaded into the form before the templates are built, so the mandate
        // write uses the form object as it stands after this load.
        organizationalFunctionFormModel().loadObject(result);
        statusMessageProperty().set("Enregistrement des mandats…");
        // This is the second request of the save chain. It targets the saved id, so a newly
        // created function gets its mandates only once its id is known.
        returnData(OrganizationalFunctionScopeMandateRestService.class,
                OrganizationalFunctionScopeMandateRestService.REPLACE_SCOPE_MANDATES,
                WBuilder.waveData(OrganizationalFunctionScopeMandateRestService.FUNCTION_ID, pendingScopeMandateFunctionId),
                WBuilder.waveData(OrganizationalFunctionScopeMandateRestService.SCOPE_MANDATE_TEMPLATES,
                        buildScopeMandateTemplates(organizationalFunctionFormModel().object())));
    }

    public void doReplaceOrgFunctionScopeMandatesDone(final List<OrganizationalFunctionScopeMandateDto> list, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Mandats fonction save", statusMessageProperty())) {
            return;
        }
        // Reached only when both the function save and the mandate replacement have succeeded.
        statusMessageProperty().set("Enregistré (id=" + pendingScopeMandateFunctionId + ")");
        refreshList();
        // The callback is cleared after running so it cannot fire again for a later save.
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    /**
     * Builds one write DTO for each ScopeLevel value, even when its key set is empty, so the
     * replacement covers every level. For example, with three levels and keys on only one, the
     * list holds three entries, two of them empty. Keys are copied into a LinkedHashSet, which
     * keeps their order and drops duplicates.
     */
    private static List<OrganizationalFunctionScopeMandateWriteDto> buildScopeMandateTemplates(
            final OrganizationalFunctionFxo fxo) {
        List<OrganizationalFunctionScopeMandateWriteDto> templates = new ArrayList<>();
        for (ScopeLevel scopeLevel : ScopeLevel.values()) {
            OrganizationalFunctionScopeMandateWriteDto dto = new OrganizationalFunctionScopeMandateWriteDto();
            dto.setScopeLevel(scopeLevel);
            dto.setPermissionKeys(new LinkedHashSet<>(fxo.permissionKeysForScope(scopeLevel)));
            templates.add(dto);
        }
        return templates;
    }

    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(OrganizationalFunctionRestService.class,
                OrganizationalFunctionRestService.DELETE_ORGANIZATIONAL_FUNCTION,
                WBuilder.waveData(OrganizationalFunctionRestService.ORGANIZATIONAL_FUNCTION_ID, id));
    }

    /**
     * On success the list is reloaded from the server rather than the row being removed locally.
     */
    public void doDeleteOrganizationalFunctionDone(final Boolean success, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Fonction delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        refreshList();
    }

}
