/*
 * Holds the form's current ActivityGroupFxo and ties its code and label to the view's two text
 * fields with bidirectional bindings. Typing updates the object, and changes to the object show in
 * the fields. Clear, duplicate-suffix and validity calls go to that object.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.activitygroup;

import net.lanvilin.manager.client.common.fxo.ActivityGroupFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

public final class ActivityGroupFormModel extends DefaultObjectModel<ActivityGroupFormModel, ActivityGroupFormView, ActivityGroupFxo> {

    @Override
    protected void bind() {
        final var v = view();
        final var fxo = object();
        v.codeField().textProperty().bindBidirectional(fxo.codeProperty());
        v.labelField().textProperty().bindBidirectional(fxo.labelProperty());
    }

    /**
     * This must remove exactly the pairs made in bind; a leftover pair would keep an earlier
     * object tied to the fields.
     */
    @Override
    protected void unbind() {
        final var v = view();
        final var fxo = object();
        v.codeField().textProperty().unbindBidirectional(fxo.codeProperty());
        v.labelField().textProperty().unbindBidirectional(fxo.labelProperty());
    }

    /**
     * Null means a new group: an empty ActivityGroupFxo is installed instead, so this method never
     * sets a null object.
     */
    public void loadObject(final ActivityGroupFxo fxo) {
        object(fxo != null ? fxo : new ActivityGroupFxo());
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
