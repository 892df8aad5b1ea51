/*
 * Binds a StyleFxo draft both ways to the form's code, label and discipline controls, so typing
 * edits the object directly. DefaultObjectModel calls bind and unbind around object changes. The
 * other methods delegate clearing, suffixing and validation to the current object.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.style;

import net.lanvilin.manager.client.common.fxo.StyleFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

public final class StyleFormModel extends DefaultObjectModel<StyleFormModel, StyleFormView, StyleFxo> {

    @Override
    protected void bind() {
        final StyleFormView v = view();
        final StyleFxo fxo = object();
        v.codeField().textProperty().bindBidirectional(fxo.codeProperty());
        v.labelField().textProperty().bindBidirectional(fxo.labelProperty());
        v.disciplineCombo().valueProperty().bindBidirectional(fxo.disciplineProperty());
    }

    /**
     * Must undo exactly the three bindings made in bind, or an old draft would keep following the
     * form's controls.
     */
    @Override
    protected void unbind() {
        final StyleFormView v = view();
        final StyleFxo fxo = object();
        v.codeField().textProperty().unbindBidirectional(fxo.codeProperty());
        v.labelField().textProperty().unbindBidirectional(fxo.labelProperty());
        v.disciplineCombo().valueProperty().unbindBidirectional(fxo.disciplineProperty());
    }

    public void loadObject(final StyleFxo fxo) {
        // A null argument becomes a fresh StyleFxo, so object() is never null after loading.
        object(fxo != null ? fxo : new StyleFxo());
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
