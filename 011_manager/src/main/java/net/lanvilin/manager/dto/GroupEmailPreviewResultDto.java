/*
 * Returns the preview of a group email's recipient list, together with counts of recipients with
 * and without an address.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Résultat de la pré-visualisation de la liste de diffusion.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class GroupEmailPreviewResultDto
{
  private List<GroupEmailRecipientDto> recipients = new ArrayList<>();
  /**
   * The counts are set independently of the list. Nothing here checks that they add up to
   * recipients.size(), so the caller that computes them must keep them consistent.
   */
  private int withEmailCount;
  private int withoutEmailCount;

  public List<GroupEmailRecipientDto> getRecipients()
  {
    return recipients;
  }

  public void setRecipients(final List<GroupEmailRecipientDto> recipients)
  {
    // Null becomes an empty list so the getter never returns null; a non-null list is kept by
    // reference.
    this.recipients = recipients != null ? recipients : new ArrayList<>();
  }

  public int getWithEmailCount()
  {
    return withEmailCount;
  }

  public void setWithEmailCount(final int withEmailCount)
  {
    this.withEmailCount = withEmailCount;
  }

  public int getWithoutEmailCount()
  {
    return withoutEmailCount;
  }

  public void setWithoutEmailCount(final int withoutEmailCount)
  {
    this.withoutEmailCount = withoutEmailCount;
  }
}
