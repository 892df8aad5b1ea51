package net.lanvilin.manager.client.common.ui.personcredential;

import net.lanvilin.manager.client.common.fxo.PersonCredentialFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * The model for the "person credential" form.
 *
 * <p>It is responsible for binding the UI controls to the underlying FXO object,
 * acting as the bridge between the presentation layer and the data layer.</p>
 */
public final class PersonCredentialFormModel
        extends DefaultObjectModel<PersonCredentialFormModel, PersonCredentialFormView, PersonCredentialFxo> {

    /**
     * bindBidirectional first copies the object's value into the control, so the form shows the
     * loaded object. Every binding added here needs a matching call in unbind().
     */
    @Override
    protected void bind() {
        final PersonCredentialFormView v = view();
        final PersonCredentialFxo o = object();

        // Person selection binding
        v.personCombo().valueProperty().bindBidirectional(o.personProperty());

        // Holder information binding
        v.holderFirstNameField().textProperty().bindBidirectional(o.holderFirstNameProperty());
        v.holderLastNameField().textProperty().bindBidirectional(o.holderLastNameProperty());
        v.holderPhoneField().textProperty().bindBidirectional(o.holderPhoneProperty());
        v.holderEmailField().textProperty().bindBidirectional(o.holderEmailProperty());

        // Credentials binding
        v.loginField().textProperty().bindBidirectional(o.loginProperty());
        // Both password fields stay bound even when one is hidden, so hidden text still reaches
        // the object.
        v.passwordField().textProperty().bindBidirectional(o.passwordProperty());
        v.newPasswordField().textProperty().bindBidirectional(o.newPasswordProperty());

        // Checkbox binding
        v.enabledBox().selectedProperty().bindBidirectional(o.enabledProperty());
    }

    /**
     * Mirrors bind() one for one. A binding left in place would keep writing control edits into
     * the previously loaded object.
     */
    @Override
    protected void unbind() {
        final PersonCredentialFormView v = view();
        final PersonCredentialFxo o = object();

        // Unbind all
        v.personCombo().valueProperty().unbindBidirectional(o.personProperty());

        v.holderFirstNameField().textProperty().unbindBidirectional(o.holderFirstNameProperty());
        v.holderLastNameField().textProperty().unbindBidirectional(o.holderLastNameProperty());
        v.holderPhoneField().textProperty().unbindBidirectional(o.holderPhoneProperty());
        v.holderEmailField().textProperty().unbindBidirectional(o.holderEmailProperty());

        v.loginField().textProperty().unbindBidirectional(o.loginProperty());
        v.passwordField().textProperty().unbindBidirectional(o.passwordProperty());
        v.newPasswordField().textProperty().unbindBidirectional(o.newPasswordProperty());

        v.enabledBox().selectedProperty().unbindBidirectional(o.enabledProperty());
    }

    /**
     * Loads an existing credential object into the model, or creates a new one if null.
     *
     * @param fxo The credential to load. If null, a new one is created.
     */
    public void loadObject(final PersonCredentialFxo fxo) {
        // Null becomes a fresh object, so object() is not null after this call.
        object(fxo != null ? fxo : new PersonCredentialFxo());
    }

    /**
     * Resets the current object state.
     */
    public void clear() {
        object().clear();
    }

    /**
     * Adds a suffix to the object to indicate it's a duplicate.
     */
    public void duplicateSuffix() {
        object().duplicateSuffix();
    }

    /**
     * Checks if the current object is valid.
     *
     * @return true if valid, false otherwise.
     */
    public boolean isValid() {
        return object().isValid();
    }
}
