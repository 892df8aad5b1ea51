/*
 * Holds the observable form state for editing a club that the club form model binds to. The fields
 * cover identity and location, public presentation, legal and banking data, two online payment
 * configurations and the accepted payment methods. clear puts every field back to its declared
 * initial value, duplicateSuffix prepares a copy of the current club, and isValid checks the
 * minimum fields needed. formId is reached through formIdProperty, idProperty and getId/setId,
 * which all share the one property.
 */
package net.lanvilin.manager.client.club.fxo;

import java.math.BigDecimal;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.club.ui.club.ClubFormModel;
import net.lanvilin.manager.dto.ClubPublicTheme;
import net.lanvilin.manager.dto.DistrictDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/** Propriétés JavaFX observables pour l’onglet « Club ». */
public final class ClubFxo extends ModelConfig<ClubFormModel, ClubFxo> {

    /**
     * The single identifier property, shared by formIdProperty, idProperty, getId and setId; null
     * marks a club not yet saved.
     */
    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();
    private final StringProperty codeStructure = new SimpleStringProperty("");
    private final StringProperty name = new SimpleStringProperty("");
    private final StringProperty shortName = new SimpleStringProperty("");
    private final StringProperty publicSubdomain = new SimpleStringProperty("");
    private final StringProperty website = new SimpleStringProperty("");
    private final StringProperty city = new SimpleStringProperty("");
    /**
     * Parent district reference; isValid requires it to be set and to carry an id.
     */
    private final ObjectProperty<DistrictDto> comite = new SimpleObjectProperty<>();

    /**
     * Raw image bytes, null when no logo is loaded; logoMimeType is the separate text describing
     * their format.
     */
    private final ObjectProperty<byte[]> logo = new SimpleObjectProperty<>();
    private final StringProperty logoMimeType = new SimpleStringProperty("");
    private final StringProperty internalRulesText = new SimpleStringProperty("");
    private final StringProperty imageRightsText = new SimpleStringProperty("");
    private final StringProperty parentalAuthorizationText = new SimpleStringProperty("");
    private final StringProperty medicalQuestionnaireUrl = new SimpleStringProperty("");

    /**
     * Coordinates start as null rather than zero, so an unset position stays distinct from 0,0.
     */
    private final ObjectProperty<BigDecimal> latitude = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> longitude = new SimpleObjectProperty<>();
    private final BooleanProperty displayOnHomePage = new SimpleBooleanProperty();
    /**
     * Starts at CLASSIC, and clear restores CLASSIC rather than null, so the theme is never left
     * unset by this class.
     */
    private final ObjectProperty<ClubPublicTheme> publicTheme =
            new SimpleObjectProperty<>(ClubPublicTheme.CLASSIC);
    /**
     * A new or cleared club is active by default.
     */
    private final BooleanProperty active = new SimpleBooleanProperty(true);
    private final StringProperty shortDescription = new SimpleStringProperty("");

    /**
     * Legal and banking fields are free text with no format check in this class; isValid does not
     * look at them.
     */
    private final StringProperty rna = new SimpleStringProperty("");
    private final StringProperty siret = new SimpleStringProperty("");
    private final StringProperty rgpdEmail = new SimpleStringProperty("");
    private final StringProperty iban = new SimpleStringProperty("");
    private final StringProperty bic = new SimpleStringProperty("");
    private final StringProperty bankTransferBeneficiary = new SimpleStringProperty("");

    /**
     * Online payment through the first provider is off by default and its text settings start
     * empty.
     */
    private final BooleanProperty helloassoEnabled = new SimpleBooleanProperty();
    /**
     * Sandbox mode starts on, and clear turns it back on, so enabling the provider without
     * changing this flag keeps the sandbox setting.
     */
    private final BooleanProperty helloassoSandbox = new SimpleBooleanProperty(true);
    private final StringProperty helloassoClientId = new SimpleStringProperty("");
    private final StringProperty helloassoClientSecret = new SimpleStringProperty("");
    private final StringProperty helloassoOrganizationSlug = new SimpleStringProperty("");
    private final StringProperty helloassoPublicBaseUrl = new SimpleStringProperty("");

