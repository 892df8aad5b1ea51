/*
 * Holds a full view of one enrollment for reading: club and person as id-only references, display
 * names, money amounts as BigDecimal, status flags and strings, dates of enrollment and
 * acceptances, billing details and four nested lists. The amounts are plain values set from
 * outside. Nothing here derives balance from amountDue and amountPaid or checks them against each
 * other. Wrapper, string, date and list fields drop out of the JSON when null. The five booleans
 * and the cheque count are primitives, so they are always written. None of the lists has a
 * default, so each may be null.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Inscription d'adhésion d'une personne à un club (lecture seule côté client) : montants, statut,
 * paiement, licence fédérale, pièces du dossier, options, référents et facturation.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MembershipEnrollmentDto {

    private Long id;
    /**
     * Id-only references; the person's display text comes separately in personDisplayName and is
     * not read from this reference.
     */
    private LongRefDto club;
    private LongRefDto person;
    /**
     * A plain string, null and omitted until one is assigned.
     */
    private String confirmationReference;
    private String personDisplayName;
    private String categoryName;
    /**
     * BigDecimal keeps amounts as exact decimals instead of binary floating point; a value such as
     * 12.50 is written as a JSON number.
     */
    private BigDecimal amountDue;
    private BigDecimal amountPaid;
    /**
     * Set independently of the other amounts: with amountDue 120.00 and amountPaid 80.00, this
     * field holds whatever was set, not an automatically derived 40.00.
     */
    private BigDecimal balance;
    /**
     * A separate amount from amountDue; it may be null and is then left out.
     */
    private BigDecimal suggestedContribution;
    /**
     * Five primitive flags: each reads false until set and always appears in the JSON, so a client
     * cannot tell an unknown value from false.
     */
    private boolean validated;
    private boolean cancelled;
    /**
     * This flag is independent of the paymentStatus string, and this class does not keep the two
     * consistent.
     */
    private boolean paymentSettled;
    private boolean usesReductionCode;
    private boolean existingMember;
    /**
     * Status, payment and licence values are plain strings, not enums, so this class enforces no
     * set of allowed values.
     */
    private String federationLicenceMode;
    private String status;
    private String paymentStatus;
    private String paymentMethod;
    /**
     * A primitive int: zero when unset and always written, whatever paymentMethod holds.
     */
    private int chequeInstallmentCount;
    /**
     * LocalDateTime values carry no zone or offset; each one is null, and omitted, until set.
     */
    private LocalDateTime enrolledAt;
    /**
     * Nullable, so an enrollment with no recorded acceptance simply has no such property in its
     * JSON.
     */
    private LocalDateTime acceptedInternalRulesAt;
    private LocalDateTime acceptedTermsAt;
    private String tshirtSize;
    /**
     * These fields mirror the same-named fields of the content-update DTO, with the same string
     * types.
     */
    private String discountCode;
    private String medicalCertificateMode;
    private String medicalCertificateComment;
    private String parentalAuthorization;
    /**
     * Billing identity and address are independent nullable strings, with no link to the person
     * reference.
     */
    private String billingFirstName;
    private String billingLastName;
    private String billingEmail;
    private String billingAddress;
    private String billingPostalCode;
    private String billingCity;
    /**
     * Four nested lists; each setter stores the list as passed, without copying and without a null
     * fallback, unlike the options setter of the category DTO.
     */
    private List<MembershipEnrollmentOptionLineDto> options;
    /**
     * Referents and options are nested objects of their own element types, written as JSON arrays.
     */
    private List<MembershipEnrollmentReferentDto> referents;
    private List<MembershipEnrollmentDocumentDto> documents;
    /**
     * Uses the same payment element type as the content-update DTO, so one payment shape serves
     * both reading and updating.
     */
    private List<MembershipEnrollmentPaymentDto> payments;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public LongRefDto getClub() {
        return club;
    }

    public void setClub(final LongRefDto club) {
        this.club = club;
    }

    public LongRefDto getPerson() {
        return person;
    }

    public void setPerson(final LongRefDto person) {
        this.person = person;
    }

    public String getConfirmationReference() {
        return confirmationReference;
    }

    public void setConfirmationReference(final String confirmationReference) {
        this.confirmationReference = confirmationReference;
    }

    public String getPersonDisplayName() {
        return personDisplayName;
    }

    public void setPersonDisplayName(final String personDisplayName) {
        this.personDisplayName = personDisplayName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(final String categoryName) {
        this.categoryName = categoryName;
    }

    public BigDecimal getAmountDue() {
        return amountDue;
    }

    public void setAmountDue(final BigDecimal amountDue) {
        this.amountDue = amountDue;
    }

    public BigDecimal getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(final BigDecimal amountPaid) {
        this.amountPaid = amountPaid;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(final BigDecimal balance) {
        this.balance = balance;
    }

    public BigDecimal getSuggestedContribution() {
        return suggestedContribution;
    }

    public void setSuggestedContribution(final BigDecimal suggestedContribution) {
        this.suggestedContribution = suggestedContribution;
    }

    public boolean isValidated() {
        return validated;
    }

    public void setValidated(final boolean validated) {
        this.validated = validated;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(final boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isPaymentSettled() {
        return paymentSettled;
    }

    public void setPaymentSettled(final boolean paymentSettled) {
        this.paymentSettled = paymentSettled;
    }

    public boolean isUsesReductionCode() {
        return usesReductionCode;
    }

    public void setUsesReductionCode(final boolean usesReductionCode) {
        this.usesReductionCode = usesReductionCode;
    }

    public boolean isExistingMember() {
        return existingMember;
    }

    public void setExistingMember(final boolean existingMember) {
        this.existingMember = existingMember;
    }

    public String getFederationLicenceMode() {
        return federationLicenceMode;
    }

    public void setFederationLicenceMode(final String federationLicenceMode) {
        this.federationLicenceMode = federationLicenceMode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(final String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(final String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public int getChequeInstallmentCount() {
        return chequeInstallmentCount;
    }

    public void setChequeInstallmentCount(final int chequeInstallmentCount) {
        this.chequeInstallmentCount = chequeInstallmentCount;
    }

    public LocalDateTime getEnrolledAt() {
        return enrolledAt;
    }

    public void setEnrolledAt(final LocalDateTime enrolledAt) {
        this.enrolledAt = enrolledAt;
    }

    public LocalDateTime getAcceptedInternalRulesAt() {
        return acceptedInternalRulesAt;
    }

    public void setAcceptedInternalRulesAt(final LocalDateTime acceptedInternalRulesAt) {
        this.acceptedInternalRulesAt = acceptedInternalRulesAt;
    }

    public LocalDateTime getAcceptedTermsAt() {
        return acceptedTermsAt;
    }

    public void setAcceptedTermsAt(final LocalDateTime acceptedTermsAt) {
        this.acceptedTermsAt = acceptedTermsAt;
    }

    public String getTshirtSize() {
        return tshirtSize;
    }

    public void setTshirtSize(final String tshirtSize) {
        this.tshirtSize = tshirtSize;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(final String discountCode) {
        this.discountCode = discountCode;
    }

    public String getMedicalCertificateMode() {
        return medicalCertificateMode;
    }

    public void setMedicalCertificateMode(final String medicalCertificateMode) {
        this.medicalCertificateMode = medicalCertificateMode;
    }

    public String getMedicalCertificateComment() {
        return medicalCertificateComment;
    }

    public void setMedicalCertificateComment(final String medicalCertificateComment) {
        this.medicalCertificateComment = medicalCertificateComment;
    }

    public String getParentalAuthorization() {
        return parentalAuthorization;
    }

    public void setParentalAuthorization(final String parentalAuthorization) {
        this.parentalAuthorization = parentalAuthorization;
    }

    public String getBillingFirstName() {
        return billingFirstName;
    }

    public void setBillingFirstName(final String billingFirstName) {
        this.billingFirstName = billingFirstName;
    }

    public String getBillingLastName() {
        return billingLastName;
    }

    public void setBillingLastName(final String billingLastName) {
        this.billingLastName = billingLastName;
    }

    public String getBillingEmail() {
        return billingEmail;
    }

    public void setBillingEmail(final String billingEmail) {
        this.billingEmail = billingEmail;
    }

    public String getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(final String billingAddress) {
        this.billingAddress = billingAddress;
    }

    public String getBillingPostalCode() {
        return billingPostalCode;
    }

    public void setBillingPostalCode(final String billingPostalCode) {
        this.billingPostalCode = billingPostalCode;
    }

    public String getBillingCity() {
        return billingCity;
    }

    public void setBillingCity(final String billingCity) {
        this.billingCity = billingCity;
    }

    public List<MembershipEnrollmentOptionLineDto> getOptions() {
        return options;
    }

    public void setOptions(final List<MembershipEnrollmentOptionLineDto> options) {
        this.options = options;
    }

    public List<MembershipEnrollmentReferentDto> getReferents() {
        return referents;
    }

    public void setReferents(final List<MembershipEnrollmentReferentDto> referents) {
        this.referents = referents;
    }

    public List<MembershipEnrollmentDocumentDto> getDocuments() {
        return documents;
    }

    public void setDocuments(final List<MembershipEnrollmentDocumentDto> documents) {
        this.documents = documents;
    }

    public List<MembershipEnrollmentPaymentDto> getPayments() {
        return payments;
    }

    public void setPayments(final List<MembershipEnrollmentPaymentDto> payments) {
        this.payments = payments;
    }
}
