/*
 * Holds the editable state of one person record as JavaFX properties that form controls bind to.
 * The properties are grouped into identity, birth, parents, photo, contact, social, consent and
 * bank data. Each field starts at a default that clear() restores: empty strings for text, null
 * for the id, date, photo bytes and grade, and false for the two photo flags, with "Valide" for
 * the status and "O" for the address-use consent. duplicateSuffix() turns a loaded record into a
 * copy with no id, member code or photos. isValid() checks only the two name fields, and
 * idProperty() and formIdProperty() expose the same id property.
 */
package net.lanvilin.manager.client.common.fxo;

import java.time.LocalDate;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.common.ui.person.PersonFormModel;
import net.lanvilin.manager.dto.PersonLatestGradeDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Form object for the Person entity — backs the person edit form.
 */
public final class PersonFxo extends ModelConfig<PersonFormModel, PersonFxo> {

    // Clé / Etat
    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();
    /**
     * Starts empty rather than null, and duplicateSuffix() empties it again along with the id.
     */
    private final StringProperty codeAdherent = new SimpleStringProperty("");
    /**
     * Starts as "Valide" rather than empty, and clear() sets the same literal, so changing this
     * default means changing it in both places.
     */
    private final StringProperty personStatus = new SimpleStringProperty("Valide");

    // Identité
    private final StringProperty lastName = new SimpleStringProperty("");
    /**
     * This is one of the only two fields isValid() requires; firstName2 and firstName3 are never
     * checked.
     */
    private final StringProperty firstName = new SimpleStringProperty("");
    private final StringProperty firstName2 = new SimpleStringProperty("");
    private final StringProperty firstName3 = new SimpleStringProperty("");
    /**
     * Null until a date is chosen; clear() sets it back to null rather than to any default date.
     */
    private final ObjectProperty<LocalDate> birthDate = new SimpleObjectProperty<>();
    private final StringProperty sex = new SimpleStringProperty("");
    private final StringProperty civilite = new SimpleStringProperty("");
    private final StringProperty nationality = new SimpleStringProperty("");

    // Naissance
    private final StringProperty birthLastName = new SimpleStringProperty("");
    private final StringProperty birthCountry = new SimpleStringProperty("");
    private final StringProperty birthDepartment = new SimpleStringProperty("");
    private final StringProperty birthCity = new SimpleStringProperty("");

    // Parents
    private final StringProperty fatherLastName = new SimpleStringProperty("");
    private final StringProperty fatherFirstName = new SimpleStringProperty("");
    private final StringProperty motherLastName = new SimpleStringProperty("");
    private final StringProperty motherFirstName = new SimpleStringProperty("");

    // Photo
    private final ObjectProperty<byte[]> photoData = new SimpleObjectProperty<>();
    /**
     * Each MIME type pairs with the byte array declared just above it, and clear() and
     * duplicateSuffix() reset both halves of each pair together.
     */
    private final StringProperty photoMimeType = new SimpleStringProperty("");
    /**
     * The property stores an array reference and notifies only when set() receives a different
     * reference, so editing the bytes in place is not seen by listeners; replace the array
     * instead.
     */
    private final ObjectProperty<byte[]> publicPhotoData = new SimpleObjectProperty<>();
    private final StringProperty publicPhotoMimeType = new SimpleStringProperty("");

    /** Autorisation de publication de la photo par la Fédération. */
    private final BooleanProperty photoFederationConsent = new SimpleBooleanProperty(false);
    /** Autorisation de publication de la photo par le club. */
    private final BooleanProperty photoClubConsent = new SimpleBooleanProperty(false);

    // Coordonnées
    private final StringProperty addrStreet = new SimpleStringProperty("");
    private final StringProperty addrAppartment = new SimpleStringProperty("");
    private final StringProperty addrBuilding = new SimpleStringProperty("");
    private final StringProperty addrHamlet = new SimpleStringProperty("");
    private final StringProperty postalCode = new SimpleStringProperty("");
    private final StringProperty city = new SimpleStringProperty("");
    private final StringProperty country = new SimpleStringProperty("");
    /**
     * Two slots each for e-mail, mobile and phone; isValid() checks none of them, so any text
     * passes.
     */
    private final StringProperty email = new SimpleStringProperty("");
    private final StringProperty email2 = new SimpleStringProperty("");
    private final StringProperty mobile = new SimpleStringProperty("");
    private final StringProperty mobile2 = new SimpleStringProperty("");
    private final StringProperty phone = new SimpleStringProperty("");
    private final StringProperty phone2 = new SimpleStringProperty("");
    private final StringProperty fax = new SimpleStringProperty("");

    // Situation sociale
    private final StringProperty familySituation = new SimpleStringProperty("");
    private final StringProperty profession = new SimpleStringProperty("");
    private final StringProperty socioProfessionalCategory = new SimpleStringProperty("");

