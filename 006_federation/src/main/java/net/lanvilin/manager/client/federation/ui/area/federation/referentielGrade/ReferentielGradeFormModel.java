/*
 * Holds the grade draft object and keeps the form's four text fields, plus the code field's
 * disabled state, in step with it. bind and unbind handle the same properties in the same order.
 * loadObject never stores null: it substitutes a blank fxo instead.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.referentielGrade;

import net.lanvilin.manager.client.federation.fxo.ReferentielGradeFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

public final class ReferentielGradeFormModel extends DefaultObjectModel<ReferentielGradeFormModel, ReferentielGradeFormView, ReferentielGradeFxo> {

    @Override
    protected void bind() {
        final ReferentielGradeFormView v = view();
        final ReferentielGradeFxo fxo = object();
        v.codeField().textProperty().bindBidirectional(fxo.diplomeCodeProperty());
        v.nameField().textProperty().bindBidirectional(fxo.nameProperty());
        v.libelleFederalField().textProperty().bindBidirectional(fxo.libelleFederalProperty());
        v.libelleLanviLinField().textProperty().bindBidirectional(fxo.libelleLanviLinProperty());
        // This binding is one-way: the code field's disabled state follows the fxo's codeDisabled
        // flag, and the no-argument unbind below releases it.
        v.codeField().disableProperty().bind(fxo.codeDisabledProperty());
    }

    @Override
    protected void unbind() {
        final ReferentielGradeFormView v = view();
        final ReferentielGradeFxo fxo = object();
        // Each bidirectional pair has to be removed with the same two properties used in bind; a
        // leftover pair would keep an earlier draft tied to the field.
        v.codeField().textProperty().unbindBidirectional(fxo.diplomeCodeProperty());
        v.nameField().textProperty().unbindBidirectional(fxo.nameProperty());
        v.libelleFederalField().textProperty().unbindBidirectional(fxo.libelleFederalProperty());
        v.libelleLanviLinField().textProperty().unbindBidirectional(fxo.libelleLanviLinProperty());
        v.codeField().disableProperty().unbind();
    }

    public void loadObject(final ReferentielGradeFxo fxo) {
        object(fxo != null ? fxo : new ReferentielGradeFxo());
    }

    public void clear() {
        object().clear();
    }

    /**
     * Validity is decided entirely by the current fxo's own isValid.
     */
    public boolean isValid() {
        return object().isValid();
    }
}
