/*
 * Describes one payment recorded against a membership enrollment, as listed in the edit form's
 * payments. Common fields give amount, method, status, the day received, the moment recorded and
 * notes. Stripe fields carry the Checkout session and PaymentIntent ids, and cheque fields carry
 * bank, number, place in an instalment plan, and the planned and actual cashing dates. Nothing
 * here links these groups, so which fields are filled for a given method is decided by the code
 * that builds the object.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Ligne de paiement sur une adhésion.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MembershipEnrollmentPaymentDto {

    private Long id;
    /**
     * No sign or scale check: the amount is stored exactly as given, and null is dropped from
     * JSON.
     */
    private BigDecimal amount;
    /**
     * Method and status are free strings; this class checks no allowed values.
     */
    private String paymentMethod;
    private String status;
    private String checkBankName;
    private String checkNumber;
    /** Date de réception du paiement. */
    private LocalDate receivedAt;
    /**
     * receivedAt is a calendar date, while recordedAt also carries a time of day; the two can
     * differ, and neither is derived from the other.
     */
    private LocalDateTime recordedAt;
    private String notes;

    /** Identifiant de la session Stripe Checkout. */
    private String stripeSessionId;
    /** Identifiant du PaymentIntent Stripe. */
    private String stripePaymentIntentId;

    /** Rang dans le plan de chèques. */
    private Integer checkInstallmentIndex;
    /** Nombre de chèques du plan. */
    private Integer checkInstallmentCount;
    /** Date d'encaissement prévue. */
    private LocalDate expectedEncashmentAt;
    /** Date d'encaissement réelle quand le chèque a été encaissé. */
    private LocalDate encashedAt;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(final BigDecimal amount) {
        this.amount = amount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(final String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public String getCheckBankName() {
        return checkBankName;
    }

    public void setCheckBankName(final String checkBankName) {
        this.checkBankName = checkBankName;
    }

    public String getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(final String checkNumber) {
        this.checkNumber = checkNumber;
    }

    public LocalDate getReceivedAt() {
        return receivedAt;
    }

    public void setReceivedAt(final LocalDate receivedAt) {
        this.receivedAt = receivedAt;
    }

    public LocalDateTime getRecordedAt() {
        return recordedAt;
    }

    public void setRecordedAt(final LocalDateTime recordedAt) {
        this.recordedAt = recordedAt;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

    public String getStripeSessionId() {
        return stripeSessionId;
    }

    /**
     * Stored as given; this class neither creates nor checks the Stripe id.
     */
    public void setStripeSessionId(final String stripeSessionId) {
        this.stripeSessionId = stripeSessionId;
    }

    public String getStripePaymentIntentId() {
        return stripePaymentIntentId;
    }

    public void setStripePaymentIntentId(final String stripePaymentIntentId) {
        this.stripePaymentIntentId = stripePaymentIntentId;
    }

    public Integer getCheckInstallmentIndex() {
        return checkInstallmentIndex;
    }

    /**
     * Index and count are set separately, and nothing here checks one against the other; both stay
     * null unless set.
     */
    public void setCheckInstallmentIndex(final Integer checkInstallmentIndex) {
        this.checkInstallmentIndex = checkInstallmentIndex;
    }

    public Integer getCheckInstallmentCount() {
        return checkInstallmentCount;
    }

    public void setCheckInstallmentCount(final Integer checkInstallmentCount) {
        this.checkInstallmentCount = checkInstallmentCount;
    }

    public LocalDate getExpectedEncashmentAt() {
        return expectedEncashmentAt;
    }

    /**
     * The expected and actual cashing dates are separate fields, so setting the actual date leaves
     * the expected one unchanged.
     */
    public void setExpectedEncashmentAt(final LocalDate expectedEncashmentAt) {
        this.expectedEncashmentAt = expectedEncashmentAt;
    }

    public LocalDate getEncashedAt() {
        return encashedAt;
    }

    public void setEncashedAt(final LocalDate encashedAt) {
        this.encashedAt = encashedAt;
    }
}