    // Consentements / options
    private final StringProperty addressUseConsent = new SimpleStringProperty("O");
    /**
     * Defaults to "O" while the other consent strings start empty; clear() restores "O", and
     * duplicateSuffix() keeps whatever the source record held.
     */
    private final StringProperty photoPublishConsent = new SimpleStringProperty("");
    private final StringProperty newsletterConsent = new SimpleStringProperty("");
    private final StringProperty disabilityFlag = new SimpleStringProperty("");

    // Banque
    private final StringProperty iban = new SimpleStringProperty("");
    /**
     * Bank details carry over to a duplicated record, because duplicateSuffix() does not touch
     * them.
     */
    private final StringProperty bic = new SimpleStringProperty("");
    private final StringProperty bankTransferBeneficiary = new SimpleStringProperty("");

    /** Latest grade of the person. */
    private final ObjectProperty<PersonLatestGradeDto> latestGrade = new SimpleObjectProperty<>();

    /**
     * Constructor.
     */
    public PersonFxo() {
        // Passes the form model class to the ModelConfig base, tying this object to
        // PersonFormModel.
        super(PersonFormModel.class);
    }

    /** Reset all fields to their default values. */
    public void clear() {
        // Every field is reset through set(); a property bound one-way by a view would make set()
        // throw, while bidirectional bindings simply receive the new value. A field added to the
        // class must be added here with the same default as its initializer.
        this.formId.set(null);
        this.codeAdherent.set("");
        this.personStatus.set("Valide");
        this.lastName.set("");
        this.firstName.set("");
        this.firstName2.set("");
        this.firstName3.set("");
        this.birthDate.set(null);
        this.sex.set("");
        this.civilite.set("");
        this.nationality.set("");
        this.birthLastName.set("");
        this.birthCountry.set("");
        this.birthDepartment.set("");
        this.birthCity.set("");
        this.fatherLastName.set("");
        this.fatherFirstName.set("");
        this.motherLastName.set("");
        this.motherFirstName.set("");
        // Photo bytes go back to null, not to an empty array, which matches the initial state.
        this.photoData.set(null);
        this.photoMimeType.set("");
        this.publicPhotoData.set(null);
        this.publicPhotoMimeType.set("");
        // The boolean consent flags return to false, the same as their initializers.
        this.photoFederationConsent.set(false);
        this.photoClubConsent.set(false);
        this.addrStreet.set("");
        this.addrAppartment.set("");
        this.addrBuilding.set("");
        this.addrHamlet.set("");
        this.postalCode.set("");
        this.city.set("");
        this.country.set("");
        this.email.set("");
        this.email2.set("");
        this.mobile.set("");
        this.mobile2.set("");
        this.phone.set("");
        this.phone2.set("");
        this.fax.set("");
        this.familySituation.set("");
        this.profession.set("");
        this.socioProfessionalCategory.set("");
        // This is the one consent string that resets to "O" rather than to empty.
        this.addressUseConsent.set("O");
        this.photoPublishConsent.set("");
        this.newsletterConsent.set("");
        this.disabilityFlag.set("");
        this.iban.set("");
        this.bic.set("");
        this.bankTransferBeneficiary.set("");
        // Listeners on each property fire as it changes, so an observer can see a partly cleared
        // object until this last line runs.
        this.latestGrade.set(null);
    }

    /** Transform the entity into a "copy" of it: clears the ID, member code and photos, and marks the last name with a "(copie)" suffix. */
    public void duplicateSuffix() {
        // Dropping the id makes getId() return null for the copy, and the member code is emptied
        // with it.
        this.formId.set(null);
        this.codeAdherent.set("");
        // Photos are not carried over to the copy
        this.photoData.set(null);
        this.photoMimeType.set("");
        this.publicPhotoData.set(null);
        this.publicPhotoMimeType.set("");
        // The name is read before it is overwritten; first names, address, consents, bank data and
        // latestGrade stay as they were.
        String ln = this.lastName.get();
        // Example: "Martin" becomes "Martin (copie)", while null, "" or "  " become "", which then
        // fails isValid(). Calling the method twice appends the suffix twice.
        this.lastName.set(ln != null && !ln.isBlank() ? ln + " (copie)" : "");
    }

    /** Validates the mandatory fields before enabling the save button. */
    public boolean isValid() {
        // Trims before testing, so a name made only of spaces fails: lastName "Durand" with
        // firstName " " returns false. The null checks cover a caller who has set null through a
        // property, since the initial values are empty strings.
        return this.lastName.get() != null && !this.lastName.get().trim().isEmpty()
                && this.firstName.get() != null && !this.firstName.get().trim().isEmpty();
    }

