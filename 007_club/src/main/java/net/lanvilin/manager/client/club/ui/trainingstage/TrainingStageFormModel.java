/*
 * Links the stage form's controls to a TrainingStageFxo through bidirectional bindings, so typing
 * updates the object and loading an object fills the controls. bind and unbind handle the same
 * five pairs. loadObject, clear, duplicateSuffix and isValid pass their work to the current
 * object.
 */
package net.lanvilin.manager.client.club.ui.trainingstage;

import javafx.beans.binding.Bindings;
import javafx.util.converter.LongStringConverter;

import net.lanvilin.manager.client.club.fxo.TrainingStageFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

public final class TrainingStageFormModel extends DefaultObjectModel<TrainingStageFormModel, TrainingStageFormView, TrainingStageFxo> {

    @Override
    protected void bind() {
        final TrainingStageFormView v = view();
        final TrainingStageFxo fxo = object();

        v.nameField().textProperty().bindBidirectional(fxo.nameProperty());
        v.seasonYearField().valueProperty().bindBidirectional(fxo.seasonYearProperty());
        v.organizerKindCombo().valueProperty().bindBidirectional(fxo.organizerKindProperty());
        // LongStringConverter turns the id text into a Long and back; blank text becomes null, so
        // clearing the field unsets the id.
        Bindings.bindBidirectional(v.organizerPersonIdField().textProperty(), fxo.organizerPersonIdProperty(), new LongStringConverter());
        Bindings.bindBidirectional(v.placeIdField().textProperty(), fxo.placeIdProperty(), new LongStringConverter());
    }

    @Override
    protected void unbind() {
        final TrainingStageFormView v = view();
        final TrainingStageFxo fxo = object();

        // Each unbind call must name the same pair as in bind; a pair left out here would keep the
        // controls tied to a previous object.
        v.nameField().textProperty().unbindBidirectional(fxo.nameProperty());
        v.seasonYearField().valueProperty().unbindBidirectional(fxo.seasonYearProperty());
        v.organizerKindCombo().valueProperty().unbindBidirectional(fxo.organizerKindProperty());
        Bindings.unbindBidirectional(v.organizerPersonIdField().textProperty(), fxo.organizerPersonIdProperty());
        Bindings.unbindBidirectional(v.placeIdField().textProperty(), fxo.placeIdProperty());
    }

    /**
     * A null argument is replaced by a new empty TrainingStageFxo, so this method never sets the
     * object to null.
     */
    public void loadObject(final TrainingStageFxo fxo) {
        object(fxo != null ? fxo : new TrainingStageFxo());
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
