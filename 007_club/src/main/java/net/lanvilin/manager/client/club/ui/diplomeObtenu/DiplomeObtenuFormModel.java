/*
 * Ties the six form controls, in both directions, to the properties of the diploma object the
 * model currently holds, so edits in the controls and changes to the object stay in step. The
 * other methods act on that current object.
 */
package net.lanvilin.manager.client.club.ui.diplomeObtenu;

import net.lanvilin.manager.client.club.fxo.DiplomeObtenuFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Modèle formulaire JAT pour {@link DiplomeObtenuFxo}.
 */
public final class DiplomeObtenuFormModel extends DefaultObjectModel<DiplomeObtenuFormModel, DiplomeObtenuFormView, DiplomeObtenuFxo> {

    @Override
    protected void bind() {
        final DiplomeObtenuFormView v = view();
        final DiplomeObtenuFxo fxo = object();
        v.personCombo().valueProperty().bindBidirectional(fxo.personProperty());
        v.obtainedPicker().valueProperty().bindBidirectional(fxo.obtainedOnProperty());
        v.validUntilPicker().valueProperty().bindBidirectional(fxo.validUntilProperty());
        v.pathwayField().textProperty().bindBidirectional(fxo.pathwayProperty());
        v.diplomaNumberField().textProperty().bindBidirectional(fxo.diplomaNumberProperty());
        v.disciplineField().textProperty().bindBidirectional(fxo.disciplineProperty());
    }

    /**
     * Must undo exactly the pairs made in bind; a pair missing here would leave that control
     * linked to the previous object.
     */
    @Override
    protected void unbind() {
        final DiplomeObtenuFormView v = view();
        final DiplomeObtenuFxo fxo = object();
        v.personCombo().valueProperty().unbindBidirectional(fxo.personProperty());
        v.obtainedPicker().valueProperty().unbindBidirectional(fxo.obtainedOnProperty());
        v.validUntilPicker().valueProperty().unbindBidirectional(fxo.validUntilProperty());
        v.pathwayField().textProperty().unbindBidirectional(fxo.pathwayProperty());
        v.diplomaNumberField().textProperty().unbindBidirectional(fxo.diplomaNumberProperty());
        v.disciplineField().textProperty().unbindBidirectional(fxo.disciplineProperty());
    }

    /**
     * Null is replaced by a new empty object, so object() holds a value afterwards and isValid,
     * clear and duplicateSuffix can call it.
     */
    public void loadObject(final DiplomeObtenuFxo fxo) {
        object(fxo != null ? fxo : new DiplomeObtenuFxo());
    }

    public void clear() {
        object().clear();
    }

    public void duplicateSuffix() {
        object().duplicateSuffix();
    }

    /**
     * Validity is decided entirely by the held object.
     */
    public boolean isValid() {
        return object().isValid();
    }
}
