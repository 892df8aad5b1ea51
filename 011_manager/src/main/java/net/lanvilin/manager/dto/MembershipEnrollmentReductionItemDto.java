/*
 * Describes one reduction offered on the enrollment edit page: catalog id, name, code,
 * description, an amount and a percent, a kind, whether it is applied, the code the user
 * submitted, and group, family and code-input details. The edit form carries a list of these next
 * to its own map of submitted group codes. Only plain getters and setters are present; every value
 * is set by the code that builds the page.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** Une réduction proposée sur la page d'édition d'une adhésion. */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MembershipEnrollmentReductionItemDto {

    private Long catalogId;
    private String name;
    private String code;
    private String description;
    /**
     * Amount and percent are both optional; nothing here chooses between them or stops both from
     * being set, so that is left to the code reading the item.
     */
    private BigDecimal amount;
    private BigDecimal percent;
    /**
     * Free string; no allowed values are checked here.
     */
    private String kind;
    /** Réduction actuellement appliquée sur l'adhésion. */
    private boolean applied;
    /** Code soumis, pour pré-remplir le champ. */
    private String submittedCode;
    /** Groupe de réductions. */
    private String reductionGroup;
    /** Réduction de l'option Discipline. */
    private boolean Disciplined;
    /** Ancien code, si défini. */
    private String legacyCode;
    /** Nombre de membres pour une réduction famille. */
    private Integer familyCount;

    /** Nom du paramètre du groupe de réductions. */
    private String groupParamName;
    /** Affiche un champ de saisie de code. */
    private boolean showsCodeInput;
    /** Réduction famille. */
    private boolean family;
    /** Identifiants catalogue du groupe. */
    private List<Long> groupCatalogIds = new ArrayList<>();
    /** Codes de groupe soumis. */
    private List<String> submittedGroupCodes = new ArrayList<>();

    public Long getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(final Long catalogId) {
        this.catalogId = catalogId;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(final BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getPercent() {
        return percent;
    }

    public void setPercent(final BigDecimal percent) {
        this.percent = percent;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(final String kind) {
        this.kind = kind;
    }

    public boolean isApplied() {
        return applied;
    }

    public void setApplied(final boolean applied) {
        this.applied = applied;
    }

    public String getSubmittedCode() {
        return submittedCode;
    }

    /**
     * submittedCode holds one code while submittedGroupCodes holds several; they are set
     * independently, and neither is filled from the other.
     */
    public void setSubmittedCode(final String submittedCode) {
        this.submittedCode = submittedCode;
    }

    public String getReductionGroup() {
        return reductionGroup;
    }

    public void setReductionGroup(final String reductionGroup) {
        this.reductionGroup = reductionGroup;
    }

    public boolean isDisciplined() {
        return Disciplined;
    }

    public void setDisciplined(final boolean Disciplined) {
        this.Disciplined = Disciplined;
    }

    public String getLegacyCode() {
        return legacyCode;
    }

    public void setLegacyCode(final String legacyCode) {
        this.legacyCode = legacyCode;
    }

    public Integer getFamilyCount() {
        return familyCount;
    }

    /**
     * Boxed Integer: null means unset and is omitted from JSON, and with no range check, zero or
     * negative values are accepted.
     */
    public void setFamilyCount(final Integer familyCount) {
        this.familyCount = familyCount;
    }

    public String getGroupParamName() {
        return groupParamName;
    }

    public void setGroupParamName(final String groupParamName) {
        this.groupParamName = groupParamName;
    }

    public boolean isShowsCodeInput() {
        return showsCodeInput;
    }

    /**
     * Primitive flag, so it is serialized even when false; nothing here checks it against code or
     * legacyCode being present.
     */
    public void setShowsCodeInput(final boolean showsCodeInput) {
        this.showsCodeInput = showsCodeInput;
    }

    public boolean isFamily() {
        return family;
    }

    public void setFamily(final boolean family) {
        this.family = family;
    }

    public List<Long> getGroupCatalogIds() {
        return groupCatalogIds;
    }

    public void setGroupCatalogIds(final List<Long> groupCatalogIds) {
        // Keeps the caller's list by reference, so later changes to it show here; null becomes a
        // new empty list, and duplicate ids are kept.
        this.groupCatalogIds = groupCatalogIds != null ? groupCatalogIds : new ArrayList<>();
    }

    public List<String> getSubmittedGroupCodes() {
        return submittedGroupCodes;
    }

    public void setSubmittedGroupCodes(final List<String> submittedGroupCodes) {
        // Same by-reference, null-to-empty handling as the catalog ids; codes keep the given
        // order, duplicates included.
        this.submittedGroupCodes = submittedGroupCodes != null ? submittedGroupCodes : new ArrayList<>();
    }
}
