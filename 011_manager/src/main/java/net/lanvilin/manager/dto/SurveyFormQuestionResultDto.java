/*
 * Gives the results for one survey question: its id, prompt and type text, with text answers, an
 * average rating, or counts per option. Each result field is null, and so left out of the JSON,
 * unless a caller sets it; which one fits the question type is not decided here.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class SurveyFormQuestionResultDto {

	private Long questionId;
	private String prompt;
	/**
	 * A plain String, not an enum, so any value is accepted here.
	 */
	private String questionType;
	private List<String> textAnswers;
	/**
	 * Boxed, so a question with no average can leave it null and drop it from the JSON rather than
	 * report 0.
	 */
	private Double ratingAverage;
	/**
	 * One SurveyFormOptionResultDto per option, each with its own count.
	 */
	private List<SurveyFormOptionResultDto> optionCounts;

	public Long getQuestionId() {
		return questionId;
	}

	public void setQuestionId(final Long questionId) {
		this.questionId = questionId;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(final String prompt) {
		this.prompt = prompt;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(final String questionType) {
		this.questionType = questionType;
	}

	public List<String> getTextAnswers() {
		return textAnswers;
	}

	public void setTextAnswers(final List<String> textAnswers) {
		this.textAnswers = textAnswers;
	}

	public Double getRatingAverage() {
		return ratingAverage;
	}

	public void setRatingAverage(final Double ratingAverage) {
		this.ratingAverage = ratingAverage;
	}

	public List<SurveyFormOptionResultDto> getOptionCounts() {
		return optionCounts;
	}

	public void setOptionCounts(final List<SurveyFormOptionResultDto> optionCounts) {
		this.optionCounts = optionCounts;
	}
}
