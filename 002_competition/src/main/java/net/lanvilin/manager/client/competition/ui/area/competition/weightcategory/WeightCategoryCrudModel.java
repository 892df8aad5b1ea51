/*
 * Holds the state of the weight category CRUD screen and talks to the REST services through
 * JRebirth waves. Refresh, save and delete each send a request with returnData. The model listens
 * for the matching return waves, and the do…Done methods handle the lists or statuses that come
 * back. Rows, category choices and the status text live in the view object, and the view binds to
 * them. A save keeps an optional callback in pendingAfterSave; it runs once after a successful
 * create or update and is then cleared.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.weightcategory;

import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.service.CategoryCatalogRestService;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.client.competition.fxo.WeightCategoryFxo;
import net.lanvilin.manager.client.competition.service.WeightCategoryRestService;
import net.lanvilin.manager.dto.CategoryDto;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Model class of WeightCategoryCrudView JRebirth MVC.
 */
public final class WeightCategoryCrudModel extends DefaultObjectModel<WeightCategoryCrudModel, WeightCategoryCrudView, WeightCategoryCrudViewObject> implements RefreshableCrudPanel {

    /**
     * Handed to the LanvilinRestWaves helpers so they can log failed list, save and delete
     * replies.
     */
    private static final Logger LOG = LoggerFactory.getLogger(WeightCategoryCrudModel.class);

    /**
     * Linked inner form component; its model holds the draft that requestSaveFromForm sends.
     */
    @Link
    protected InnerComponent<WeightCategoryFormModel> weightCategoryForm;

    /** Runnable à exécuter après un enregistrement réussi (écran sur JAT). */
    private Runnable pendingAfterSave;

    /**
     * Returns the model of the inner form component.
     */
    public WeightCategoryFormModel weightCategoryFormModel() {
        return weightCategoryForm.get();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initModel() {
        // Without these listen calls the return waves would not reach this model, and the do…Done
        // handlers would never see their results.
        listen(WeightCategoryRestService.LIST_ALL_WEIGHT_CATEGORIES.returnWaveType());
        listen(WeightCategoryRestService.CREATE_WEIGHT_CATEGORY.returnWaveType());
        listen(WeightCategoryRestService.UPDATE_WEIGHT_CATEGORY.returnWaveType());
        listen(WeightCategoryRestService.DELETE_WEIGHT_CATEGORY.returnWaveType());
        listen(CategoryCatalogRestService.LIST_ALL_CATEGORY_DTOS.returnWaveType());
    }

    @Override
    protected void initInnerComponents() {
        // instancier le model du formulaire à la volée
        weightCategoryForm.get();
    }

    /**
     * Bind varaibles.
     */
    @Override
    protected void bind() {
        // Bound once, so every status set below (loading, saving, counts, errors) shows up in the
        // label.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void processWave(final Wave wave) {
    }


    public ObservableList<WeightCategoryFxo> rows() {
        return object().rows();
    }
    
    public ObservableList<CategoryDto> categoryChoices() {
        return object().categoryChoices();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    /**
     * Sends two separate requests: the weight categories for the table and the age categories used
     * as choices. Each reply is handled by its own method.
     */
    public void refreshList() {
        statusMessageProperty().set("Chargement…");
        returnData(WeightCategoryRestService.class, WeightCategoryRestService.LIST_ALL_WEIGHT_CATEGORIES);
        returnData(CategoryCatalogRestService.class, CategoryCatalogRestService.LIST_ALL_CATEGORY_DTOS);
    }

    public void doListAllWeightCategoriesDone(final List<WeightCategoryFxo> list, final Wave wave) {
        // If the helper finds an error in the wave it returns true, having been given the rows and
        // status to update itself, and the list is left alone. Otherwise the table is replaced
        // and, for 3 items, reads "3 catégorie(s) de poids".
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Catégories de poids", rows(), statusMessageProperty())) {
            return;
        }
        rows().setAll(list);
        statusMessageProperty().set(list.size() + " catégorie(s) de poids");
    }

    public void doListAllCategoryDtosDone(final List<CategoryDto> list, final Wave wave) {
        // A null list changes nothing. Otherwise the same choices are copied into both the
        // screen's list and the form model's list, so the two stay in sync.
        if (list != null) {
            categoryChoices().setAll(list);
            weightCategoryFormModel().categoryChoices().setAll(list);
        }
    }

    /**
     * The callback is stored before the request goes out, so handleSaveDone can run it when the
     * reply arrives.
     */
    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final WeightCategoryFxo body = weightCategoryFormModel().object();
        // A null form id marks a draft that has never been saved, so it is created. An existing id
        // turns the call into an update of that id.
        if (body.formIdProperty().get() == null) {
            returnData(WeightCategoryRestService.class, WeightCategoryRestService.CREATE_WEIGHT_CATEGORY,
                    WBuilder.waveData(WeightCategoryRestService.WEIGHT_CATEGORY_BODY, body));
        } else {
            returnData(WeightCategoryRestService.class, WeightCategoryRestService.UPDATE_WEIGHT_CATEGORY,
                    WBuilder.waveData(WeightCategoryRestService.WEIGHT_CATEGORY_ID, body.formIdProperty().get()),
                    WBuilder.waveData(WeightCategoryRestService.WEIGHT_CATEGORY_BODY, body));
        }
    }

    public void doCreateWeightCategoryDone(final WeightCategoryFxo result, final Wave wave) {
        handleSaveDone(wave);
    }

    public void doUpdateWeightCategoryDone(final WeightCategoryFxo result, final Wave wave) {
        handleSaveDone(wave);
    }

    /**
     * Shared by create and update: on error only the status changes. On success the list is
     * reloaded so the table shows the saved values.
     */
    private void handleSaveDone(final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Sauvegarde catégorie de poids", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Enregistré");
        refreshList();
        // The callback runs once at most; clearing it stops a later save that has no callback from
        // running it again.
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    /**
     * Sends one request per id; bulk deletion calls this once for each selected row.
     */
    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(WeightCategoryRestService.class, WeightCategoryRestService.DELETE_WEIGHT_CATEGORY,
                WBuilder.waveData(WeightCategoryRestService.WEIGHT_CATEGORY_ID, id));
    }

    public void doDeleteWeightCategoryDone(final Boolean success, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Suppression catégorie de poids", statusMessageProperty())) {
            return;
        }
        // Reloads after each successful delete, so the removed row disappears from the table.
        statusMessageProperty().set("Supprimée");
        refreshList();
    }
}