    /**
     * The second payment provider is also off by default, with its keys and base URL empty until
     * filled in.
     */
    private final BooleanProperty stripeEnabled = new SimpleBooleanProperty();
    private final StringProperty stripeSecretKey = new SimpleStringProperty("");
    private final StringProperty stripePublishableKey = new SimpleStringProperty("");
    private final StringProperty stripeWebhookSecret = new SimpleStringProperty("");
    private final StringProperty stripePublicBaseUrl = new SimpleStringProperty("");

    /**
     * Every offline payment method starts accepted, and clear re-accepts all of them.
     */
    private final BooleanProperty acceptCheque = new SimpleBooleanProperty(true);
    private final BooleanProperty acceptTransfer = new SimpleBooleanProperty(true);
    private final BooleanProperty acceptAncv = new SimpleBooleanProperty(true);
    private final BooleanProperty acceptAncvConnect = new SimpleBooleanProperty(true);
    private final BooleanProperty acceptCash = new SimpleBooleanProperty(true);

    public ClubFxo() {
        super(ClubFormModel.class);
    }

    /**
     * Resets each field to the same value its declaration uses, including the true defaults for
     * active, sandbox and the accepted payment methods, so a cleared form matches a freshly built
     * one.
     */
    public void clear() {
        this.formId.set(null);
        this.codeStructure.set("");
        this.name.set("");
        this.shortName.set("");
        this.publicSubdomain.set("");
        this.website.set("");
        this.city.set("");
        this.comite.set(null);
        this.logo.set(null);
        this.logoMimeType.set("");
        this.internalRulesText.set("");
        this.imageRightsText.set("");
        this.parentalAuthorizationText.set("");
        this.medicalQuestionnaireUrl.set("");
        this.latitude.set(null);
        this.longitude.set(null);
        this.displayOnHomePage.set(false);
        this.publicTheme.set(ClubPublicTheme.CLASSIC);
        this.active.set(true);
        this.shortDescription.set("");
        this.rna.set("");
        this.siret.set("");
        this.rgpdEmail.set("");
        this.iban.set("");
        this.bic.set("");
        this.bankTransferBeneficiary.set("");
        helloassoEnabled.set(false);
        helloassoSandbox.set(true);
        helloassoClientId.set("");
        helloassoClientSecret.set("");
        helloassoOrganizationSlug.set("");
        helloassoPublicBaseUrl.set("");
        stripeEnabled.set(false);
        stripeSecretKey.set("");
        stripePublishableKey.set("");
        stripeWebhookSecret.set("");
        stripePublicBaseUrl.set("");
        acceptCheque.set(true);
        acceptTransfer.set(true);
        acceptAncv.set(true);
        acceptAncvConnect.set(true);
        acceptCash.set(true);
    }

    /**
     * Prepares the form for saving as a new club: the id is dropped, and the structure code and
     * name get suffixes, so the copy does not repeat the source's code and name. Every other
     * field, including payment keys and the logo, is kept.
     */
    public void duplicateSuffix() {
        this.formId.set(null);
        final String c = codeStructure.get();
        // A blank or null code becomes ""; "C123" becomes "C123_COPIE".
        codeStructure.set(c == null || c.isBlank() ? "" : c + "_COPIE");
        final String n = name.get();
        // A blank or null name becomes ""; "Club A" becomes "Club A (copie)".
        name.set(n == null || n.isBlank() ? "" : n + " (copie)");
    }

    /**
     * Requires a structure code and a name that are non-blank after trimming, plus a district that
     * has an id. For example, code "  " fails even when the name and district are set.
     */
    public boolean isValid() {
        return codeStructure.get() != null
                && !codeStructure.get().trim().isEmpty()
                && name.get() != null
                && !name.get().trim().isEmpty()
                && comite.get() != null
                && comite.get().getId() != null;
    }

    public javafx.beans.property.ObjectProperty<Long> formIdProperty() {
        return formId;
    }

    /**
     * Returns the same property as formIdProperty, so bindings through either name see the same
     * value.
     */
    public javafx.beans.property.ObjectProperty<Long> idProperty() {
        return formId;
    }

    /**
     * Reads the shared identifier property; setId below writes to it.
     */
    public Long getId() {
        return formId.get();
    }

