/*
 * Describes one differing field between two stored values: a key, a display label, both values, a
 * section name, a direction flag and optional badge text. The shorter constructors chain to the
 * seven-argument one, with pushToSikada defaulting to true and detail to null. The static factory
 * builds the fixed licence-number row that is not offered for pushing. Jackson fills instances
 * through the no-arg constructor and setters.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class FieldDivergenceDto {

  private String fieldKey;
  private String label;
  private String lanvilinValue;
  private String sikadaValue;
  private String section;
  /** Si true, proposer l'envoi vers Sikada ; sinon la valeur Sikada est reprise dans LanviLin. */
  private boolean pushToSikada = true;
  /** Badge optionnel (ex. récupéré auto). */
  private String detail;

  /**
   * Leaves pushToSikada at true, as set by its field initializer, so JSON that omits it means
   * push.
   */
  public FieldDivergenceDto() {}

  /**
   * Equivalent to passing pushToSikada true and detail null.
   */
  public FieldDivergenceDto(String fieldKey, String label, String lanvilinValue, String sikadaValue, String section) {
    this(fieldKey, label, lanvilinValue, sikadaValue, section, true, null);
  }

  public FieldDivergenceDto(
      String fieldKey,
      String label,
      String lanvilinValue,
      String sikadaValue,
      String section,
      boolean pushToSikada) {
    this(fieldKey, label, lanvilinValue, sikadaValue, section, pushToSikada, null);
  }

  public FieldDivergenceDto(
      String fieldKey,
      String label,
      String lanvilinValue,
      String sikadaValue,
      String section,
      boolean pushToSikada,
      String detail) {
    this.fieldKey = fieldKey;
    this.label = label;
    this.lanvilinValue = lanvilinValue;
    this.sikadaValue = sikadaValue;
    this.section = section;
    this.pushToSikada = pushToSikada;
    this.detail = detail;
  }

  /**
   * Licence fédérale reçue de Sikada, marquée « récupéré auto » et non proposée à l'envoi.
   * La "valeur LanviLin" montrée est la précédente (vide si nouvelle).
   */
  public static FieldDivergenceDto licenceReceivedFromSikada(String previousLanvilinCode, String federationLicence) {
    // Null or blank previous codes become null and others are trimmed; for example, "  AB12 "
    // becomes "AB12".
    String prev =
        previousLanvilinCode == null || previousLanvilinCode.isBlank() ? null : previousLanvilinCode.trim();
    // A missing previous code is shown as an empty string, never null; federationLicence is stored
    // untrimmed, and pushToSikada is false so this row is not proposed for sending.
    return new FieldDivergenceDto(
        "licenceNumber",
        "N° de licence",
        prev == null ? "" : prev,
        federationLicence,
        "LICENCE",
        false,
        "récupéré auto");
  }

  public String getFieldKey() {
    return fieldKey;
  }

  public void setFieldKey(String fieldKey) {
    this.fieldKey = fieldKey;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getLanvilinValue() {
    return lanvilinValue;
  }

  public void setLanvilinValue(String lanvilinValue) {
    this.lanvilinValue = lanvilinValue;
  }

  public String getSikadaValue() {
    return sikadaValue;
  }

  public void setSikadaValue(String sikadaValue) {
    this.sikadaValue = sikadaValue;
  }

  public String getSection() {
    return section;
  }

  public void setSection(String section) {
    this.section = section;
  }

  public boolean isPushToSikada() {
    return pushToSikada;
  }

  public void setPushToSikada(boolean pushToSikada) {
    this.pushToSikada = pushToSikada;
  }

  public String getDetail() {
    return detail;
  }

  public void setDetail(String detail) {
    this.detail = detail;
  }
}
