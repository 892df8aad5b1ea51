/*
 * Holds the single LeagueFxo being edited and binds its text and active properties both ways to
 * the form controls. Typing updates the object, and loading an object fills the controls. The
 * remaining methods pass through to that object.
 */
package net.lanvilin.manager.client.league.ui.area.league;

import net.lanvilin.manager.client.league.fxo.LeagueFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Form state for a single {@link LeagueFxo} (bound fields live in {@link LeagueFormView}).
 */
public final class LeagueFormModel extends DefaultObjectModel<LeagueFormModel, LeagueFormView, LeagueFxo> {

    @Override
    protected void bind() {
        final LeagueFormView v = view();
        final LeagueFxo fxo = object();
        // bindBidirectional first copies the FXO value into each control, which is how loading an
        // object fills the form.
        v.codeField().textProperty().bindBidirectional(fxo.codeProperty());
        v.nameField().textProperty().bindBidirectional(fxo.nameProperty());
        v.shortNameField().textProperty().bindBidirectional(fxo.shortNameProperty());
        v.publicSubdomainField().textProperty().bindBidirectional(fxo.publicSubdomainProperty());
        v.activeCheck().selectedProperty().bindBidirectional(fxo.activeProperty());
    }

    @Override
    protected void unbind() {
        final LeagueFormView v = view();
        final LeagueFxo fxo = object();
        // Must list the same five pairs as bind; a missing pair would leave that control tied to
        // an earlier object.
        v.codeField().textProperty().unbindBidirectional(fxo.codeProperty());
        v.nameField().textProperty().unbindBidirectional(fxo.nameProperty());
        v.shortNameField().textProperty().unbindBidirectional(fxo.shortNameProperty());
        v.publicSubdomainField().textProperty().unbindBidirectional(fxo.publicSubdomainProperty());
        v.activeCheck().selectedProperty().unbindBidirectional(fxo.activeProperty());
    }

    public void loadObject(final LeagueFxo fxo) {
        // Null means a new league: a fresh LeagueFxo that requestSaveFromForm sends as a create
        // while its id is null.
        object(fxo != null ? fxo : new LeagueFxo());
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
