/*
 * Holds the item kind being edited and links it to the form view. bind connects the club and
 * parent combos and the name and description fields both ways to the object's properties, and
 * unbind removes the same four links. loadObject installs a given row, or a new empty ItemKindFxo
 * when given null. clear, duplicateSuffix and isValid delegate to the current object.
 */
package net.lanvilin.manager.client.club.ui.itemkind;

import net.lanvilin.manager.client.club.fxo.ItemKindFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

public final class ItemKindFormModel extends DefaultObjectModel<ItemKindFormModel, ItemKindFormView, ItemKindFxo> {

    @Override
    protected void bind() {
        // Bidirectional, so typing in the form writes into the object, and setting the object's
        // properties updates the controls.
        final ItemKindFormView v = view();
        final ItemKindFxo fxo = object();
        v.clubCombo().valueProperty().bindBidirectional(fxo.clubProperty());
        v.nameField().textProperty().bindBidirectional(fxo.nameProperty());
        v.descriptionField().textProperty().bindBidirectional(fxo.descriptionProperty());
        v.parentCombo().valueProperty().bindBidirectional(fxo.parentProperty());
    }

    @Override
    protected void unbind() {
        final ItemKindFormView v = view();
        final ItemKindFxo fxo = object();
        v.clubCombo().valueProperty().unbindBidirectional(fxo.clubProperty());
        v.nameField().textProperty().unbindBidirectional(fxo.nameProperty());
        v.descriptionField().textProperty().unbindBidirectional(fxo.descriptionProperty());
        v.parentCombo().valueProperty().unbindBidirectional(fxo.parentProperty());
    }

    public void loadObject(final ItemKindFxo fxo) {
        // A null row becomes a fresh ItemKindFxo, so the form always has an object.
        object(fxo != null ? fxo : new ItemKindFxo());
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
