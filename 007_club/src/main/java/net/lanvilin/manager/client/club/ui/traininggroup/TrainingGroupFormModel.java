/*
 * Connects a TrainingGroupFxo to the form view's controls. bind ties name, season year and
 * organizer kind both ways and gives the two id lists to the list views. unbind releases the three
 * two-way links. loadObject swaps in the edited object, and clear, duplicateSuffix and isValid act
 * on whatever object is current.
 */
package net.lanvilin.manager.client.club.ui.traininggroup;

import net.lanvilin.manager.client.club.fxo.TrainingGroupFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Form model for a single training group (bidirectional binds on {@link TrainingGroupFxo}).
 *
 * <p>Bound fields: name, seasonYear, organizerKind.
 */
public final class TrainingGroupFormModel
        extends DefaultObjectModel<TrainingGroupFormModel, TrainingGroupFormView, TrainingGroupFxo> {

    @Override
    protected void bind() {
        final var v = view();
        final var fxo = object();

        // ── Identity ──────────────────────────────────────────────────────
        v.nameField().textProperty().bindBidirectional(fxo.nameProperty());
        v.seasonYearField().valueProperty().bindBidirectional(fxo.seasonYearProperty());
        v.organizerKindCombo().valueProperty().bindBidirectional(fxo.organizerKindProperty());
        // The view lists receive the object's own observable lists, so changes show up on both
        // sides; unbind does not reset these items.
        v.memberIdsList().setItems(fxo.memberPersonIds());
        v.childGroupIdsList().setItems(fxo.childGroupIds());

    }

    @Override
    protected void unbind() {
        final var v = view();
        final var fxo = object();
        v.nameField().textProperty().unbindBidirectional(fxo.nameProperty());
        v.seasonYearField().valueProperty().unbindBidirectional(fxo.seasonYearProperty());
        v.organizerKindCombo().valueProperty().unbindBidirectional(fxo.organizerKindProperty());
    }

    public void loadObject(final TrainingGroupFxo fxo) {
        // A null argument becomes a fresh empty object, so bind always has a non-null object to
        // work with.
        object(fxo != null ? fxo : new TrainingGroupFxo());
    }

    public void clear() {
        object().clear();
    }

    public void duplicateSuffix() {
        object().duplicateSuffix();
    }

    public boolean isValid() {
        return object().isValid();
    }
}
