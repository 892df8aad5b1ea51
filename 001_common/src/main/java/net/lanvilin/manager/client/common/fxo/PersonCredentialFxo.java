/*
 * Holds the state of a login credential form, linking either a known person or typed holder names
 * to a login and password. isValid uses the create rules when there is no form id and the update
 * rules otherwise, so the same values are judged differently once an id is loaded. clear and
 * duplicateSuffix reset what a new or copied credential must not carry over.
 */
package net.lanvilin.manager.client.common.fxo;

import java.time.Instant;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.common.ui.personcredential.PersonCredentialFormModel;

import org.jrebirth.af.core.ui.object.ModelConfig;

public final class PersonCredentialFxo extends ModelConfig<PersonCredentialFormModel, PersonCredentialFxo> {

    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();
    /**
     * personId and familyId are kept apart from person and are not read by any validation here.
     */
    private final ObjectProperty<Long> personId = new SimpleObjectProperty<>();
    private final ObjectProperty<Long> familyId = new SimpleObjectProperty<>();
    private final ObjectProperty<PersonFxo> person = new SimpleObjectProperty<>();
    private final StringProperty login = new SimpleStringProperty("");
    private final StringProperty password = new SimpleStringProperty("");
    private final StringProperty newPassword = new SimpleStringProperty("");
    private final StringProperty holderFirstName = new SimpleStringProperty("");
    private final StringProperty holderLastName = new SimpleStringProperty("");
    private final StringProperty holderPhone = new SimpleStringProperty("");
    private final StringProperty holderEmail = new SimpleStringProperty("");
    /**
     * clear sets it back to true, its initial value.
     */
    private final BooleanProperty enabled = new SimpleBooleanProperty(true);
    private final ObjectProperty<Instant> updatedAt = new SimpleObjectProperty<>();

    public PersonCredentialFxo() {
        super(PersonCredentialFormModel.class);
    }

    public void clear() {
        this.formId.set(null);
        this.personId.set(null);
        this.familyId.set(null);
        this.person.set(null);
        this.login.set("");
        this.password.set("");
        this.newPassword.set("");
        this.holderFirstName.set("");
        this.holderLastName.set("");
        this.holderPhone.set("");
        this.holderEmail.set("");
        this.enabled.set(true);
        this.updatedAt.set(null);
    }

    /**
     * Keeps login, person and holder data but clears the id and both password fields. The copy
     * therefore goes through the create rules and fails isValid until a new password is typed.
     */
    public void duplicateSuffix() {
        this.formId.set(null);
        this.password.set("");
        this.newPassword.set("");
    }

    public boolean isValid() {
        if (this.formId.get() == null) {
            return isValidForCreate();
        }
        return isValidForUpdate();
    }

    /**
     * A new credential needs someone to attach to, a login source and a non-blank password. For
     * example, a person with id 7, no typed login, only email2 set and password "x" passes,
     * because the person's email stands in for the login. Holder names alone with no typed login
     * fail, since loginFromPerson needs a person.
     */
    public boolean isValidForCreate() {
        final boolean hasPerson = this.person.get() != null && this.person.get().getId() != null;
        // Both first and last name are needed; holder phone and email are not checked.
        final boolean hasHolder = this.holderFirstName.get() != null && !this.holderFirstName.get().isBlank()
                && this.holderLastName.get() != null && !this.holderLastName.get().isBlank();
        final boolean hasLogin = this.login.get() != null && !this.login.get().isBlank();
        // Sans login saisi, une personne rattachée ayant au moins un email suffit.
        final boolean loginFromPerson = hasPerson && personHasAnyEmail(this.person.get());
        return (hasPerson || hasHolder)
                && (hasLogin || loginFromPerson)
                && this.password.get() != null
                && !this.password.get().isBlank();
    }

    /**
     * Called only after hasPerson is true, because the && in loginFromPerson stops early, so
     * person is not null here. Either the first or the second email is enough.
     */
    private static boolean personHasAnyEmail(final PersonFxo person) {
        return hasText(person.emailProperty().get()) || hasText(person.email2Property().get());
    }

    private static boolean hasText(final String value) {
        return value != null && !value.isBlank();
    }

    /**
     * Only the login is checked; password and newPassword may be blank on update.
     */
    public boolean isValidForUpdate() {
        return this.login.get() != null && !this.login.get().isBlank();
    }

    public ObjectProperty<Long> formIdProperty() {
        return this.formId;
    }

    public ObjectProperty<Long> personIdProperty() {
        return this.personId;
    }

    public ObjectProperty<Long> familyIdProperty() {
        return this.familyId;
    }

    public ObjectProperty<PersonFxo> personProperty() {
        return this.person;
    }

    public StringProperty loginProperty() {
        return this.login;
    }

    public StringProperty passwordProperty() {
        return this.password;
    }

    public StringProperty newPasswordProperty() {
        return this.newPassword;
    }

    public StringProperty holderEmailProperty() {
        return this.holderEmail;
    }

    public StringProperty holderFirstNameProperty() {
        return this.holderFirstName;
    }

    public StringProperty holderLastNameProperty() {
        return this.holderLastName;
    }

    public StringProperty holderPhoneProperty() {
        return this.holderPhone;
    }

    public BooleanProperty enabledProperty() {
        return this.enabled;
    }

    public ObjectProperty<Instant> updatedAtProperty() {
        return this.updatedAt;
    }
}