    public void setId(final Long id) {
        formId.set(id);
    }

    public javafx.beans.property.StringProperty codeStructureProperty() {
        return codeStructure;
    }

    public String getCodeStructure() {
        return codeStructure.get();
    }

    public javafx.beans.property.StringProperty nameProperty() {
        return name;
    }

    public String getName() {
        return name.get();
    }

    public javafx.beans.property.StringProperty shortNameProperty() {
        return shortName;
    }

    public javafx.beans.property.StringProperty publicSubdomainProperty() {
        return publicSubdomain;
    }

    public javafx.beans.property.StringProperty websiteProperty() {
        return website;
    }

    public javafx.beans.property.StringProperty cityProperty() {
        return city;
    }

    public javafx.beans.property.ObjectProperty<DistrictDto> comiteProperty() {
        return comite;
    }

    public javafx.beans.property.ObjectProperty<byte[]> logoProperty() {
        return logo;
    }

    public javafx.beans.property.StringProperty logoMimeTypeProperty() {
        return logoMimeType;
    }

    public javafx.beans.property.StringProperty internalRulesTextProperty() {
        return internalRulesText;
    }

    public javafx.beans.property.StringProperty imageRightsTextProperty() {
        return imageRightsText;
    }

    public javafx.beans.property.StringProperty parentalAuthorizationTextProperty() {
        return parentalAuthorizationText;
    }

    public javafx.beans.property.StringProperty medicalQuestionnaireUrlProperty() {
        return medicalQuestionnaireUrl;
    }

    public javafx.beans.property.ObjectProperty<BigDecimal> latitudeProperty() {
        return latitude;
    }

    public javafx.beans.property.ObjectProperty<BigDecimal> longitudeProperty() {
        return longitude;
    }

    public javafx.beans.property.BooleanProperty displayOnHomePageProperty() {
        return displayOnHomePage;
    }

    public javafx.beans.property.ObjectProperty<ClubPublicTheme> publicThemeProperty() {
        return publicTheme;
    }

    public javafx.beans.property.BooleanProperty activeProperty() {
        return active;
    }

    public javafx.beans.property.StringProperty shortDescriptionProperty() {
        return shortDescription;
    }

    public javafx.beans.property.StringProperty rnaProperty() {
        return rna;
    }

    public StringProperty siretProperty() {
        return siret;
    }

    public StringProperty rgpdEmailProperty() {
        return rgpdEmail;
    }

    public javafx.beans.property.StringProperty ibanProperty() {
        return iban;
    }

    public StringProperty bicProperty() {
        return bic;
    }

    public StringProperty bankTransferBeneficiaryProperty() {
        return bankTransferBeneficiary;
    }

    public BooleanProperty helloassoEnabledProperty() {
        return helloassoEnabled;
    }

    public BooleanProperty helloassoSandboxProperty() {
        return helloassoSandbox;
    }

    public StringProperty helloassoClientIdProperty() {
        return helloassoClientId;
    }

    public StringProperty helloassoClientSecretProperty() {
        return helloassoClientSecret;
    }

    public StringProperty helloassoOrganizationSlugProperty() {
        return helloassoOrganizationSlug;
    }

    public StringProperty helloassoPublicBaseUrlProperty() {
        return helloassoPublicBaseUrl;
    }

    public BooleanProperty stripeEnabledProperty() {
        return stripeEnabled;
    }

    public StringProperty stripeSecretKeyProperty() {
        return stripeSecretKey;
    }

    public StringProperty stripePublishableKeyProperty() {
        return stripePublishableKey;
    }

    public StringProperty stripeWebhookSecretProperty() {
        return stripeWebhookSecret;
    }

    public StringProperty stripePublicBaseUrlProperty() {
        return stripePublicBaseUrl;
    }

    public BooleanProperty acceptChequeProperty() {
        return acceptCheque;
    }

    public BooleanProperty acceptTransferProperty() {
        return acceptTransfer;
    }

    public BooleanProperty acceptAncvProperty() {
        return acceptAncv;
    }

    public BooleanProperty acceptAncvConnectProperty() {
        return acceptAncvConnect;
    }

    public BooleanProperty acceptCashProperty() {
        return acceptCash;
    }
}
