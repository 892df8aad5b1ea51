/*
 * Carries the data for editing one membership enrollment between the server and a form or JSON
 * client: identity and person details, workflow flags, payment totals and payment lines, the
 * chosen category, selected options and entered reduction codes, plus the offered categories,
 * option sections, reductions and family-reduction figures. Every field is a plain property with a
 * getter and setter, and no method computes one value from another, so whoever fills the object
 * must keep related values such as the amounts consistent. Null object fields are left out of JSON
 * output and unknown input properties are ignored. Each collection starts empty and its setter
 * turns null into a fresh empty collection, so collection getters never return null.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Données de l'écran « Édition d’une adhésion ». */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MembershipEnrollmentEditFormDto {

    /**
     * The ids are boxed Longs, so an unset id stays null and is dropped from JSON output instead
     * of being sent as 0.
     */
    private Long enrollmentId;
    private Long clubId;
    private Long personId;
    private Long membershipCategoryId;
    private String personDisplayName;
    private String confirmationReference;
    /**
     * Primitive flags default to false and are always written to JSON because they can never be
     * null; a client that omits one on input gets false.
     */
    private boolean existingMember;
    private boolean minor;
    /** Photo déclarée sur la fiche personne. */
    private boolean personHasPhoto;
    private boolean validated;
    private boolean cancelled;
    /**
     * Licence mode, payment status and the medical-certificate, parental-authorization and
     * image-rights fields further down are free strings: this class checks no set of allowed
     * values.
     */
    private String federationLicenceMode;
    private String paymentStatus;
    /**
     * The three amounts are stored independently; no setter derives balance from amount due and
     * amount paid, so a caller changing one must update the others itself. BigDecimal keeps the
     * scale it was given, so 10 and 10.00 are not equal under equals.
     */
    private BigDecimal amountDue;
    private BigDecimal amountPaid;
    private BigDecimal balance;
    private List<MembershipEnrollmentPaymentDto> payments = new ArrayList<>();
    /** Montant de cotisation suggéré. */
    private BigDecimal suggestedContribution;
    private String discountCode;
    private String medicalCertificateMode;
    private String medicalCertificateComment;
    private String parentalAuthorization;
    private String imageRights;
    /**
     * Boxed Boolean, so an unset answer stays null, is kept apart from an explicit false and is
     * omitted from JSON.
     */
    private Boolean minorCanLeaveAlone;
    /**
     * The LinkedHashSet keeps option ids in insertion order and drops duplicates, so adding the
     * same id twice yields one entry.
     */
    private Set<Long> selectedOptionalOptionIds = new LinkedHashSet<>();
    /**
     * Keyed by a Long id with the entered code as value; the LinkedHashMap keeps the order in
     * which keys were first put.
     */
    private Map<Long, String> reductionCodes = new LinkedHashMap<>();
    /** Codes de réduction saisis, par groupe. */
    private Map<String, List<String>> reductionGroupCodes = new LinkedHashMap<>();
    /** Catégories proposées. */
    private List<MembershipEnrollmentCategoryChoiceDto> categories = new ArrayList<>();
    /** Sections d'options optionnelles (avec/sans créneaux). */
    private List<MembershipEnrollmentOptionSectionDto> optionSections = new ArrayList<>();
    /** Réductions proposées. */
    private List<MembershipEnrollmentReductionItemDto> reductionItems = new ArrayList<>();
    /** Configuration des réductions (JSON). */
    private String reductionLiveConfigJson;
    /** Famille : adhésions rattachées et taille du foyer. */
    private Integer familyReductionAdhesionCount;
    /**
     * Both family figures are boxed Integers, so null means unset and is omitted from JSON;
     * nothing here checks that they are positive or related to each other.
     */
    private Integer familyHouseholdSize;
    /** Libellé de la réduction famille. */
    private String familyReductionLabel;

    public Long getEnrollmentId() {
        return enrollmentId;
    }

    public void setEnrollmentId(final Long enrollmentId) {
        this.enrollmentId = enrollmentId;
    }

    public Long getClubId() {
        return clubId;
    }

    public void setClubId(final Long clubId) {
        this.clubId = clubId;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(final Long personId) {
        this.personId = personId;
    }

    public Long getMembershipCategoryId() {
        return membershipCategoryId;
    }

    public void setMembershipCategoryId(final Long membershipCategoryId) {
        this.membershipCategoryId = membershipCategoryId;
    }

    public String getPersonDisplayName() {
        return personDisplayName;
    }

    public void setPersonDisplayName(final String personDisplayName) {
        this.personDisplayName = personDisplayName;
    }

    public String getConfirmationReference() {
        return confirmationReference;
    }

    public void setConfirmationReference(final String confirmationReference) {
        this.confirmationReference = confirmationReference;
    }

    public boolean isExistingMember() {
        return existingMember;
    }

    public void setExistingMember(final boolean existingMember) {
        this.existingMember = existingMember;
    }

    public boolean isMinor() {
        return minor;
    }

    public void setMinor(final boolean minor) {
        this.minor = minor;
    }

    public boolean isPersonHasPhoto() {
        return personHasPhoto;
    }

    public void setPersonHasPhoto(final boolean personHasPhoto) {
        this.personHasPhoto = personHasPhoto;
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

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(final String paymentStatus) {
        this.paymentStatus = paymentStatus;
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

    public List<MembershipEnrollmentPaymentDto> getPayments() {
        return payments;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through this
     * object; null becomes a new empty list.
     */
    public void setPayments(final List<MembershipEnrollmentPaymentDto> payments) {
        this.payments = payments != null ? payments : new ArrayList<>();
    }

    public BigDecimal getSuggestedContribution() {
        return suggestedContribution;
    }

    public void setSuggestedContribution(final BigDecimal suggestedContribution) {
        this.suggestedContribution = suggestedContribution;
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

    public String getImageRights() {
        return imageRights;
    }

    public void setImageRights(final String imageRights) {
        this.imageRights = imageRights;
    }

    public Boolean getMinorCanLeaveAlone() {
        return minorCanLeaveAlone;
    }

    public void setMinorCanLeaveAlone(final Boolean minorCanLeaveAlone) {
        this.minorCanLeaveAlone = minorCanLeaveAlone;
    }

    public Set<Long> getSelectedOptionalOptionIds() {
        return selectedOptionalOptionIds;
    }

    /**
     * Unlike the list setters, copies the given set into a new LinkedHashSet, so later changes to
     * the caller's set do not reach this object; the copy keeps the source's iteration order, and
     * null becomes an empty set.
     */
    public void setSelectedOptionalOptionIds(final Set<Long> selectedOptionalOptionIds) {
        this.selectedOptionalOptionIds = selectedOptionalOptionIds != null
                ? new LinkedHashSet<>(selectedOptionalOptionIds)
                : new LinkedHashSet<>();
    }

    public Map<Long, String> getReductionCodes() {
        return reductionCodes;
    }

    /**
     * Copies into a new LinkedHashMap in the source map's iteration order; null becomes an empty
     * map.
     */
    public void setReductionCodes(final Map<Long, String> reductionCodes) {
        this.reductionCodes = reductionCodes != null ? new LinkedHashMap<>(reductionCodes) : new LinkedHashMap<>();
    }

    public Map<String, List<String>> getReductionGroupCodes() {
        return reductionGroupCodes;
    }

    /**
     * The copy is shallow: the outer map is new, but each List value is the same object as in the
     * source map, so editing a group's list through either map changes both.
     */
    public void setReductionGroupCodes(final Map<String, List<String>> reductionGroupCodes) {
        this.reductionGroupCodes = reductionGroupCodes != null
                ? new LinkedHashMap<>(reductionGroupCodes)
                : new LinkedHashMap<>();
    }

    public List<MembershipEnrollmentCategoryChoiceDto> getCategories() {
        return categories;
    }

    /**
     * The given list is kept by reference, as in setPayments, and the option-section and
     * reduction-item setters below follow the same pattern.
     */
    public void setCategories(final List<MembershipEnrollmentCategoryChoiceDto> categories) {
        this.categories = categories != null ? categories : new ArrayList<>();
    }

    public List<MembershipEnrollmentOptionSectionDto> getOptionSections() {
        return optionSections;
    }

    public void setOptionSections(final List<MembershipEnrollmentOptionSectionDto> optionSections) {
        this.optionSections = optionSections != null ? optionSections : new ArrayList<>();
    }

    public List<MembershipEnrollmentReductionItemDto> getReductionItems() {
        return reductionItems;
    }

    public void setReductionItems(final List<MembershipEnrollmentReductionItemDto> reductionItems) {
        this.reductionItems = reductionItems != null ? reductionItems : new ArrayList<>();
    }

    public String getReductionLiveConfigJson() {
        return reductionLiveConfigJson;
    }

    /**
     * Kept as a raw string; this class neither parses nor validates the JSON.
     */
    public void setReductionLiveConfigJson(final String reductionLiveConfigJson) {
        this.reductionLiveConfigJson = reductionLiveConfigJson;
    }

    public Integer getFamilyReductionAdhesionCount() {
        return familyReductionAdhesionCount;
    }

    public void setFamilyReductionAdhesionCount(final Integer familyReductionAdhesionCount) {
        this.familyReductionAdhesionCount = familyReductionAdhesionCount;
    }

    public Integer getFamilyHouseholdSize() {
        return familyHouseholdSize;
    }

    public void setFamilyHouseholdSize(final Integer familyHouseholdSize) {
        this.familyHouseholdSize = familyHouseholdSize;
    }

    public String getFamilyReductionLabel() {
        return familyReductionLabel;
    }

    public void setFamilyReductionLabel(final String familyReductionLabel) {
        this.familyReductionLabel = familyReductionLabel;
    }
}