    /**
     * Returns the same property object as idProperty(), so a binding made through either one sees
     * changes made through the other.
     */
    public ObjectProperty<Long> formIdProperty() { return this.formId; }

    /** The unique identifier. */
    public ObjectProperty<Long> idProperty() { return this.formId; }

    /**
     * Null for a new, cleared or duplicated record; otherwise the value last set.
     */
    public Long getId() { return this.formId.get(); }

    /**
     * Writes the shared id property, so listeners attached through formIdProperty() or
     * idProperty() are notified alike.
     */
    public void setId(final Long id) { this.formId.set(id); }

    /**
     * The accessors from here down return the live property objects held in the fields, so a view
     * binding to them reads and writes this object's state directly.
     */
    public StringProperty codeAdherentProperty() { return this.codeAdherent; }

    public StringProperty personStatusProperty() { return this.personStatus; }

    public StringProperty lastNameProperty() { return this.lastName; }

    public StringProperty firstNameProperty() { return this.firstName; }

    public StringProperty firstName2Property() { return this.firstName2; }

    public StringProperty firstName3Property() { return this.firstName3; }

    public ObjectProperty<LocalDate> birthDateProperty() { return this.birthDate; }

    public StringProperty sexProperty() { return this.sex; }

    public StringProperty civiliteProperty() { return this.civilite; }

    public StringProperty nationalityProperty() { return this.nationality; }

    public StringProperty birthLastNameProperty() { return this.birthLastName; }

    public StringProperty birthCountryProperty() { return this.birthCountry; }

    public StringProperty birthDepartmentProperty() { return this.birthDepartment; }

    public StringProperty birthCityProperty() { return this.birthCity; }

    public StringProperty fatherLastNameProperty() { return this.fatherLastName; }

    public StringProperty fatherFirstNameProperty() { return this.fatherFirstName; }

    public StringProperty motherLastNameProperty() { return this.motherLastName; }

    public StringProperty motherFirstNameProperty() { return this.motherFirstName; }

    /**
     * get() on this property returns the very array reference that was last set, so the bytes are
     * shared with whoever supplied them.
     */
    public ObjectProperty<byte[]> photoDataProperty() { return this.photoData; }

    public StringProperty photoMimeTypeProperty() { return this.photoMimeType; }

    public ObjectProperty<byte[]> publicPhotoDataProperty() { return this.publicPhotoData; }

    public StringProperty publicPhotoMimeTypeProperty() { return this.publicPhotoMimeType; }

    /**
     * These boolean flags sit apart from the string-valued photoPublishConsent, and nothing in
     * this class keeps the two in step.
     */
    public BooleanProperty photoFederationConsentProperty() { return this.photoFederationConsent; }

    public BooleanProperty photoClubConsentProperty() { return this.photoClubConsent; }

    public StringProperty addrStreetProperty() { return this.addrStreet; }

    public StringProperty addrAppartmentProperty() { return this.addrAppartment; }

    public StringProperty addrBuildingProperty() { return this.addrBuilding; }

    public StringProperty addrHamletProperty() { return this.addrHamlet; }

    public StringProperty postalCodeProperty() { return this.postalCode; }

    public StringProperty cityProperty() { return this.city; }

    public StringProperty countryProperty() { return this.country; }

    public StringProperty emailProperty() { return this.email; }

    public StringProperty email2Property() { return this.email2; }

    public StringProperty mobileProperty() { return this.mobile; }

    public StringProperty mobile2Property() { return this.mobile2; }

    public StringProperty phoneProperty() { return this.phone; }

    public StringProperty phone2Property() { return this.phone2; }

    public StringProperty faxProperty() { return this.fax; }

    public StringProperty familySituationProperty() { return this.familySituation; }

    public StringProperty professionProperty() { return this.profession; }

    public StringProperty socioProfessionalCategoryProperty() { return this.socioProfessionalCategory; }

    /**
     * The value is text, not boolean, so code reading it compares strings against the default "O".
     */
    public StringProperty addressUseConsentProperty() { return this.addressUseConsent; }

    public StringProperty photoPublishConsentProperty() { return this.photoPublishConsent; }

    public StringProperty newsletterConsentProperty() { return this.newsletterConsent; }

    public StringProperty disabilityFlagProperty() { return this.disabilityFlag; }

    public StringProperty ibanProperty() { return this.iban; }

    public StringProperty bicProperty() { return this.bic; }

    public StringProperty bankTransferBeneficiaryProperty() { return this.bankTransferBeneficiary; }

    /**
     * Null until a caller sets it; clear() empties it, but duplicateSuffix() leaves the source
     * record's grade on the copy.
     */
    public ObjectProperty<PersonLatestGradeDto> latestGradeProperty() { return this.latestGrade; }

}
