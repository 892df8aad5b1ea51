/*
 * Holds the result for one option of a multiple-choice poll: its id, label and the count attached
 * to it.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MultiChoicePollOptionResultDto {

    private Long optionId;
    private String label;
    /**
     * Primitive long, so it starts at 0 and is written to JSON even when 0, while a null optionId
     * or label is left out.
     */
    private long count;

    public Long getOptionId() {
        return optionId;
    }

    public void setOptionId(final Long optionId) {
        this.optionId = optionId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public long getCount() {
        return count;
    }

    public void setCount(final long count) {
        this.count = count;
    }
}
