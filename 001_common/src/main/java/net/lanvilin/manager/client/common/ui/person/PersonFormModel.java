/*
 * Connects the person form's controls to a PersonFxo so that edits made on either side reach the
 * other. bind() links each text field, combo box, date picker and check box to its matching FXO
 * property, and unbind() removes those links again using the same pairs. loadObject() installs the
 * FXO to edit and replaces null with an empty one. clear(), duplicateSuffix() and isValid() act on
 * whichever FXO is currently installed, and because the first two change that FXO in place, their
 * changes reach the controls while the bindings are live.
 */
package net.lanvilin.manager.client.common.ui.person;

import net.lanvilin.manager.client.common.fxo.PersonFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * JRebirth Model for {@link PersonFormView}.
 *
 * <p>The model holds a straightforward projection: each bound control's property
 * is bound bidirectionally to the corresponding field-level property on the
 * {@link PersonFxo}, so the FXO is always up to date.</p>
 */
public final class PersonFormModel
        extends DefaultObjectModel<PersonFormModel, PersonFormView, PersonFxo> {

    /**
     * Each call names the control property first, and JavaFX's bindBidirectional copies the second
     * property's value into the first when the link is made. The controls therefore start out
     * showing the FXO's current values instead of overwriting it with whatever the form held.
     * After that, a keystroke or selection updates the FXO, and an FXO change updates the control.
     */
    @Override
    protected void bind() {
        // Both are fetched once so that every link below attaches to the same view and the same
        // FXO instance.
        final PersonFormView v = view();
        final PersonFxo o = object();

        v.codeAdherentField().textProperty().bindBidirectional(o.codeAdherentProperty());
        // Combo boxes link their selected value rather than their displayed text, so the FXO holds
        // the selected item itself, whatever text the combo renders for it.
        v.personStatusCombo().valueProperty().bindBidirectional(o.personStatusProperty());
        v.lastNameField().textProperty().bindBidirectional(o.lastNameProperty());
        v.firstNameField().textProperty().bindBidirectional(o.firstNameProperty());
        v.firstName2Field().textProperty().bindBidirectional(o.firstName2Property());
        v.firstName3Field().textProperty().bindBidirectional(o.firstName3Property());
        // Only the date picker's value is linked, not its editor text, so a date reaches the FXO
        // only once the picker has committed it to its value.
        v.birthPicker().valueProperty().bindBidirectional(o.birthDateProperty());
        v.sexCombo().valueProperty().bindBidirectional(o.sexProperty());
        v.nationalityField().textProperty().bindBidirectional(o.nationalityProperty());
        v.birthLastNameField().textProperty().bindBidirectional(o.birthLastNameProperty());
        v.birthCountryField().textProperty().bindBidirectional(o.birthCountryProperty());
        v.birthDepartmentField().textProperty().bindBidirectional(o.birthDepartmentProperty());
        v.birthCityField().textProperty().bindBidirectional(o.birthCityProperty());

        v.fatherLastNameField().textProperty().bindBidirectional(o.fatherLastNameProperty());
        v.fatherFirstNameField().textProperty().bindBidirectional(o.fatherFirstNameProperty());
        v.motherLastNameField().textProperty().bindBidirectional(o.motherLastNameProperty());
        v.motherFirstNameField().textProperty().bindBidirectional(o.motherFirstNameProperty());

        // Check boxes link their selected state, so these two consent fields are true/false
        // values, unlike the consent fields further down that are chosen through combo boxes.
        v.photoFedCheck().selectedProperty().bindBidirectional(o.photoFederationConsentProperty());
        v.photoClubCheck().selectedProperty().bindBidirectional(o.photoClubConsentProperty());

        v.addrStreetField().textProperty().bindBidirectional(o.addrStreetProperty());
        v.addrAppartmentField().textProperty().bindBidirectional(o.addrAppartmentProperty());
        v.addrBuildingField().textProperty().bindBidirectional(o.addrBuildingProperty());
        v.addrHamletField().textProperty().bindBidirectional(o.addrHamletProperty());
        v.postalField().textProperty().bindBidirectional(o.postalCodeProperty());
        v.cityField().textProperty().bindBidirectional(o.cityProperty());
        v.countryField().textProperty().bindBidirectional(o.countryProperty());

        v.emailField().textProperty().bindBidirectional(o.emailProperty());
        v.email2Field().textProperty().bindBidirectional(o.email2Property());
        v.mobileField().textProperty().bindBidirectional(o.mobileProperty());
        v.mobile2Field().textProperty().bindBidirectional(o.mobile2Property());
        v.phoneField().textProperty().bindBidirectional(o.phoneProperty());
        v.phone2Field().textProperty().bindBidirectional(o.phone2Property());
        v.faxField().textProperty().bindBidirectional(o.faxProperty());

        v.familySituationCombo().valueProperty().bindBidirectional(o.familySituationProperty());
        v.professionField().textProperty().bindBidirectional(o.professionProperty());
        v.socioCombo().valueProperty().bindBidirectional(o.socioProfessionalCategoryProperty());
        v.addressUseCombo().valueProperty().bindBidirectional(o.addressUseConsentProperty());
        v.photoPublishCombo().valueProperty().bindBidirectional(o.photoPublishConsentProperty());
        v.newsletterCombo().valueProperty().bindBidirectional(o.newsletterConsentProperty());

        v.disabilityCombo().valueProperty().bindBidirectional(o.disabilityFlagProperty());
        v.ibanField().textProperty().bindBidirectional(o.ibanProperty());
        v.bicField().textProperty().bindBidirectional(o.bicProperty());
        v.bankTransferBeneficiaryField().textProperty().bindBidirectional(o.bankTransferBeneficiaryProperty());
    }

    /**
     * Removes the links that bind() creates, pair for pair. JavaFX identifies a bidirectional link
     * by its two properties, so each line must name the same control property and FXO property as
     * its counterpart in bind(). A pair left out here would keep that control tied to the FXO
     * after unbinding, so later edits in the form would still change it.
     */
    @Override
    protected void unbind() {
        // The FXO is read through object() here, so the links are removed only if that still
        // returns the instance bind() linked.
        final PersonFormView v = view();
        final PersonFxo o = object();

        v.codeAdherentField().textProperty().unbindBidirectional(o.codeAdherentProperty());
        v.personStatusCombo().valueProperty().unbindBidirectional(o.personStatusProperty());
        v.lastNameField().textProperty().unbindBidirectional(o.lastNameProperty());
        v.firstNameField().textProperty().unbindBidirectional(o.firstNameProperty());
        v.firstName2Field().textProperty().unbindBidirectional(o.firstName2Property());
        v.firstName3Field().textProperty().unbindBidirectional(o.firstName3Property());
        v.birthPicker().valueProperty().unbindBidirectional(o.birthDateProperty());
        v.sexCombo().valueProperty().unbindBidirectional(o.sexProperty());
        v.nationalityField().textProperty().unbindBidirectional(o.nationalityProperty());
        v.birthLastNameField().textProperty().unbindBidirectional(o.birthLastNameProperty());
        v.birthCountryField().textProperty().unbindBidirectional(o.birthCountryProperty());
        v.birthDepartmentField().textProperty().unbindBidirectional(o.birthDepartmentProperty());
        v.birthCityField().textProperty().unbindBidirectional(o.birthCityProperty());

        v.fatherLastNameField().textProperty().unbindBidirectional(o.fatherLastNameProperty());
        v.fatherFirstNameField().textProperty().unbindBidirectional(o.fatherFirstNameProperty());
        v.motherLastNameField().textProperty().unbindBidirectional(o.motherLastNameProperty());
        v.motherFirstNameField().textProperty().unbindBidirectional(o.motherFirstNameProperty());

        v.photoFedCheck().selectedProperty().unbindBidirectional(o.photoFederationConsentProperty());
        v.photoClubCheck().selectedProperty().unbindBidirectional(o.photoClubConsentProperty());

        v.addrStreetField().textProperty().unbindBidirectional(o.addrStreetProperty());
        v.addrAppartmentField().textProperty().unbindBidirectional(o.addrAppartmentProperty());
        v.addrBuildingField().textProperty().unbindBidirectional(o.addrBuildingProperty());
        v.addrHamletField().textProperty().unbindBidirectional(o.addrHamletProperty());
        v.postalField().textProperty().unbindBidirectional(o.postalCodeProperty());
        v.cityField().textProperty().unbindBidirectional(o.cityProperty());
        v.countryField().textProperty().unbindBidirectional(o.countryProperty());

        v.emailField().textProperty().unbindBidirectional(o.emailProperty());
        v.email2Field().textProperty().unbindBidirectional(o.email2Property());
        v.mobileField().textProperty().unbindBidirectional(o.mobileProperty());
        v.mobile2Field().textProperty().unbindBidirectional(o.mobile2Property());
        v.phoneField().textProperty().unbindBidirectional(o.phoneProperty());
        v.phone2Field().textProperty().unbindBidirectional(o.phone2Property());
        v.faxField().textProperty().unbindBidirectional(o.faxProperty());

        v.familySituationCombo().valueProperty().unbindBidirectional(o.familySituationProperty());
        v.professionField().textProperty().unbindBidirectional(o.professionProperty());
        v.socioCombo().valueProperty().unbindBidirectional(o.socioProfessionalCategoryProperty());
        v.addressUseCombo().valueProperty().unbindBidirectional(o.addressUseConsentProperty());
        v.photoPublishCombo().valueProperty().unbindBidirectional(o.photoPublishConsentProperty());
        v.newsletterCombo().valueProperty().unbindBidirectional(o.newsletterConsentProperty());

        v.disabilityCombo().valueProperty().unbindBidirectional(o.disabilityFlagProperty());
        v.ibanField().textProperty().unbindBidirectional(o.ibanProperty());
        v.bicField().textProperty().unbindBidirectional(o.bicProperty());
        v.bankTransferBeneficiaryField().textProperty().unbindBidirectional(o.bankTransferBeneficiaryProperty());
    }

    /**
     * Replace the model’s managed FXO.
     * If the FXO is null, a fresh empty one is created.
     *
     * @param personFxo the FXO to manage (may be null)
     */
    public void loadObject(final PersonFxo personFxo) {
        // A null argument becomes a fresh empty PersonFxo. object() is therefore never set to null
        // through this method, and clear(), duplicateSuffix() and isValid(), which dereference
        // object() without a check, keep working after, for example, loadObject(null).
        object(personFxo != null ? personFxo : new PersonFxo());
    }

    /** Clear the managed FXO. */
    public void clear() {
        // The installed FXO is emptied in place rather than replaced, so while the bindings are
        // live the controls pick up the cleared values at once, with no rebinding.
        object().clear();
    }

    // ------------------------------------------------------------------------
    // Convenience accessors delegated to the FXO.
    // ------------------------------------------------------------------------

    /** Apply the duplicate suffix on the managed FXO. */
    public void duplicateSuffix() {
        // Runs on the installed FXO; whatever fields it changes appear in the bound controls
        // through the same bindings.
        object().duplicateSuffix();
    }

    /** Mirror of {@link PersonFxo#isValid()}. */
    public boolean isValid() {
        // Validity is decided entirely by the FXO. It reflects what the controls show only because
        // the bindings have already copied every edit into it.
        return object().isValid();
    }
}
