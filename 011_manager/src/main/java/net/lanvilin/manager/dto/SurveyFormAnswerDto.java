/*
 * Carries one answer to one survey question, as text, a rating, or chosen option ids, with null
 * parts left out of the JSON.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class SurveyFormAnswerDto {

	private Long questionId;
	/**
	 * Three value fields; nothing in this class checks which one suits the question, or that only
	 * one of them is set.
	 */
	private String textValue;
	/**
	 * Boxed, so an unanswered rating stays null and is omitted, unlike a primitive int that would
	 * read as 0.
	 */
	private Integer ratingValue;
	private List<Long> selectedOptionIds;

	public Long getQuestionId() {
		return questionId;
	}

	public void setQuestionId(final Long questionId) {
		this.questionId = questionId;
	}

	public String getTextValue() {
		return textValue;
	}

	public void setTextValue(final String textValue) {
		this.textValue = textValue;
	}

	public Integer getRatingValue() {
		return ratingValue;
	}

	public void setRatingValue(final Integer ratingValue) {
		this.ratingValue = ratingValue;
	}

	public List<Long> getSelectedOptionIds() {
		return selectedOptionIds;
	}

	public void setSelectedOptionIds(final List<Long> selectedOptionIds) {
		this.selectedOptionIds = selectedOptionIds;
	}
}
