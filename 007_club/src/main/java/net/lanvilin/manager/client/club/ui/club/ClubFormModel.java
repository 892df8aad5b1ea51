/*
 * Keeps a club edit form's widgets and one ClubFxo in step through two-way JavaFX bindings, so
 * typing updates the object and changing the object updates the widgets. bind links every widget
 * property to its matching fxo property, and unbind removes the same links. The public methods act
 * on the current object: loadObject replaces it, clear empties it, duplicateSuffix changes it, and
 * isValid checks it. All edits go through the fxo, so changes made by clear or duplicateSuffix
 * reach the screen only while the bindings are active.
 */
package net.lanvilin.manager.client.club.ui.club;

import javafx.beans.binding.Bindings;
import javafx.util.converter.BigDecimalStringConverter;

import net.lanvilin.manager.client.club.fxo.ClubFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * The model of club form view.
 * <p>
 * Owns the JavaFX {@link ClubFxo} instance and binds it bidirectionally to the widgets
 * exposed by {@link ClubFormView}.
 * <p>
 * Binding is done in {@link #bind()} / {@link #unbind()}.
 */
public final class ClubFormModel extends DefaultObjectModel<ClubFormModel, ClubFormView, ClubFxo> {

    /** {@inheritDoc} */
    @Override
    protected void bind() {
        // Both are read once so that each call below uses the same view and object instances;
        // unbind reads them again, so it must run while they still return these instances.
        final ClubFormView v = view();
        final ClubFxo fxo = object();

        // With a.bindBidirectional(b), JavaFX first copies b's value into a, so the widgets show
        // the fxo's current values as soon as bind runs; after that, an edit on either side is
        // pushed to the other.
        v.codeField().textProperty().bindBidirectional(fxo.codeStructureProperty());
        v.nameField().textProperty().bindBidirectional(fxo.nameProperty());
        v.shortNameField().textProperty().bindBidirectional(fxo.shortNameProperty());
        v.publicSubdomainField().textProperty().bindBidirectional(fxo.publicSubdomainProperty());
        v.websiteField().textProperty().bindBidirectional(fxo.websiteProperty());
        v.cityField().textProperty().bindBidirectional(fxo.cityProperty());
        // For the combo boxes, valueProperty is bound directly, so the selected item is written to
        // the fxo as-is, with no conversion.
        v.comiteCombo().valueProperty().bindBidirectional(fxo.comiteProperty());
        // The editors expose their content as a string property named html, and that string is
        // stored in the fxo unchanged.
        v.internalRulesEditor().htmlProperty().bindBidirectional(fxo.internalRulesTextProperty());
        v.imageRightsEditor().htmlProperty().bindBidirectional(fxo.imageRightsTextProperty());
        v.parentalAuthorizationEditor().htmlProperty().bindBidirectional(fxo.parentalAuthorizationTextProperty());
        v.medicalQuestionnaireUrlField().textProperty().bindBidirectional(fxo.medicalQuestionnaireUrlProperty());
        // Coordinates pass through BigDecimalStringConverter: typing "48.85" stores a BigDecimal
        // of 48.85, and the converter trims the text, so a blank field stores null. Text that
        // fails to parse throws inside fromString, so it never reaches the fxo and the fxo keeps
        // its previous value.
        Bindings.bindBidirectional(v.latitudeField().textProperty(), fxo.latitudeProperty(), new BigDecimalStringConverter());
        Bindings.bindBidirectional(v.longitudeField().textProperty(), fxo.longitudeProperty(), new BigDecimalStringConverter());
        v.rnaField().textProperty().bindBidirectional(fxo.rnaProperty());
        v.siretField().textProperty().bindBidirectional(fxo.siretProperty());
        v.rgpdEmailField().textProperty().bindBidirectional(fxo.rgpdEmailProperty());
        v.ibanField().textProperty().bindBidirectional(fxo.ibanProperty());
        v.bicField().textProperty().bindBidirectional(fxo.bicProperty());
        v.bankTransferBeneficiaryField().textProperty().bindBidirectional(fxo.bankTransferBeneficiaryProperty());
        // Check boxes bind their selected state to boolean properties, so ticking one flips the
        // matching fxo flag straight away.
        v.displayOnHomePageCheck().selectedProperty().bindBidirectional(fxo.displayOnHomePageProperty());
        v.publicThemeCombo().valueProperty().bindBidirectional(fxo.publicThemeProperty());
        v.activeCheck().selectedProperty().bindBidirectional(fxo.activeProperty());
        v.shortDescriptionEditor().htmlProperty().bindBidirectional(fxo.shortDescriptionProperty());

        // The payment settings and the accepted-payment flags are bound the same way as the fields
        // above; any secret values are kept as plain strings in the fxo, exactly as they are
        // typed.
        v.helloassoEnabledCheck().selectedProperty().bindBidirectional(fxo.helloassoEnabledProperty());
        v.helloassoSandboxCheck().selectedProperty().bindBidirectional(fxo.helloassoSandboxProperty());
        v.helloassoClientIdField().textProperty().bindBidirectional(fxo.helloassoClientIdProperty());
        v.helloassoClientSecretField().textProperty().bindBidirectional(fxo.helloassoClientSecretProperty());
        v.helloassoOrganizationSlugField().textProperty().bindBidirectional(fxo.helloassoOrganizationSlugProperty());
        v.helloassoPublicBaseUrlField().textProperty().bindBidirectional(fxo.helloassoPublicBaseUrlProperty());
        v.stripeEnabledCheck().selectedProperty().bindBidirectional(fxo.stripeEnabledProperty());
        v.stripePublishableKeyField().textProperty().bindBidirectional(fxo.stripePublishableKeyProperty());
        v.stripeSecretKeyField().textProperty().bindBidirectional(fxo.stripeSecretKeyProperty());
        v.stripeWebhookSecretField().textProperty().bindBidirectional(fxo.stripeWebhookSecretProperty());
        v.stripePublicBaseUrlField().textProperty().bindBidirectional(fxo.stripePublicBaseUrlProperty());
        v.acceptChequeCheck().selectedProperty().bindBidirectional(fxo.acceptChequeProperty());
        v.acceptTransferCheck().selectedProperty().bindBidirectional(fxo.acceptTransferProperty());
        v.acceptAncvCheck().selectedProperty().bindBidirectional(fxo.acceptAncvProperty());
        v.acceptAncvConnectCheck().selectedProperty().bindBidirectional(fxo.acceptAncvConnectProperty());
        v.acceptCashCheck().selectedProperty().bindBidirectional(fxo.acceptCashProperty());

    }

    /** {@inheritDoc} */
    @Override
    protected void unbind() {
        final ClubFormView v = view();
        final ClubFxo fxo = object();
        // Each call must name the same pair of properties used in bind, because a bidirectional
        // link is found and removed by that pair; a pair that does not match leaves the old link
        // in place.
        v.codeField().textProperty().unbindBidirectional(fxo.codeStructureProperty());
        v.nameField().textProperty().unbindBidirectional(fxo.nameProperty());
        v.shortNameField().textProperty().unbindBidirectional(fxo.shortNameProperty());
        v.publicSubdomainField().textProperty().unbindBidirectional(fxo.publicSubdomainProperty());
        v.websiteField().textProperty().unbindBidirectional(fxo.websiteProperty());
        v.cityField().textProperty().unbindBidirectional(fxo.cityProperty());
        v.comiteCombo().valueProperty().unbindBidirectional(fxo.comiteProperty());
        v.internalRulesEditor().htmlProperty().unbindBidirectional(fxo.internalRulesTextProperty());
        v.imageRightsEditor().htmlProperty().unbindBidirectional(fxo.imageRightsTextProperty());
        v.parentalAuthorizationEditor().htmlProperty().unbindBidirectional(fxo.parentalAuthorizationTextProperty());
        v.medicalQuestionnaireUrlField().textProperty().unbindBidirectional(fxo.medicalQuestionnaireUrlProperty());
        // No converter is passed here, because removing a converted binding only needs the two
        // properties it joins.
        Bindings.unbindBidirectional(v.latitudeField().textProperty(), fxo.latitudeProperty());
        Bindings.unbindBidirectional(v.longitudeField().textProperty(), fxo.longitudeProperty());
        v.rnaField().textProperty().unbindBidirectional(fxo.rnaProperty());
        v.siretField().textProperty().unbindBidirectional(fxo.siretProperty());
        v.rgpdEmailField().textProperty().unbindBidirectional(fxo.rgpdEmailProperty());
        v.ibanField().textProperty().unbindBidirectional(fxo.ibanProperty());
        v.bicField().textProperty().unbindBidirectional(fxo.bicProperty());
        v.bankTransferBeneficiaryField().textProperty().unbindBidirectional(fxo.bankTransferBeneficiaryProperty());
        v.displayOnHomePageCheck().selectedProperty().unbindBidirectional(fxo.displayOnHomePageProperty());
        v.publicThemeCombo().valueProperty().unbindBidirectional(fxo.publicThemeProperty());
        v.activeCheck().selectedProperty().unbindBidirectional(fxo.activeProperty());
        v.shortDescriptionEditor().htmlProperty().unbindBidirectional(fxo.shortDescriptionProperty());
        v.helloassoEnabledCheck().selectedProperty().unbindBidirectional(fxo.helloassoEnabledProperty());
        v.helloassoSandboxCheck().selectedProperty().unbindBidirectional(fxo.helloassoSandboxProperty());
        v.helloassoClientIdField().textProperty().unbindBidirectional(fxo.helloassoClientIdProperty());
        v.helloassoClientSecretField().textProperty().unbindBidirectional(fxo.helloassoClientSecretProperty());
        v.helloassoOrganizationSlugField().textProperty().unbindBidirectional(fxo.helloassoOrganizationSlugProperty());
        v.helloassoPublicBaseUrlField().textProperty().unbindBidirectional(fxo.helloassoPublicBaseUrlProperty());
        v.stripeEnabledCheck().selectedProperty().unbindBidirectional(fxo.stripeEnabledProperty());
        v.stripePublishableKeyField().textProperty().unbindBidirectional(fxo.stripePublishableKeyProperty());
        v.stripeSecretKeyField().textProperty().unbindBidirectional(fxo.stripeSecretKeyProperty());
        v.stripeWebhookSecretField().textProperty().unbindBidirectional(fxo.stripeWebhookSecretProperty());
        v.stripePublicBaseUrlField().textProperty().unbindBidirectional(fxo.stripePublicBaseUrlProperty());
        v.acceptChequeCheck().selectedProperty().unbindBidirectional(fxo.acceptChequeProperty());
        v.acceptTransferCheck().selectedProperty().unbindBidirectional(fxo.acceptTransferProperty());
        v.acceptAncvCheck().selectedProperty().unbindBidirectional(fxo.acceptAncvProperty());
        v.acceptAncvConnectCheck().selectedProperty().unbindBidirectional(fxo.acceptAncvConnectProperty());
        v.acceptCashCheck().selectedProperty().unbindBidirectional(fxo.acceptCashProperty());
    }

    /**
     * Sets the given club as the model object, or a fresh one when none is given.
     *
     * @param data the club (or null)
     */
    public void loadObject(final ClubFxo data) {
        // A null argument is replaced by a new ClubFxo, so clear, duplicateSuffix and isValid
        // always have an object to call after a null load.
        object(data != null ? data : new ClubFxo());

    }

    /** Empties the fields. */
    public void clear() {
        // Emptying happens on the fxo, not on the widgets; with the bindings active, the cleared
        // values then flow back into the form.
        object().clear();
    }

    /**
     * Marks the club as a duplicate (delegated to the fxo).
     */
    public void duplicateSuffix() {
        // All of the change is done by the fxo; like clear, the result reaches the widgets only
        // through the active bindings.
        object().duplicateSuffix();
    }

    /**
     * @return true if the form data is valid (delegated to the fxo)
     */
    public boolean isValid() {
        // Only the fxo is checked. Latitude or longitude text that failed to parse was never
        // stored, so the fxo may still hold an older value while the field shows the bad text.
        return object().isValid();
    }
}
