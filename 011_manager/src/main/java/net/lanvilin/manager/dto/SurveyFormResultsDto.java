/*
 * Holds aggregated results for one survey form: its id and title, the response count and one
 * result entry per question, bound to JSON with null fields omitted and unknown properties
 * ignored.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class SurveyFormResultsDto {

    private Long formId;
    private String title;
    /**
     * Primitive, so it defaults to 0 and is always written to JSON, unlike the nullable fields
     * around it.
     */
    private long totalResponses;
    private List<SurveyFormQuestionResultDto> questions;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(final Long formId) {
        this.formId = formId;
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

    public List<SurveyFormQuestionResultDto> getQuestions() {
        return questions;
    }

    public void setQuestions(final List<SurveyFormQuestionResultDto> questions) {
        this.questions = questions;
    }
}
