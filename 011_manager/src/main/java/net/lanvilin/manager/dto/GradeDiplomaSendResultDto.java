/*
 * Summarises a batch diploma send with three outcome counters, a mail-enabled flag and the
 * per-person delivery entries. The counters are set separately from the deliveries list, and
 * nothing here keeps them in step. flashSummary turns the counters into a short French message.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class GradeDiplomaSendResultDto {

  private int sentCount;
  private int failedCount;
  private int skippedNoEmailCount;
  private boolean mailEnabled;
  private List<GradeDiplomaDeliveryStatusDto> deliveries = new ArrayList<>();

  public int getSentCount() {
    return sentCount;
  }

  public void setSentCount(int sentCount) {
    this.sentCount = sentCount;
  }

  public int getFailedCount() {
    return failedCount;
  }

  public void setFailedCount(int failedCount) {
    this.failedCount = failedCount;
  }

  public int getSkippedNoEmailCount() {
    return skippedNoEmailCount;
  }

  public void setSkippedNoEmailCount(int skippedNoEmailCount) {
    this.skippedNoEmailCount = skippedNoEmailCount;
  }

  public boolean isMailEnabled() {
    return mailEnabled;
  }

  public void setMailEnabled(boolean mailEnabled) {
    this.mailEnabled = mailEnabled;
  }

  /**
   * Returns the live list, so callers can add entries to it directly.
   */
  public List<GradeDiplomaDeliveryStatusDto> getDeliveries() {
    return deliveries;
  }

  public void setDeliveries(List<GradeDiplomaDeliveryStatusDto> deliveries) {
    // Replaces null with a new empty list, so getDeliveries never returns null after this call.
    this.deliveries = deliveries != null ? deliveries : new ArrayList<>();
  }

  /**
   * Message flash « N diplômes envoyés, M sans e-mail, K échecs. » ; les parties à zéro
   * (sauf les envois) sont omises.
   */
  public String flashSummary() {
    StringBuilder sb = new StringBuilder();
    // Uses the singular for both zero and one, so sentCount 0 gives "0 diplôme envoyé".
    sb.append(sentCount).append(sentCount <= 1 ? " diplôme envoyé" : " diplômes envoyés");
    // The no-email and failure parts are added only when their counts are above zero.
    if (skippedNoEmailCount > 0) {
      sb.append(", ").append(skippedNoEmailCount).append(" sans e-mail");
    }
    if (failedCount > 0) {
      // For example, 3 sent, 0 skipped and 2 failed gives "3 diplômes envoyés, 2 échecs.".
      sb.append(", ").append(failedCount).append(failedCount <= 1 ? " échec" : " échecs");
    }
    sb.append('.');
    return sb.toString();
  }
}
