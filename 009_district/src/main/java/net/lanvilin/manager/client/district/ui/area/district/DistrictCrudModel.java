/*
 * Keeps the district list screen's state and talks to the REST services. refreshList asks for all
 * committees and all leagues, and the replies fill the shared rows and league lists held by
 * DistrictCrudViewObject. A save reads the draft from the linked form sub-model and sends a create
 * or an update, and a delete sends the id. Each reply first passes the LanvilinRestWaves error
 * check, and a successful save or delete calls refreshList again. The status property reports each
 * step.
 */
package net.lanvilin.manager.client.district.ui.area.district;

import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.client.district.fxo.DistrictFxo;
import net.lanvilin.manager.client.district.service.DistrictRestService;
import net.lanvilin.manager.client.league.fxmapper.LeagueFxMapper;
import net.lanvilin.manager.client.league.fxo.LeagueFxo;
import net.lanvilin.manager.client.league.service.LeagueRestService;
import net.lanvilin.manager.dto.LeagueDto;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveData;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DistrictCrudModel extends DefaultObjectModel<DistrictCrudModel, DistrictCrudView, DistrictCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(DistrictCrudModel.class);

    /**
     * An empty anonymous subclass, used only to turn league FX objects into DTOs for the combo
     * box.
     */
    private static final LeagueFxMapper LEAGUE_MAPPER = new LeagueFxMapper() {
    };

    /** Sub-form sub-model. */
    @Link
    protected InnerComponent<DistrictFormModel> comiteForm;

    public DistrictFormModel comiteFormModel() {
        return comiteForm.get();
    }

    /** Pending after-save callback (e.g. "Save & New" → first openDraft then clearSelection). */
    private Runnable pendingAfterSave;

    @Override
    protected void initModel() {
        // These return wave types are how the service replies reach the do…Done handlers below.
        listen(DistrictRestService.LIST_ALL_COMITES.returnWaveType());
        listen(DistrictRestService.CREATE_COMITE.returnWaveType());
        listen(DistrictRestService.UPDATE_COMITE.returnWaveType());
        listen(DistrictRestService.DELETE_COMITE.returnWaveType());
        listen(LeagueRestService.LIST_ALL_LEAGUES.returnWaveType());
    }

    @Override
    protected void initInnerComponents() {
        // Activate the child sub-model.
        comiteForm.get();
    }

    @Override
    protected void bind() {
        // The label follows every status text set in this class, so each step shows on screen
        // without any call to the view.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {

    }

    public ObservableList<DistrictFxo> rows() {
        return object().rows();
    }

    public ObservableList<LeagueDto> leagueChoices() {
        return object().leagueChoices();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    /** (Re)load the list and leagues used for comboboxes. */
    @Override
    public void refreshList() {
        statusMessageProperty().set("Chargement…");
        // Both requests go out at once and their replies can arrive in either order. Only the
        // committee reply replaces the loading text.
        returnData(DistrictRestService.class, DistrictRestService.LIST_ALL_COMITES);
        returnData(LeagueRestService.class, LeagueRestService.LIST_ALL_LEAGUES);
    }

    public void doListAllComitesDone(final List<DistrictFxo> list, final Wave wave) {
        // On error the helper is given the rows and the status property, and this method stops
        // before touching them. On success setAll keeps the same list instance, so the table bound
        // to it updates; three committees give the text 3 comité(s).
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Comités départementaux", rows(), statusMessageProperty())) {
            return;
        }
        rows().setAll(list);
        statusMessageProperty().set(list.size() + " comité(s)");
    }

    public void doListAllLeaguesDone(final List<LeagueFxo> list, final Wave wave) {
        // A null list is ignored and the old choices stay. Otherwise each league is mapped to a
        // DTO and replaces the combo items, which makes the form controller re-resolve its
        // selected league.
        if (list != null) {
            leagueChoices().setAll(list.stream().map(LEAGUE_MAPPER::toDto).toList());
        }
    }

    /** Sub-form request to save the current draft (create or update based on the form id). */
    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final DistrictFxo fxo = comiteFormModel().object();
        // The draft's form id picks the request. A null id sends CREATE_COMITE with the draft as
        // body, while an id such as 42 sends UPDATE_COMITE with COMITE_ID 42 and the same body.
        if (fxo.formIdProperty().get() == null) {
            returnData(DistrictRestService.class, DistrictRestService.CREATE_COMITE,
                    WBuilder.waveData(DistrictRestService.COMITE_BODY, fxo));
        } else {
            returnData(DistrictRestService.class, DistrictRestService.UPDATE_COMITE,
                    WBuilder.waveData(DistrictRestService.COMITE_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(DistrictRestService.COMITE_BODY, fxo));
        }
    }

    public void doCreateComiteDone(final DistrictFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdateComiteDone(final DistrictFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    /**
     * Shared by the create and update replies. On success it reports the returned id, requests a
     * reload, then runs the pending callback once; the reload is only requested here, so the
     * callback runs before the new list arrives.
     */
    private void handleSaveResult(final DistrictFxo result, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Sauvegarde comité", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        refreshList();
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(DistrictRestService.class, DistrictRestService.DELETE_COMITE,
                WBuilder.waveData(DistrictRestService.COMITE_ID, id));
    }

    /**
     * On success the list is reloaded so the removed row drops out of the table.
     */
    public void doDeleteComiteDone(final Boolean success, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Suppression comité", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé (id=?)");
        refreshList();
    }

}
