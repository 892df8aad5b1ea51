package net.lanvilin.manager.client.common.ui.personcredential;

import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.fxo.PersonCredentialFxo;
import net.lanvilin.manager.client.common.fxo.PersonFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller for managing a "person credential" form.
 *
 * <p>This controller handles user interactions, event bindings,
 * and form logic for a "person credential" management UI.</p>
 */
public final class PersonCredentialFormController
        extends AbstractController<PersonCredentialFormModel, PersonCredentialFormView> {

    /**
     * Listener for person selection changes to auto-prefill the login field.
     */
    private final ChangeListener<PersonFxo> personLoginPrefillListener = (obs, oldPerson, person) ->
            prefillLoginFromPerson(person);

    /**
     * Constructs a PersonCredentialFormController linked to the given view.
     *
     * @param view the associated view instance
     * @throws CoreException if initialization fails
     */
    public PersonCredentialFormController(final PersonCredentialFormView view) throws CoreException {
        // The view is supplied by the framework; the model and listeners are not set up yet at
        // this point.
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // Specific event adapters can be added here if needed
    }

    /**
     * Any change to the combo value fires this listener, including changes that come from its
     * two-way binding with the object's person. This is why prefillLoginFromPerson checks the
     * current object's state itself.
     */
    @Override
    protected void initEventHandlers() throws CoreException {
        // Attach the listener to handle person prefill on login field
        view().personCombo().valueProperty().addListener(personLoginPrefillListener);
    }

    /**
     * Initializes the person selection combo box with available choices.
     *
     * @param choices the observable list of people
     */
    void setPersonChoices(final ObservableList<PersonFxo> choices) {
        view().personCombo().setItems(choices);
    }

    /**
     * Opens a draft credential form for editing or creating a new credential.
     *
     * @param fxo the credential to edit (null to create a new one)
     */
    void openDraft(final PersonCredentialFxo fxo) {
        // A null draft always gets the creation layout: the initial password is shown, "new
        // password" is hidden and collapsed, and the person can be chosen.
        if (fxo == null) {
            // New credential scenario
            model().loadObject(new PersonCredentialFxo());

            // Show password fields as needed
            view().passwordField().setVisible(true);
            view().passwordField().setManaged(true);
            view().newPasswordField().setVisible(false);
            view().newPasswordField().setManaged(false);
            view().personCombo().setDisable(false);
            return;
        }

        // Existing credential scenario
        model().loadObject(fxo);

        // Without an ID: show the password field; with an ID: show the new password field instead
        boolean create = fxo.formIdProperty().get() == null;

        // setManaged(false) is paired with setVisible(false) so the hidden field takes no grid
        // space. Existing credentials lock the person combo so the owner cannot be changed.
        view().passwordField().setVisible(create);
        view().passwordField().setManaged(create);
        view().newPasswordField().setVisible(!create);
        view().newPasswordField().setManaged(!create);
        view().personCombo().setDisable(!create);
    }

    /**
     * Opens a duplicate credential draft form (new credential with existing values).
     *
     * @param fxo the credential to duplicate
     */
    void openDraftDuplicate(final PersonCredentialFxo fxo) {
        // Load existing credential values, then present the form as a creation
        openDraft(fxo);
        // Must run after openDraft. That call may have applied the edit layout, because fxo can
        // carry an ID, and the lines below force the creation layout anyway.
        model().duplicateSuffix();

        view().passwordField().setVisible(true);
        view().passwordField().setManaged(true);
        view().newPasswordField().setVisible(false);
        view().newPasswordField().setManaged(false);
        view().personCombo().setDisable(false);
    }

    /**
     * Validates the current form state.
     *
     * @return true if the form is valid, false otherwise
     */
    boolean isValid() {
        return model().isValid();
    }

    /**
     * Prefills the login field with a person's e-mail (primary email or secondary).
     *
     * @param person The selected person
     */
    private void prefillLoginFromPerson(final PersonFxo person) {
        // Guards run in order: cleared selection, existing credential, login already typed. Only a
        // new credential with an empty or blank login is prefilled.
        if (person == null) {
            // No person selected -> nothing to prefill
            return;
        }

        // We only prefill for new credentials (no existing ID).
        if (model().object().formIdProperty().get() != null) {
            // An existing credential keeps its stored login.
            return;
        }

        // If login is already filled, do not overwrite
        if (model().object().loginProperty().get() != null && !model().object().loginProperty().get().isBlank()) {
            return;
        }

        // Pick primary e-mail, fallback to secondary e-mail
        String email = primaryEmail(person);
        // With no usable e-mail the login is left unchanged, not cleared.
        if (email != null) {
            model().object().loginProperty().set(email);
        }
    }

    /**
     * Extracts the primary e-mail address of a person, or fallback to another.
     *
     * @param person the person
     * @return the primary e-mail, or null if not found
     */
    private static String primaryEmail(final PersonFxo person) {
        // A blank value counts as missing. The returned address is trimmed, so the login gets no
        // surrounding whitespace.
        if (person.emailProperty().get() != null && !person.emailProperty().get().isBlank()) {
            return person.emailProperty().get().trim();
        }
        if (person.email2Property().get() != null && !person.email2Property().get().isBlank()) {
            return person.email2Property().get().trim();
        }
        return null;
    }
}
