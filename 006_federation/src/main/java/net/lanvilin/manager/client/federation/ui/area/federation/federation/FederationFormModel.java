package net.lanvilin.manager.client.federation.ui.area.federation.federation;

import net.lanvilin.manager.client.federation.fxo.FederationFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Represents the federation form inside the application.
 */
public final class FederationFormModel extends DefaultObjectModel<FederationFormModel, FederationFormView, FederationFxo> {

    /**
     * Bi-directionally binds every {@link FederationFxo} field to its {@link FederationFormView}
     * control. JavaFX properties keep values in sync automatically:
     * <ul>
     * <li>edits typed in the form propagate to the bean,</li>
     * <li>changes performed on the bean (for example {@code clear()}) refresh the form.</li>
     * </ul>
     */
    @Override
    protected void bind() {
        final FederationFormView v = view();
        final FederationFxo fxo = object();

        // Only these five controls are bound here; the three image fields are bound by the
        // controller on each openDraft.
        v.codeField().textProperty().bindBidirectional(fxo.codeProperty());
        v.nameField().textProperty().bindBidirectional(fxo.nameProperty());
        v.shortNameField().textProperty().bindBidirectional(fxo.shortNameProperty());
        v.publicDomainField().textProperty().bindBidirectional(fxo.publicDomainProperty());
        v.activeCheck().selectedProperty().bindBidirectional(fxo.activeProperty());
    }

    /**
     * Reverses {@link #bind()}.
     */
    @Override
    protected void unbind() {
        final FederationFormView v = view();
        final FederationFxo fxo = object();

        // Must match bind() property for property. A control left out here stays linked to the
        // previous bean after a new one is loaded.
        v.codeField().textProperty().unbindBidirectional(fxo.codeProperty());
        v.nameField().textProperty().unbindBidirectional(fxo.nameProperty());
        v.shortNameField().textProperty().unbindBidirectional(fxo.shortNameProperty());
        v.publicDomainField().textProperty().unbindBidirectional(fxo.publicDomainProperty());
        v.activeCheck().selectedProperty().unbindBidirectional(fxo.activeProperty());
    }

    /**
     * Opens a row in the form for modification, or a new {@link FederationFxo} for creation.
     *
     * @param fxo federation to edit, or `null` for a blank form
     */
    public void loadObject(final FederationFxo fxo) {
        // Null gives a new bean, so object() is set after every call. requestSaveFromForm treats a
        // bean with a null form id as a create.
        object(fxo != null ? fxo : new FederationFxo());
    }

    /**
     * Wipes the current values.
     */
    public void clear() {
        object().clear();
    }

    /**
     * Applies the duplicate suffix on the current federation.
     */
    public void duplicateSuffix() {
        object().duplicateSuffix();
    }

    /**
     * Returns whether the current federation is valid.
     *
     * @return `true` when the data can be saved
     */
    public boolean isValid() {
        return object().isValid();
    }
}
