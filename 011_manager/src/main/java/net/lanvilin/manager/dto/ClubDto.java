/*
 * Carries one club as JSON: identity, district link, membership-file texts, public site settings,
 * bank details and settings for two online payment channels. Nulls are left out when writing,
 * which lets a logo left null be omitted from the payload entirely, and unknown properties are
 * ignored when reading. The boolean fields are primitives, so NON_NULL never drops them: they are
 * always written and read as false when missing.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.math.BigDecimal;
import java.util.Set;

/**
 * Club : identité, rattachement au comité départemental, textes du dossier d'adhésion, site public,
 * coordonnées bancaires et moyens de paiement en ligne (HelloAsso, Stripe).
 * Le logo {@code null} signifie « inchangé » à l'envoi ; un tableau vide en demande la suppression.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClubDto {

    /**
     * Boxed, so a club not yet stored can carry a null id, which NON_NULL then leaves out.
     */
    private Long id;
    private String codeStructure;
    private String name;
    private String shortName;
    private String publicSubdomain;
    private String website;
    private String city;
    /**
     * The district is held as a LongRefDto reference, not a full object.
     */
    private LongRefDto comite;
    /**
     * Jackson writes a byte array as base64 text by default, and an empty array is still written
     * because it is not null.
     */
    private byte[] logo;
    private String logoMimeType;
    private String internalRulesText;
    private String imageRightsText;
    private String parentalAuthorizationText;
    private String medicalQuestionnaireUrl;
    /**
     * BigDecimal keeps the coordinate digits exact through JSON instead of rounding them through
     * binary floating point.
     */
    private BigDecimal latitude;
    private BigDecimal longitude;
    /**
     * Primitive flags: a payload without displayOnHomePage or active reads them as false.
     */
    private boolean displayOnHomePage;
    private String publicTheme;
    private boolean active;
    private String shortDescription;
    private String rna;
    private String siret;
    private String rgpdEmail;
    private String iban;
    private String bic;
    private String bankTransferBeneficiary;
    /**
     * Settings for the helloasso channel: on/off and sandbox switches, client credentials,
     * organization slug and public base URL.
     */
    private boolean helloassoEnabled;
    private boolean helloassoSandbox;
    private String helloassoClientId;
    private String helloassoClientSecret;
    private String helloassoOrganizationSlug;
    private String helloassoPublicBaseUrl;
    /**
     * Settings for the stripe channel: on/off switch, publishable and secret keys, webhook secret
     * and public base URL.
     */
    private boolean stripeEnabled;
    private String stripePublishableKey;
    private String stripeSecretKey;
    private String stripeWebhookSecret;
    private String stripePublicBaseUrl;
    /**
     * Method names as plain strings; null is left out of the JSON, while an empty set is written
     * as an empty array.
     */
    private Set<String> acceptedPaymentMethods;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getCodeStructure() {
        return codeStructure;
    }

    public void setCodeStructure(final String codeStructure) {
        this.codeStructure = codeStructure;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(final String shortName) {
        this.shortName = shortName;
    }

    public String getPublicSubdomain() {
        return publicSubdomain;
    }

    public void setPublicSubdomain(final String publicSubdomain) {
        this.publicSubdomain = publicSubdomain;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(final String website) {
        this.website = website;
    }

    public String getCity() {
        return city;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public LongRefDto getComite() {
        return comite;
    }

    public void setComite(final LongRefDto comite) {
        this.comite = comite;
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes this object too.
     */
    public byte[] getLogo() {
        return logo;
    }

    /**
     * Keeps the caller's array without copying it, so both sides share it.
     */
    public void setLogo(final byte[] logo) {
        this.logo = logo;
    }

    public String getLogoMimeType() {
        return logoMimeType;
    }

    public void setLogoMimeType(final String logoMimeType) {
        this.logoMimeType = logoMimeType;
    }

    public String getInternalRulesText() {
        return internalRulesText;
    }

    public void setInternalRulesText(final String internalRulesText) {
        this.internalRulesText = internalRulesText;
    }

    public String getImageRightsText() {
        return imageRightsText;
    }

    public void setImageRightsText(final String imageRightsText) {
        this.imageRightsText = imageRightsText;
    }

    public String getParentalAuthorizationText() {
        return parentalAuthorizationText;
    }

    public void setParentalAuthorizationText(final String parentalAuthorizationText) {
        this.parentalAuthorizationText = parentalAuthorizationText;
    }

    public String getMedicalQuestionnaireUrl() {
        return medicalQuestionnaireUrl;
    }

    public void setMedicalQuestionnaireUrl(final String medicalQuestionnaireUrl) {
        this.medicalQuestionnaireUrl = medicalQuestionnaireUrl;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public void setLatitude(final BigDecimal latitude) {
        this.latitude = latitude;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public void setLongitude(final BigDecimal longitude) {
        this.longitude = longitude;
    }

    public boolean isDisplayOnHomePage() {
        return displayOnHomePage;
    }

    public void setDisplayOnHomePage(final boolean displayOnHomePage) {
        this.displayOnHomePage = displayOnHomePage;
    }

    public String getPublicTheme() {
        return publicTheme;
    }

    public void setPublicTheme(final String publicTheme) {
        this.publicTheme = publicTheme;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(final String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getRna() {
        return rna;
    }

    public void setRna(final String rna) {
        this.rna = rna;
    }

    public String getSiret() {
        return siret;
    }

    public void setSiret(final String siret) {
        this.siret = siret;
    }

    public String getRgpdEmail() {
        return rgpdEmail;
    }

    public void setRgpdEmail(final String rgpdEmail) {
        this.rgpdEmail = rgpdEmail;
    }

    public String getIban() {
        return iban;
    }

    public void setIban(final String iban) {
        this.iban = iban;
    }

    public String getBic() {
        return bic;
    }

    public void setBic(final String bic) {
        this.bic = bic;
    }

    public String getBankTransferBeneficiary() {
        return bankTransferBeneficiary;
    }

    public void setBankTransferBeneficiary(final String bankTransferBeneficiary) {
        this.bankTransferBeneficiary = bankTransferBeneficiary;
    }

    public boolean isHelloassoEnabled() {
        return helloassoEnabled;
    }

    public void setHelloassoEnabled(final boolean helloassoEnabled) {
        this.helloassoEnabled = helloassoEnabled;
    }

    public boolean isHelloassoSandbox() {
        return helloassoSandbox;
    }

    public void setHelloassoSandbox(final boolean helloassoSandbox) {
        this.helloassoSandbox = helloassoSandbox;
    }

    public String getHelloassoClientId() {
        return helloassoClientId;
    }

    public void setHelloassoClientId(final String helloassoClientId) {
        this.helloassoClientId = helloassoClientId;
    }

    public String getHelloassoClientSecret() {
        return helloassoClientSecret;
    }

    public void setHelloassoClientSecret(final String helloassoClientSecret) {
        this.helloassoClientSecret = helloassoClientSecret;
    }

    public String getHelloassoOrganizationSlug() {
        return helloassoOrganizationSlug;
    }

    public void setHelloassoOrganizationSlug(final String helloassoOrganizationSlug) {
        this.helloassoOrganizationSlug = helloassoOrganizationSlug;
    }

    public String getHelloassoPublicBaseUrl() {
        return helloassoPublicBaseUrl;
    }

    public void setHelloassoPublicBaseUrl(final String helloassoPublicBaseUrl) {
        this.helloassoPublicBaseUrl = helloassoPublicBaseUrl;
    }

    public boolean isStripeEnabled() {
        return stripeEnabled;
    }

    public void setStripeEnabled(final boolean stripeEnabled) {
        this.stripeEnabled = stripeEnabled;
    }

    public String getStripePublishableKey() {
        return stripePublishableKey;
    }

    public void setStripePublishableKey(final String stripePublishableKey) {
        this.stripePublishableKey = stripePublishableKey;
    }

    public String getStripeSecretKey() {
        return stripeSecretKey;
    }

    public void setStripeSecretKey(final String stripeSecretKey) {
        this.stripeSecretKey = stripeSecretKey;
    }

    public String getStripeWebhookSecret() {
        return stripeWebhookSecret;
    }

    public void setStripeWebhookSecret(final String stripeWebhookSecret) {
        this.stripeWebhookSecret = stripeWebhookSecret;
    }

    public String getStripePublicBaseUrl() {
        return stripePublicBaseUrl;
    }

    public void setStripePublicBaseUrl(final String stripePublicBaseUrl) {
        this.stripePublicBaseUrl = stripePublicBaseUrl;
    }

    public Set<String> getAcceptedPaymentMethods() {
        return acceptedPaymentMethods;
    }

    /**
     * Stores the given set as it is, so later changes to the caller's set show here.
     */
    public void setAcceptedPaymentMethods(final Set<String> acceptedPaymentMethods) {
        this.acceptedPaymentMethods = acceptedPaymentMethods;
    }
}
