/*
 * Carries the client's changes to an enrollment: the chosen category, selected options, reduction
 * and discount codes, document answers, licence mode, payments and a photo. Most fields are
 * wrappers, collections or strings, so an unset value stays null and is left out of the JSON. Only
 * validated and cancelled are primitives, so they always hold true or false. Unlike the category
 * DTO, none of the collections has a default, so a reader must treat each one as possibly null.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;
import java.util.Map;

/**
 * Modification du contenu d'une inscription d'adhésion depuis le client : type d'adhésion, options,
 * réductions, pièces du dossier, licence fédérale, paiements et photo.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MembershipEnrollmentContentUpdateDto {

    private Long membershipCategoryId;
    /**
     * Ids of the optional options the client ticked; null when the property is absent.
     */
    private List<Long> optionalOptionIds;
    /**
     * Each string key maps to exactly one id, so at most one id is held per key.
     */
    private Map<String, Long> exclusiveGroups;
    /**
     * Keyed by Long; JSON object keys are strings, so Jackson turns a key such as "12" into the
     * number 12 when reading and back into text when writing.
     */
    private Map<Long, String> reductionCodes;
    /**
     * Each string key maps to a list of codes, so one key can hold several codes, unlike
     * reductionCodes, which holds one code per id.
     */
    private Map<String, List<String>> reductionGroupCodes;
    private String discountCode;
    /**
     * An Integer wrapper, so a count of zero is distinct from no value at all.
     */
    private Integer familyReductionAdhesionCount;
    /**
     * These answers are free strings, not enums, so any text is accepted here; this class does not
     * restrict the allowed values.
     */
    private String medicalCertificateMode;
    private String medicalCertificateComment;
    private String parentalAuthorization;
    private String imageRights;
    /**
     * Primitives: a request that omits them reads them as false, so the receiver cannot tell an
     * omitted value from an explicit false.
     */
    private boolean validated;
    private boolean cancelled;
    private String federationLicenceMode;
    /**
     * Uses the same payment element type as the read-side enrollment DTO; null when the client
     * sends no payments.
     */
    private List<MembershipEnrollmentPaymentDto> payments;
    /**
     * Photo bytes, sent as Base64 text in the JSON, with their MIME type in the next field.
     */
    private byte[] photoData;
    private String photoMimeType;

    public Long getMembershipCategoryId() {
        return membershipCategoryId;
    }

    public void setMembershipCategoryId(final Long membershipCategoryId) {
        this.membershipCategoryId = membershipCategoryId;
    }

    public List<Long> getOptionalOptionIds() {
        return optionalOptionIds;
    }

    public void setOptionalOptionIds(final List<Long> optionalOptionIds) {
        this.optionalOptionIds = optionalOptionIds;
    }

    public Map<String, Long> getExclusiveGroups() {
        return exclusiveGroups;
    }

    public void setExclusiveGroups(final Map<String, Long> exclusiveGroups) {
        this.exclusiveGroups = exclusiveGroups;
    }

    public Map<Long, String> getReductionCodes() {
        return reductionCodes;
    }

    public void setReductionCodes(final Map<Long, String> reductionCodes) {
        this.reductionCodes = reductionCodes;
    }

    public Map<String, List<String>> getReductionGroupCodes() {
        return reductionGroupCodes;
    }

    public void setReductionGroupCodes(final Map<String, List<String>> reductionGroupCodes) {
        this.reductionGroupCodes = reductionGroupCodes;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(final String discountCode) {
        this.discountCode = discountCode;
    }

    public Integer getFamilyReductionAdhesionCount() {
        return familyReductionAdhesionCount;
    }

    public void setFamilyReductionAdhesionCount(final Integer familyReductionAdhesionCount) {
        this.familyReductionAdhesionCount = familyReductionAdhesionCount;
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

    public String getImageRights() {
        return imageRights;
    }

    public void setImageRights(final String imageRights) {
        this.imageRights = imageRights;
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

    public String getFederationLicenceMode() {
        return federationLicenceMode;
    }

    public void setFederationLicenceMode(final String federationLicenceMode) {
        this.federationLicenceMode = federationLicenceMode;
    }

    public List<MembershipEnrollmentPaymentDto> getPayments() {
        return payments;
    }

    public void setPayments(final List<MembershipEnrollmentPaymentDto> payments) {
        this.payments = payments;
    }

    public byte[] getPhotoData() {
        return photoData;
    }

    public void setPhotoData(final byte[] photoData) {
        this.photoData = photoData;
    }

    public String getPhotoMimeType() {
        return photoMimeType;
    }

    public void setPhotoMimeType(final String photoMimeType) {
        this.photoMimeType = photoMimeType;
    }
}
