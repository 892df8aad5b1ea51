/*
 * Lets the CRUD view drive the form without reaching into the form model: it loads drafts into the
 * form model, applies a suffix to duplicates after loading them, and reads validity from the
 * model.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.competitionParticipation;

import javafx.collections.ObservableList;

import net.lanvilin.manager.client.competition.fxo.CompetitionParticipationFxo;
import net.lanvilin.manager.dto.CompetitionDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class CompetitionParticipationFormController
        extends AbstractController<CompetitionParticipationFormModel, CompetitionParticipationFormView> {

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
     * Sets the combo's items to the given list itself, so later changes to that list show up in
     * the combo.
     */
    void setCompetitionChoices(final ObservableList<CompetitionDto> choices) {
        view().competitionCombo().setItems(choices);
    }

    void openDraft(final CompetitionParticipationFxo fxo) {
        model().loadObject(fxo);
    }

    void openDraftDuplicate(final CompetitionParticipationFxo fxo) {
        // The suffix has to be applied after loadObject, because loading replaces the draft the
        // suffix acts on.
        openDraft(fxo);
        model().duplicateSuffix();
    }

    boolean isValid() {
        return model().isValid();
    }

}
