/*
 * Holds the category rows and status text and runs the REST calls behind the CRUD screen. Each
 * operation sets a progress message and sends a request through returnData. The matching do…Done
 * method then either reports an error through LanvilinRestWaves or applies the result. Every
 * successful create, update or delete reloads the whole list.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.category;

import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.client.competition.fxo.CategoryFxo;
import net.lanvilin.manager.client.competition.service.CategoryRestService;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modèle du CRUD Catégories.
 */
public final class CategoryCrudModel extends DefaultObjectModel<CategoryCrudModel, CategoryCrudView, CategoryCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(CategoryCrudModel.class);

    /**
     * Inner form model whose object is the draft being edited; the view gets the form's node and
     * controller from here.
     */
    @Link
    protected InnerComponent<CategoryFormModel> categoryForm;

    /**
     * Callback for the save in flight. requestSaveFromForm sets it, it runs and is cleared once
     * that save succeeds, and the next save request replaces it.
     */
    private Runnable pendingAfterSave;

    public CategoryFormModel categoryFormModel() {
        return categoryForm.get();
    }

    @Override
    protected void initModel() {
        // Subscribes to the reply wave of each category service used below.
        listen(CategoryRestService.LIST_ALL_CATEGORIES.returnWaveType());
        listen(CategoryRestService.CREATE_CATEGORY.returnWaveType());
        listen(CategoryRestService.UPDATE_CATEGORY.returnWaveType());
        listen(CategoryRestService.DELETE_CATEGORY.returnWaveType());
    }

    @Override
    protected void initInnerComponents() {
        // Fetches the inner form once during setup, so the form exists when the view later asks
        // for its node.
        categoryForm.get();
    }

    @Override
    protected void bind() {
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
    }

    public ObservableList<CategoryFxo> rows() {
        return object().rows();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    @Override
    public void refreshList() {
        statusMessageProperty().set("Chargement…");
        returnData(CategoryRestService.class, CategoryRestService.LIST_ALL_CATEGORIES);
    }

    public void doListAllCategoriesDone(final List<CategoryFxo> list, final Wave wave) {
        // When the helper reports an error, it gets the rows and the status so it can report the
        // failure itself, and this method stops before touching the list.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Catégories", rows(), statusMessageProperty())) {
            return;
        }
        // setAll replaces the contents of the same list the table displays, so the table updates
        // without rebinding; for example, three categories give the status "3 catégorie(s)".
        rows().setAll(list);
        statusMessageProperty().set(list.size() + " catégorie(s)");
    }

    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final CategoryFxo fxo = categoryFormModel().object();
        // A draft without an id is new, so create sends only the body. With an id, for example 12,
        // update sends id 12 plus the body.
        if (fxo.formIdProperty().get() == null) {
            returnData(CategoryRestService.class, CategoryRestService.CREATE_CATEGORY,
                    WBuilder.waveData(CategoryRestService.CATEGORY_BODY, fxo));
        } else {
            returnData(CategoryRestService.class, CategoryRestService.UPDATE_CATEGORY,
                    WBuilder.waveData(CategoryRestService.CATEGORY_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(CategoryRestService.CATEGORY_BODY, fxo));
        }
    }

    public void doCreateCategoryDone(final CategoryFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdateCategoryDone(final CategoryFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    /**
     * Shared by the create and update replies. On error it returns early and the callback stays
     * stored until the next save request replaces it. On success it reloads the list before
     * running the callback, then clears the callback so it runs only once.
     */
    private void handleSaveResult(final CategoryFxo result, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Catégorie save", statusMessageProperty())) {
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
        returnData(CategoryRestService.class, CategoryRestService.DELETE_CATEGORY,
                WBuilder.waveData(CategoryRestService.CATEGORY_ID, id));
    }

    public void doDeleteCategoryDone(final Boolean success, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Catégorie delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        refreshList();
    }
}
