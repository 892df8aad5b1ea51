/*
 * Records what happened when one diploma was sent to one person. The three static factories each
 * set one outcome shape: sent has sent true and no error, skippedNoEmail has the skip flag, no
 * address and a fixed message, and failed leaves both flags false with an error message. The
 * setters let Jackson or other callers set any combination, so these shapes hold only for
 * instances built through the factories.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class GradeDiplomaDeliveryStatusDto {

  private Long gradeObtenuId;
  private Long personId;
  private String lastName;
  private String firstName;
  private String email;
  private boolean sent;
  private boolean skippedNoEmail;
  private String errorMessage;

  /**
   * Leaves errorMessage null and skippedNoEmail false, so a sent entry carries no error text.
   */
  public static GradeDiplomaDeliveryStatusDto sent(
      Long gradeObtenuId, Long personId, String lastName, String firstName, String email) {
    GradeDiplomaDeliveryStatusDto dto = new GradeDiplomaDeliveryStatusDto();
    dto.gradeObtenuId = gradeObtenuId;
    dto.personId = personId;
    dto.lastName = lastName;
    dto.firstName = firstName;
    dto.email = email;
    dto.sent = true;
    return dto;
  }

  /**
   * Leaves email null and sent false; the fixed French text gives the reason in errorMessage.
   */
  public static GradeDiplomaDeliveryStatusDto skippedNoEmail(
      Long gradeObtenuId, Long personId, String lastName, String firstName) {
    GradeDiplomaDeliveryStatusDto dto = new GradeDiplomaDeliveryStatusDto();
    dto.gradeObtenuId = gradeObtenuId;
    dto.personId = personId;
    dto.lastName = lastName;
    dto.firstName = firstName;
    dto.skippedNoEmail = true;
    dto.errorMessage = "Aucune adresse e-mail";
    return dto;
  }

  /**
   * Sets neither boolean, so a failure is recognised by sent and skippedNoEmail both being false.
   */
  public static GradeDiplomaDeliveryStatusDto failed(
      Long gradeObtenuId,
      Long personId,
      String lastName,
      String firstName,
      String email,
      String errorMessage) {
    GradeDiplomaDeliveryStatusDto dto = new GradeDiplomaDeliveryStatusDto();
    dto.gradeObtenuId = gradeObtenuId;
    dto.personId = personId;
    dto.lastName = lastName;
    dto.firstName = firstName;
    dto.email = email;
    // Only null is replaced by the generic French text; an empty string is kept as given.
    dto.errorMessage = errorMessage != null ? errorMessage : "Échec d'envoi";
    return dto;
  }

  public Long getGradeObtenuId() {
    return gradeObtenuId;
  }

  public void setGradeObtenuId(Long gradeObtenuId) {
    this.gradeObtenuId = gradeObtenuId;
  }

  public Long getPersonId() {
    return personId;
  }

  public void setPersonId(Long personId) {
    this.personId = personId;
  }

  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public boolean isSent() {
    return sent;
  }

  public void setSent(boolean sent) {
    this.sent = sent;
  }

  public boolean isSkippedNoEmail() {
    return skippedNoEmail;
  }

  public void setSkippedNoEmail(boolean skippedNoEmail) {
    this.skippedNoEmail = skippedNoEmail;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }
}
