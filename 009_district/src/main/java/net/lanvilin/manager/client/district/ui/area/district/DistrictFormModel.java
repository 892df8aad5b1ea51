/*
 * Keeps the sub-form's code field, name field and league combo in two-way sync with the current
 * DistrictFxo draft. Clear, duplicate-suffix and validity calls are passed on to that draft.
 */
package net.lanvilin.manager.client.district.ui.area.district;

import net.lanvilin.manager.client.district.fxo.DistrictFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Two-way binding between the committee sub-form and its draft ({@link DistrictFxo}).
 */
public final class DistrictFormModel extends DefaultObjectModel<DistrictFormModel, DistrictFormView, DistrictFxo> {

    @Override
    protected void bind() {
        final DistrictFormView v = view();
        final DistrictFxo fxo = object();
        v.codeField().textProperty().bindBidirectional(fxo.codeProperty());
        v.nameField().textProperty().bindBidirectional(fxo.nameProperty());
        v.leagueCombo().valueProperty().bindBidirectional(fxo.leagueProperty());
    }

    /**
     * Mirrors bind pair for pair; a pair left out here would stay linked to the draft after
     * unbind.
     */
    @Override
    protected void unbind() {
        final DistrictFormView v = view();
        final DistrictFxo fxo = object();
        v.codeField().textProperty().unbindBidirectional(fxo.codeProperty());
        v.nameField().textProperty().unbindBidirectional(fxo.nameProperty());
        v.leagueCombo().valueProperty().unbindBidirectional(fxo.leagueProperty());
    }

    /**
     * Loads a source row into the form. When {@code null}, creates an
     * empty draft.
     */
    public void loadObject(final DistrictFxo fxo) {
        // A null source becomes a fresh DistrictFxo, which is how the new and save-and-new paths
        // start a blank form.
        object(fxo != null ? fxo : new DistrictFxo());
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
