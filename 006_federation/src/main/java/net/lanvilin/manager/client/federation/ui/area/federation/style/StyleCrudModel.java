/*
 * Drives the data of the style list screen: it loads styles and disciplines, and creates, updates
 * and deletes styles through REST service waves. Progress is reported in a status message that is
 * bound to the view's label. Requests go out through returnData, and the results come back through
 * the do*Done callbacks, named after each service wave; processWave itself does nothing. The rows,
 * the discipline choices and the status all live in the view object. A save stores a follow-up
 * runnable that runs once after a successful create or update, right after the list refresh is
 * requested.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.style;

import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.common.fxmapper.DisciplineFxMapper;
import net.lanvilin.manager.client.common.fxo.DisciplineFxo;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.client.common.service.DisciplineRestService;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.service.StyleRestService;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.DisciplineDto;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StyleCrudModel extends DefaultObjectModel<StyleCrudModel, StyleCrudView, StyleCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(StyleCrudModel.class);

    /**
     * Converts each fetched discipline fxo into a DTO for the discipline choices list.
     */
    private static final DisciplineFxMapper DISCIPLINE_MAPPER = new DisciplineFxMapper() {};

    @Link
    protected InnerComponent<StyleFormModel> styleForm;

    public StyleFormModel styleFormModel() {
        return styleForm.get();
    }

    @Override
    protected void initModel() {
        // Registers the return wave type of each request this model sends, so that its replies
        // reach the matching do*Done callback.
        listen(StyleRestService.LIST_ALL_STYLES.returnWaveType());
        listen(StyleRestService.CREATE_STYLE.returnWaveType());
        listen(StyleRestService.UPDATE_STYLE.returnWaveType());
        listen(StyleRestService.DELETE_STYLE.returnWaveType());
        listen(DisciplineRestService.LIST_ALL_DISCIPLINES.returnWaveType());
    }

    @Override
    protected void initInnerComponents() {
        // Calling get() here obtains the linked form model during initialization, so
        // styleFormModel() can later read its draft.
        styleForm.get();
    }

    @Override
    protected void bind() {
        // The binding is one-way, so while it is active the label's text has to change through the
        // status property, never by setting the label directly.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final org.jrebirth.af.api.wave.Wave wave) {
        // Results are handled in the dedicated do*Done callbacks.
    }

    // ---------------------------------------------------------------
    // Observable state
    // ---------------------------------------------------------------

    public javafx.collections.ObservableList<StyleFxo> rows() {
        return object().rows();
    }

    public javafx.collections.ObservableList<DisciplineDto> disciplineChoices() {
        return object().disciplineChoices();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    // ---------------------------------------------------------------
    // Actions
    // ---------------------------------------------------------------

    @Override
    public void refreshList() {
        // Sends two independent requests. Only the style reply updates the status; the discipline
        // reply only refills the choices.
        statusMessageProperty().set("Chargement…");
        returnData(StyleRestService.class, StyleRestService.LIST_ALL_STYLES);
        returnData(DisciplineRestService.class, DisciplineRestService.LIST_ALL_DISCIPLINES);
    }

    public void doListAllStylesDone(final java.util.List<StyleFxo> list, final org.jrebirth.af.api.wave.Wave wave) {
        // When the helper reports a fetch error, it is given the rows and the status property to
        // update, and this method stops before replacing the list.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Activités", rows(), statusMessageProperty())) {
            return;
        }
        rows().setAll(list);
        // For example, three styles give the status "3 activité(s)".
        statusMessageProperty().set(list.size() + " activité(s)");
    }

    public void doListAllDisciplinesDone(final java.util.List<DisciplineFxo> list, final org.jrebirth.af.api.wave.Wave wave) {
        // A null list leaves the previous discipline choices unchanged.
        if (list != null) {
            disciplineChoices().setAll(list.stream().map(DISCIPLINE_MAPPER::toDto).toList());
        }
    }

    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        // Only one callback is kept, so a second save started before the first reply arrives
        // replaces the first callback.
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final StyleFxo fxo = styleFormModel().object();
        // A null form id sends CREATE with the body only; an id such as 12 sends UPDATE with id 12
        // and the same body.
        if (fxo.formIdProperty().get() == null) {
            returnData(StyleRestService.class, StyleRestService.CREATE_STYLE,
                    WBuilder.waveData(StyleRestService.STYLE_BODY, fxo));
        } else {
            returnData(StyleRestService.class, StyleRestService.UPDATE_STYLE,
                    WBuilder.waveData(StyleRestService.STYLE_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(StyleRestService.STYLE_BODY, fxo));
        }
    }

    /**
     * Cleared after it runs, so each stored callback fires at most once.
     */
    private Runnable pendingAfterSave;

    public void doCreateStyleDone(final StyleFxo result, final org.jrebirth.af.api.wave.Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdateStyleDone(final StyleFxo result, final org.jrebirth.af.api.wave.Wave wave) {
        handleSaveResult(result, wave);
    }

    private void handleSaveResult(final StyleFxo result, final org.jrebirth.af.api.wave.Wave wave) {
        // On an error the method returns before the callback runs, and the callback stays stored
        // until a later save succeeds or replaces it.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Activité save", statusMessageProperty())) {
            return;
        }
        // For example, a saved style with id 12 shows "Enregistré (id=12)". The list refresh is
        // requested before the callback runs.
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        refreshList();
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(StyleRestService.class, StyleRestService.DELETE_STYLE,
                WBuilder.waveData(StyleRestService.STYLE_ID, id));
    }

    /**
     * The success flag is not examined; only the wave error check decides whether "Supprimé" is
     * shown and the list is reloaded.
     */
    public void doDeleteStyleDone(final Boolean success, final org.jrebirth.af.api.wave.Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Activité delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        refreshList();
    }
}
