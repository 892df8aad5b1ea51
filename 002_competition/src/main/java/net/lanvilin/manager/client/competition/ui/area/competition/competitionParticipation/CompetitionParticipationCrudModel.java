/*
 * Holds the participation list state and talks to the REST services through waves. refreshList
 * asks for the participations with an empty filter and for all competitions, and the matching done
 * handlers fill the rows and the competition choices. The two replies can arrive in either order,
 * so each handler reconciles the rows with the current choices. Saving reads the draft from the
 * linked form model, chooses create or update from its id, and keeps an optional callback that
 * runs once after a successful save. Each step writes a status message, which the view's label
 * shows through a binding.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.competitionParticipation;

import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.service.CompetitionRestService;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.client.competition.api.ParticipationListFilter;
import net.lanvilin.manager.client.competition.fxmapper.CompetitionParticipationFxMapper;
import net.lanvilin.manager.client.competition.fxo.CompetitionParticipationFxo;
import net.lanvilin.manager.client.competition.service.CompetitionParticipationRestService;
import net.lanvilin.manager.dto.CompetitionDto;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CompetitionParticipationCrudModel
        extends
        DefaultObjectModel<CompetitionParticipationCrudModel, CompetitionParticipationCrudView, CompetitionParticipationCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(CompetitionParticipationCrudModel.class);

    /**
     * Shared mapper used to round-trip a row through its DTO when the rows are relinked to the
     * loaded competitions.
     */
    private static final CompetitionParticipationFxMapper MAPPER = CompetitionParticipationFxMapper.INSTANCE;

    @Link
    protected InnerComponent<CompetitionParticipationFormModel> competitionParticipationForm;

    /**
     * Callback for the save in flight. Each requestSaveFromForm replaces it, and it is cleared
     * only after it has run on success.
     */
    private Runnable pendingAfterSave;

    public CompetitionParticipationFormModel competitionParticipationFormModel() {
        return competitionParticipationForm.get();
    }

    @Override
    protected void initModel() {
        // Registers the return wave types of the four participation calls and of the competition
        // list, so that their results reach this model.
        listen(CompetitionParticipationRestService.LIST_PARTICIPATIONS.returnWaveType());
        listen(CompetitionParticipationRestService.CREATE_PARTICIPATION.returnWaveType());
        listen(CompetitionParticipationRestService.UPDATE_PARTICIPATION.returnWaveType());
        listen(CompetitionParticipationRestService.DELETE_PARTICIPATION.returnWaveType());

        listen(CompetitionRestService.LIST_ALL_COMPETITIONS.returnWaveType());
    }

    @Override
    protected void initInnerComponents() {
        // Resolves the linked form component at model setup rather than on first use.
        competitionParticipationForm.get();
    }

    @Override
    protected void bind() {
        // The label follows the status text, so setting the property anywhere in this model
        // updates the label.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
    }


    public ObservableList<CompetitionParticipationFxo> rows() {
        return
                object().rows();
    }

    public ObservableList<CompetitionDto> competitionChoices() {
        return
                object().competitionChoices();
    }

    public StringProperty statusMessageProperty() {
        return
                object().statusMessageProperty();
    }

    @Override
    public void refreshList() {
        statusMessageProperty().set("Chargement…");
        // Both requests go out together, and their replies are handled separately, so either one
        // may land first.
        returnData(CompetitionParticipationRestService.class,
                CompetitionParticipationRestService.LIST_PARTICIPATIONS,
                WBuilder.waveData(CompetitionParticipationRestService.PARTICIPATION_LIST_FILTER, new ParticipationListFilter()));

        returnData(CompetitionRestService.class,
                CompetitionRestService.LIST_ALL_COMPETITIONS);
    }

    @SuppressWarnings("unused")
    public void doListCompetitionParticipationsDone(final List<CompetitionParticipationFxo> list, final Wave wave) {
        // On a fetch error the helper receives the rows and the status property, and the method
        // stops here, so the row count below is never written.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Participations", rows(), statusMessageProperty())) {
            return;
        }
        rows().setAll(list);
        // Compétitions arrivées les premières : les lignes sont rapprochées d'elles maintenant.
        doListAllCompetitionsDone(List.copyOf(competitionChoices()), wave);
        statusMessageProperty().set(list.size() + " participation(s)");
    }

    /**
     * A null list leaves both the choices and the rows untouched.
     */
    public void doListAllCompetitionsDone(final List<CompetitionDto> list, final Wave wave) {
        if (list != null) {
            competitionChoices().setAll(list);

            // Rebuild the rows so their competition references point to the freshly loaded choices
            if (!rows().isEmpty()) {
                // Each row is turned into a DTO and back into a fresh object filled against the
                // new list. For example, if two rows were loaded before the competitions arrived,
                // both rows are replaced, and the competition column then reads from the new
                // entries.
                rows().setAll(rows().stream().map(row -> {
                    CompetitionParticipationFxo rebuilt = new CompetitionParticipationFxo();
                    MAPPER.fillFxo(rebuilt, MAPPER.toDto(row), list);
                    return rebuilt;
                }).toList());
            }
        }
    }

    /**
     * The callback is stored before the request is sent, so handleSaveResult can find it when the
     * reply wave arrives.
     */
    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        CompetitionParticipationFxo fxo = competitionParticipationFormModel().object();
        // A null id means the draft is new, so it is created. Otherwise the id and the draft both
        // go to the update call.
        if (fxo.formIdProperty().get() == null) {
            returnData(CompetitionParticipationRestService.class,
                    CompetitionParticipationRestService.CREATE_PARTICIPATION,
                    WBuilder.waveData(CompetitionParticipationRestService.PARTICIPATION_BODY, fxo));
        } else {
            returnData(CompetitionParticipationRestService.class,
                    CompetitionParticipationRestService.UPDATE_PARTICIPATION,
                    WBuilder.waveData(CompetitionParticipationRestService.PARTICIPATION_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(CompetitionParticipationRestService.PARTICIPATION_BODY, fxo));
        }
    }

    @SuppressWarnings("unused")
    public void doCreateCompetitionParticipationDone(final CompetitionParticipationFxo result, final Wave wave) {
        // Create and update replies share the same handling.
        handleSaveResult(result, wave);
    }

    @SuppressWarnings("unused")
    public void doUpdateCompetitionParticipationDone(final CompetitionParticipationFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    private void handleSaveResult(final CompetitionParticipationFxo result, final Wave wave) {
        // On error the status shows the failure, and the stored callback is kept rather than run.
        // The next save request overwrites it.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Participation save", statusMessageProperty())) {
            return;
        }
        // For id 42 this reads Enregistré (id=42), but refreshList on the next line immediately
        // sets the loading message instead.
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        refreshList();
        // Runs the callback once and then clears it, so a later save without a callback does not
        // repeat it.
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    /**
     * Takes a single id per call; the reply is handled in doDeleteCompetitionParticipationDone.
     */
    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(CompetitionParticipationRestService.class,
                CompetitionParticipationRestService.DELETE_PARTICIPATION,
                WBuilder.waveData(CompetitionParticipationRestService.PARTICIPATION_ID, id));
    }

    @SuppressWarnings("unused")
    public void doDeleteCompetitionParticipationDone(final Boolean success, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Participation delete", statusMessageProperty())) {
            return;
        }
        // After a delete the list is reloaded, so the Supprimé status is quickly replaced by the
        // loading message and then by the new count.
        statusMessageProperty().set("Supprimé");
        refreshList();
    }

}
