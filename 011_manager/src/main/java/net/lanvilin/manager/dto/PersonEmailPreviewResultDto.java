/*
 * Result of an email preview: the recipient list plus counts of recipients with and without an
 * email. The list is never null through the initializer or setter, because a null argument becomes
 * an empty ArrayList. The two counts are primitive ints that default to 0 and are set separately.
 * They are not derived from the list, so for 5 recipients of whom 3 have an email, the caller must
 * set 3 and 2 itself.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class PersonEmailPreviewResultDto {

    private List<PersonEmailRecipientDto> recipients = new ArrayList<>();

    private int withEmailCount;

    private int withoutEmailCount;

    public List<PersonEmailRecipientDto> getRecipients() {
        return recipients;
    }

    public void setRecipients(final List<PersonEmailRecipientDto> recipients) {
        this.recipients = recipients != null ? recipients : new ArrayList<>();
    }

    public int getWithEmailCount() {
        return withEmailCount;
    }

    public void setWithEmailCount(final int withEmailCount) {
        this.withEmailCount = withEmailCount;
    }

    public int getWithoutEmailCount() {
        return withoutEmailCount;
    }

    public void setWithoutEmailCount(final int withoutEmailCount) {
        this.withoutEmailCount = withoutEmailCount;
    }
}
