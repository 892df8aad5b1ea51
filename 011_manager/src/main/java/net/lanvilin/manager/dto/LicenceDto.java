/*
 * Jackson bean for one licence record: its number, holder and club as LongRefDto references,
 * season and date fields, label and state strings, an amount, a medical certificate date, the
 * holder's email, a PersonLatestGradeDto and two fields for federation mode and linked membership
 * enrollment. Serialization omits null fields and deserialization ignores unknown properties.
 * Every field is a reference type, so a property absent from the input stays null and is then also
 * absent from the output.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class LicenceDto {

    private Long id;
    /**
     * The licence number is a String, so its characters are kept exactly as received, with no
     * numeric conversion.
     */
    private String noLicence;
    /**
     * Person and club are nested LongRefDto objects rather than a bare Long like id.
     */
    private LongRefDto person;
    private LongRefDto club;
    /**
     * seasonYear is an Integer, so a licence without a season has no seasonYear key in the output
     * instead of a 0.
     */
    private Integer seasonYear;
    private LocalDate entryDate;
    private String tariffLabel;
    /**
     * validFrom and validTo are LocalDateTime, while entryDate, editionDate and
     * medicalCertificateDate are LocalDate, so only the validity bounds carry a time of day.
     */
    private LocalDateTime validFrom;
    private LocalDateTime validTo;
    private LocalDate editionDate;
    private String editionState;
    private String categoryAge;
    private String style;
    private String mainDiscipline;
    private String licenceState;
    private String productCode;
    /**
     * The amount is a BigDecimal so it is held exactly; null means no amount was set.
     */
    private BigDecimal amount;
    private LocalDate medicalCertificateDate;
    private String adherentEmail;
    private PersonLatestGradeDto latestGrade;
    private String federationLicenceMode;
    /**
     * A Boolean rather than boolean, so it has three states, true, false and null, and null is
     * dropped from the output.
     */
    private Boolean linkedMembershipEnrollment;

    public Long getId() { return id; }
    public void setId(final Long id) { this.id = id; }

    public String getNoLicence() { return noLicence; }
    public void setNoLicence(final String noLicence) { this.noLicence = noLicence; }

    public LongRefDto getPerson() { return person; }
    public void setPerson(final LongRefDto person) { this.person = person; }

    public LongRefDto getClub() { return club; }
    public void setClub(final LongRefDto club) { this.club = club; }

    public Integer getSeasonYear() { return seasonYear; }
    public void setSeasonYear(final Integer seasonYear) { this.seasonYear = seasonYear; }

    public LocalDate getEntryDate() { return entryDate; }
    public void setEntryDate(final LocalDate entryDate) { this.entryDate = entryDate; }

    public String getTariffLabel() { return tariffLabel; }
    public void setTariffLabel(final String tariffLabel) { this.tariffLabel = tariffLabel; }

    public LocalDateTime getValidFrom() { return validFrom; }
    public void setValidFrom(final LocalDateTime validFrom) { this.validFrom = validFrom; }

    public LocalDateTime getValidTo() { return validTo; }
    public void setValidTo(final LocalDateTime validTo) { this.validTo = validTo; }

    public LocalDate getEditionDate() { return editionDate; }
    public void setEditionDate(final LocalDate editionDate) { this.editionDate = editionDate; }

    public String getEditionState() { return editionState; }
    public void setEditionState(final String editionState) { this.editionState = editionState; }

    public String getCategoryAge() { return categoryAge; }
    public void setCategoryAge(final String categoryAge) { this.categoryAge = categoryAge; }

    public String getStyle() { return style; }
    public void setStyle(final String style) { this.style = style; }

    public String getMainDiscipline() { return mainDiscipline; }
    public void setMainDiscipline(final String mainDiscipline) { this.mainDiscipline = mainDiscipline; }

    public String getLicenceState() { return licenceState; }
    public void setLicenceState(final String licenceState) { this.licenceState = licenceState; }

    public String getProductCode() { return productCode; }
    public void setProductCode(final String productCode) { this.productCode = productCode; }

    public BigDecimal getAmount() { return amount; }
    public void setAmount(final BigDecimal amount) { this.amount = amount; }

    public LocalDate getMedicalCertificateDate() { return medicalCertificateDate; }
    public void setMedicalCertificateDate(final LocalDate medicalCertificateDate) { this.medicalCertificateDate = medicalCertificateDate; }

    public String getAdherentEmail() { return adherentEmail; }
    public void setAdherentEmail(final String adherentEmail) { this.adherentEmail = adherentEmail; }

    public PersonLatestGradeDto getLatestGrade() { return latestGrade; }

    public void setLatestGrade(final PersonLatestGradeDto latestGrade) { this.latestGrade = latestGrade; }

    public String getFederationLicenceMode() { return federationLicenceMode; }
    public void setFederationLicenceMode(final String federationLicenceMode) { this.federationLicenceMode = federationLicenceMode; }

    public Boolean getLinkedMembershipEnrollment() { return linkedMembershipEnrollment; }
    public void setLinkedMembershipEnrollment(final Boolean linkedMembershipEnrollment) { this.linkedMembershipEnrollment = linkedMembershipEnrollment; }
}
