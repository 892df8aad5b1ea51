/*
 * Carries a poll's results as a JSON-bound bean: identifier, title, total response count and a
 * list of per-option results. Null fields are left out when it is serialized, and unknown incoming
 * properties are skipped, so a partial payload still binds.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MultiChoicePollResultsDto {

    private Long pollId;

    private String title;

    /**
     * This is a primitive long, so it defaults to 0 and is always written out, even when no count
     * was set, unlike the nullable fields.
     */
    private long totalResponses;

    /**
     * The list is stored and returned as given, with no copy, and may be null, in which case it is
     * omitted from output.
     */
    private List<MultiChoicePollOptionResultDto> options;

    public Long getPollId() {
        return pollId;
    }

    public void setPollId(final Long pollId) {
        this.pollId = pollId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public long getTotalResponses() {
        return totalResponses;
    }

    public void setTotalResponses(final long totalResponses) {
        this.totalResponses = totalResponses;
    }

    public List<MultiChoicePollOptionResultDto> getOptions() {
        return options;
    }

    public void setOptions(final List<MultiChoicePollOptionResultDto> options) {
        this.options = options;
    }
}
