/*
 * Holds the draft under edit and ties each form control to one of its properties in both
 * directions, so typing in the form writes into the draft and setting the draft updates the form.
 * loadObject swaps in a draft, and bind and unbind attach and detach the five control/property
 * pairs for the current object. The two lists must stay symmetric, since a pair left bound would
 * keep an old draft tied to the controls. clear, duplicateSuffix and isValid act on whichever
 * draft is current.
 */
package net.lanvilin.manager.client.club.ui.affectationInstance;

import net.lanvilin.manager.client.club.fxo.AffectationInstanceFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Modèle de formulaire affectations d'instance (FXO + binding bidirectionnel vers la vue).
 */
public final class AffectationInstanceFormModel extends DefaultObjectModel<AffectationInstanceFormModel, AffectationInstanceFormView, AffectationInstanceFxo> {

    @Override
    protected void bind() {
        final AffectationInstanceFormView v = view();
        final AffectationInstanceFxo fxo = object();
        v.personCombo().valueProperty().bindBidirectional(fxo.personProperty());
        v.clubCombo().valueProperty().bindBidirectional(fxo.clubProperty());
        v.typeField().textProperty().bindBidirectional(fxo.instanceTypeProperty());
        v.fonctionField().textProperty().bindBidirectional(fxo.fonctionProperty());
        v.stylesField().textProperty().bindBidirectional(fxo.stylesProperty());
    }

    @Override
    protected void unbind() {
        final AffectationInstanceFormView v = view();
        final AffectationInstanceFxo fxo = object();
        // Uses object(), so it must run while the draft being detached is still the current one.
        v.personCombo().valueProperty().unbindBidirectional(fxo.personProperty());
        v.clubCombo().valueProperty().unbindBidirectional(fxo.clubProperty());
        v.typeField().textProperty().unbindBidirectional(fxo.instanceTypeProperty());
        v.fonctionField().textProperty().unbindBidirectional(fxo.fonctionProperty());
        v.stylesField().textProperty().unbindBidirectional(fxo.stylesProperty());
    }

    /**
     * Lie un FXO à la vue. {@code null} demande un brouillon neuf ; sinon l'instance est réutilisée.
     *
     * @param fxo brouillon préparé, ou {@code null} pour une création
     */
    public void loadObject(final AffectationInstanceFxo fxo) {
        // A null argument becomes a new empty object, so bind never works on a missing draft.
        object(fxo != null ? fxo : new AffectationInstanceFxo());
    }

    public void clear() {
        object().clear();
    }

    public void duplicateSuffix() {
        object().duplicateSuffix();
    }

    public boolean isValid() {
        // The CRUD view checks this before it asks for a save.
        return object().isValid();
    }
}
