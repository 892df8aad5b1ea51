/*
 * Backs a JavaFX form for editing a competition participation. It fills the competition combo,
 * loads into the model a draft built from a table row (optionally marked as a duplicate), and
 * leaves validation to the model. Saving is started from the view, not from here.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.competitionParticipation;

import java.util.List;

import javafx.collections.ObservableList;

import net.lanvilin.manager.client.competition.fxmapper.CompetitionParticipationFxMapper;
import net.lanvilin.manager.client.competition.fxo.CompetitionParticipationFxo;
import net.lanvilin.manager.dto.CompetitionDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class CompetitionParticipationFormController
        extends AbstractController<CompetitionParticipationFormModel, CompetitionParticipationFormView> {

    /**
     * One shared mapper, used for both directions of the draft round trip.
     */
    private static final CompetitionParticipationFxMapper MAPPER = CompetitionParticipationFxMapper.INSTANCE;

    public CompetitionParticipationFormController(final CompetitionParticipationFormView jxView)
            throws CoreException {
        super(jxView);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // No listener, user save is done from the view
    }

    /**
     * The combo shows this list itself, so later changes to it appear in the choices.
     */
    void setCompetitionChoices(final ObservableList<CompetitionDto> choices) {
        view().competitionCombo().setItems(choices);
    }

    void openDraft(final CompetitionParticipationFxo fxo) {
        // A null row clears the form by loading null into the model.
        if (fxo == null) {
            model().loadObject(null);
            return;
        }
        // The model gets the mapper's output instead of fxo itself.
        final CompetitionParticipationFxo draft = MAPPER.toFxo(MAPPER.toDto(fxo), List.of());
        // La copie ne garde que l'id de la compétition : celle que la ligne a reçue de la liste des compétitions reste choisie.
        draft.competitionProperty().set(fxo.competitionProperty().get());
        model().loadObject(draft);
    }

    void openDraftDuplicate(final CompetitionParticipationFxo fxo) {
        // The draft must be loaded first so duplicateSuffix acts on it; for a null row it runs on
        // the cleared model.
        openDraft(fxo);
        model().duplicateSuffix();
    }

    boolean isValid() {
        return model().isValid();
    }

}
