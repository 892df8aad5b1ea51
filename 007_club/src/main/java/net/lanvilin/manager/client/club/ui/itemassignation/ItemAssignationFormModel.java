/*
 * Connects the assignation form's controls to one ItemAssignationFxo through two-way property
 * bindings, so edits in either side show up in the other. The form-level actions clear,
 * duplicateSuffix and isValid are all passed on to that object.
 */
package net.lanvilin.manager.client.club.ui.itemassignation;

import net.lanvilin.manager.client.club.fxo.ItemAssignationFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Model — gère la liaison des contr\u00f4les internes \u00e0 l'{@link ItemAssignationFxo}.
 */
public final class ItemAssignationFormModel
        extends DefaultObjectModel<ItemAssignationFormModel, ItemAssignationFormView, ItemAssignationFxo> {

    @Override
    protected void bind() {
        // bind and unbind must list the same control/property pairs; a pair left out of unbind
        // would keep a replaced fxo tied to the controls, so later edits would still change it.
        final ItemAssignationFormView v = view();
        final ItemAssignationFxo fxo = object();

        // The property on which bindBidirectional is called first takes the fxo's value, so the
        // controls show the loaded object as soon as the binding is made.
        v.clubCombo().valueProperty().bindBidirectional(fxo.clubProperty());
        v.itemKindCombo().valueProperty().bindBidirectional(fxo.itemKindProperty());
        v.personCombo().valueProperty().bindBidirectional(fxo.personProperty());
        v.commentField().textProperty().bindBidirectional(fxo.commentProperty());
        v.startDatePicker().valueProperty().bindBidirectional(fxo.startDateProperty());
        v.endDatePicker().valueProperty().bindBidirectional(fxo.endDateProperty());
        v.givebackCheck().selectedProperty().bindBidirectional(fxo.givebackProperty());
    }

    @Override
    protected void unbind() {
        final ItemAssignationFormView v = view();
        final ItemAssignationFxo fxo = object();

        v.clubCombo().valueProperty().unbindBidirectional(fxo.clubProperty());
        v.itemKindCombo().valueProperty().unbindBidirectional(fxo.itemKindProperty());
        v.personCombo().valueProperty().unbindBidirectional(fxo.personProperty());
        v.commentField().textProperty().unbindBidirectional(fxo.commentProperty());
        v.startDatePicker().valueProperty().unbindBidirectional(fxo.startDateProperty());
        v.endDatePicker().valueProperty().unbindBidirectional(fxo.endDateProperty());
        v.givebackCheck().selectedProperty().unbindBidirectional(fxo.givebackProperty());
    }

    public void loadObject(final ItemAssignationFxo fxo) {
        // A null argument is replaced by a new empty ItemAssignationFxo, so clear, duplicateSuffix
        // and isValid, which all dereference object(), always have a target.
        object(fxo != null ? fxo : new ItemAssignationFxo());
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
