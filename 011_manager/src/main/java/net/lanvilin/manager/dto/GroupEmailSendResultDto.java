/*
 * Summarises a group-email send. It holds counts of messages sent, failed, skipped for lack of an
 * address and skipped as duplicates, whether mail was enabled, and a list of delivery statuses.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Résultat d'envoi d'un email groupé.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class GroupEmailSendResultDto
{
  private int sentCount;
  private int failedCount;
  /**
   * Skips are counted separately from failures. The four counters are independent ints with no
   * total field, and nothing here ties them to deliveries.size().
   */
  private int skippedNoEmailCount;
  private int skippedDuplicateCount;
  /**
   * Primitive, so it reads false when never set or when omitted from the JSON.
   */
  private boolean mailEnabled;
  private List<GroupEmailDeliveryStatusDto> deliveries = new ArrayList<>();

  public int getSentCount()
  {
    return sentCount;
  }

  public void setSentCount(final int sentCount)
  {
    this.sentCount = sentCount;
  }

  public int getFailedCount()
  {
    return failedCount;
  }

  public void setFailedCount(final int failedCount)
  {
    this.failedCount = failedCount;
  }

  public int getSkippedNoEmailCount()
  {
    return skippedNoEmailCount;
  }

  public void setSkippedNoEmailCount(final int skippedNoEmailCount)
  {
    this.skippedNoEmailCount = skippedNoEmailCount;
  }

  public int getSkippedDuplicateCount()
  {
    return skippedDuplicateCount;
  }

  public void setSkippedDuplicateCount(final int skippedDuplicateCount)
  {
    this.skippedDuplicateCount = skippedDuplicateCount;
  }

  public boolean isMailEnabled()
  {
    return mailEnabled;
  }

  public void setMailEnabled(final boolean mailEnabled)
  {
    this.mailEnabled = mailEnabled;
  }

  public List<GroupEmailDeliveryStatusDto> getDeliveries()
  {
    return deliveries;
  }

  public void setDeliveries(final List<GroupEmailDeliveryStatusDto> deliveries)
  {
    // Null becomes an empty list so the getter never returns null; a non-null list is kept by
    // reference.
    this.deliveries = deliveries != null ? deliveries : new ArrayList<>();
  }
}
