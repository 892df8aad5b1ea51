/*
 * Drives the committee grid. reloadFromApi sets a loading status and asks the district REST
 * service for every committee. The reply fills the rows and status held by the view object, to
 * which the view is bound. Going back to Welcome is passed on to the shell model.
 */
package net.lanvilin.manager.client.app.ui.old.departements;

import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.app.ui.shell.CompetitionShellModel;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.district.fxo.DistrictFxo;
import net.lanvilin.manager.client.district.service.DistrictRestService;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modèle de la dalle « Liste des comités », alimentée par le service REST des comités.
 */
public final class DepartementsListModel
        extends DefaultObjectModel<DepartementsListModel, DepartementsListView, DepartementsListViewObject> {

    private static final Logger LOG = LoggerFactory.getLogger(DepartementsListModel.class);

    @Override
    protected void initModel() {
        // Subscribes to the reply wave of the list call, so its result reaches this model.
        listen(DistrictRestService.LIST_ALL_COMITES.returnWaveType());
    }

    @Override
    protected void initInnerComponents() { }

    @Override
    protected void bind() { }

    @Override
    protected void processWave(final Wave wave) { }

    public ObservableList<DistrictFxo> rows() {
        return object().rows();
    }

    public StringProperty statusProperty() {
        return object().statusProperty();
    }

    /** Déclenche un rechargement asynchrone de la liste des comités. */
    public void reloadFromApi() {
        // The status is set before the call, so the label shows loading until the reply or the
        // error handling changes it.
        statusProperty().set("Chargement…");
        returnData(DistrictRestService.class, DistrictRestService.LIST_ALL_COMITES);
    }

    /** Réception asynchrone de la liste des comités. */
    public void doListAllComitesDone(final List<DistrictFxo> list, final Wave wave) {
        // When the helper reports a fetch error, the current rows are kept and nothing more
        // happens here.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Liste comités", statusProperty())) {
            return;
        }
        // setAll replaces the whole table content in one change; the status then counts the rows,
        // e.g. 101 items give "101 comité(s) départementaux".
        rows().setAll(list);
        statusProperty().set(list.size() + " comité(s) départementaux");
    }

    public void goWelcome() {
        getModel(CompetitionShellModel.class).goWelcome();
    }
}
