/*
 * Keeps the form's current DisciplineFxo and ties the code and label text fields to it in both
 * directions, so typing edits the draft directly. Loading, clearing, duplicating and validation
 * all act on that current object.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.discipline;

import net.lanvilin.manager.client.common.fxo.DisciplineFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

public final class DisciplineFormModel
        extends DefaultObjectModel<DisciplineFormModel, DisciplineFormView, DisciplineFxo> {

    @Override
    protected void bind() {
        final DisciplineFormView v = view();
        final DisciplineFxo fxo = object();
        // bind and unbind must pair the same properties; a field added to one but not the other
        // would leave a previous object tied to the text fields.
        v.codeField().textProperty().bindBidirectional(fxo.codeProperty());
        v.labelField().textProperty().bindBidirectional(fxo.labelProperty());
    }

    @Override
    protected void unbind() {
        final DisciplineFormView v = view();
        final DisciplineFxo fxo = object();
        v.codeField().textProperty().unbindBidirectional(fxo.codeProperty());
        v.labelField().textProperty().unbindBidirectional(fxo.labelProperty());
    }

    public void loadObject(final DisciplineFxo fxo) {
        // A null argument becomes a fresh DisciplineFxo, so this method never sets the current
        // object to null.
        object(fxo != null ? fxo : new DisciplineFxo());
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
