/*
 * Carries one submitted response to a survey form as a JSON-bound bean: the form and person ids,
 * an optional anonymous token, the submission time and the list of answers. Null fields are left
 * out when serialized and unknown JSON properties are ignored when read, so partial payloads still
 * bind.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.LocalDateTime;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class SurveyFormResponseDto {

    private Long id;
    private Long formId;
    private Long personId;
    private String anonymousToken;
    private LocalDateTime submittedAt;
    private List<SurveyFormAnswerDto> answers;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }
    
    public Long getFormId() {
        return formId;
    }

    public void setFormId(final Long formId) {
        this.formId = formId;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(final Long personId) {
        this.personId = personId;
    }

    public String getAnonymousToken() {
        return anonymousToken;
    }

    public void setAnonymousToken(final String anonymousToken) {
        this.anonymousToken = anonymousToken;
    }

    public LocalDateTime getSubmittedAt() {
        return submittedAt;
    }

    public void setSubmittedAt(final LocalDateTime submittedAt) {
        this.submittedAt = submittedAt;
    }

    public List<SurveyFormAnswerDto> getAnswers() {
        return answers;
    }

    /**
     * The list is stored as given, not copied, so later changes made by the caller show through
     * getAnswers; null stays null and is then omitted from JSON.
     */
    public void setAnswers(final List<SurveyFormAnswerDto> answers) {
        this.answers = answers;
    }
}
