/*
 * Binds the activity form's code, label and group controls two-way to the properties of the
 * current ActivityFxo, and passes loading, clearing, duplication and validation through to that
 * object. bind and unbind both read view() and object() and must touch the same three property
 * pairs, so they act on one instance at a time.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.activity;

import net.lanvilin.manager.client.common.fxo.ActivityFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Fiche CRUD des activités.
 */
public final class ActivityFormModel extends DefaultObjectModel<ActivityFormModel, ActivityFormView, ActivityFxo> {

    @Override
    protected void bind() {
        final ActivityFormView v = view();
        final ActivityFxo fxo = object();
        v.codeField().textProperty().bindBidirectional(fxo.codeProperty());
        v.labelField().textProperty().bindBidirectional(fxo.labelProperty());
        // The combo's value and the group property hold the same ActivityGroupDto reference, which
        // is why the controller replaces the group with the equal-id item from the combo's list.
        v.activityGroupCombo().valueProperty().bindBidirectional(fxo.activityGroupProperty());
    }

    @Override
    protected void unbind() {
        final ActivityFormView v = view();
        final ActivityFxo fxo = object();
        // unbindBidirectional only detaches a pair given the same two properties, so this relies
        // on object() still returning the instance that bind used.
        v.codeField().textProperty().unbindBidirectional(fxo.codeProperty());
        v.labelField().textProperty().unbindBidirectional(fxo.labelProperty());
        v.activityGroupCombo().valueProperty().unbindBidirectional(fxo.activityGroupProperty());
    }

    public void loadObject(final ActivityFxo fxo) {
        // A null argument gives a fresh empty ActivityFxo, so this method never sets the current
        // object to null.
        object(fxo != null ? fxo : new ActivityFxo());
    }

    public void clear() {
        object().clear();
    }

    /** Prépare l'objet courant comme copie (voir {@code ActivityFxo#duplicateSuffix}). */
    public void duplicateSuffix() {
        object().duplicateSuffix();
    }

    public boolean isValid() {
        // Validity comes entirely from ActivityFxo; the form adds no checks of its own.
        return object().isValid();
    }
}
