/*
 * Links the participation form's widgets to a CompetitionParticipationFxo with bidirectional
 * bindings, so typing in the view writes into the object and object changes show in the view. bind
 * and unbind walk the same six widget/property pairs. loadObject swaps in the object to edit, and
 * clear, duplicateSuffix and isValid act on whichever object is current.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.competitionParticipation;

import net.lanvilin.manager.client.competition.fxo.CompetitionParticipationFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

public final class CompetitionParticipationFormModel extends DefaultObjectModel<CompetitionParticipationFormModel, CompetitionParticipationFormView, CompetitionParticipationFxo> {

    @Override
    protected void bind() {

        CompetitionParticipationFormView v = view();
        CompetitionParticipationFxo o = object();

        v.competitionCombo().valueProperty().bindBidirectional(o.competitionProperty());
        v.codeAdherentField().textProperty().bindBidirectional(o.codeAdherentProperty());
        v.codeClubField().textProperty().bindBidirectional(o.codeClubProperty());
        v.statusField().textProperty().bindBidirectional(o.statusProperty());
        v.categoryField().textProperty().bindBidirectional(o.categoryProperty());
        v.notesField().textProperty().bindBidirectional(o.notesProperty());
    }

    @Override
    protected void unbind() {

        CompetitionParticipationFormView v = view();
        CompetitionParticipationFxo o = object();

        // Each pair here must match one in bind; a pair left bound would keep the old object and
        // the widget in sync after the form moves on.
        v.competitionCombo().valueProperty().unbindBidirectional(o.competitionProperty());
        v.codeAdherentField().textProperty().unbindBidirectional(o.codeAdherentProperty());
        v.codeClubField().textProperty().unbindBidirectional(o.codeClubProperty());
        v.statusField().textProperty().unbindBidirectional(o.statusProperty());
        v.categoryField().textProperty().unbindBidirectional(o.categoryProperty());
        v.notesField().textProperty().unbindBidirectional(o.notesProperty());
    }

    public void loadObject(final CompetitionParticipationFxo fxo) {
        // A null argument becomes a fresh empty object, so after this call object() is non-null
        // and the forwarding methods below need no null check.
        object(fxo != null ? fxo : new CompetitionParticipationFxo());
    }

    public void clear() {
        // Any property the object resets reaches the fields through the bidirectional bindings, so
        // the view needs no refresh of its own.
        object().clear();
    }

    public void duplicateSuffix() {
        object().duplicateSuffix();
    }

    public boolean isValid() {
        return object().isValid();
    }
}
