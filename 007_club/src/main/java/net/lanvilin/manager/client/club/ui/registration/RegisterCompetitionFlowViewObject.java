/*
 * Holds the wizard's mutable state as JavaFX properties, observable lists and plain maps. Each
 * accessor returns the field itself, so the flow model and the step models edit the same
 * instances. The current step starts at COMPETITION, the status message starts at a prompt and the
 * set of completed steps starts empty.
 */
package net.lanvilin.manager.client.club.ui.registration;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.dto.CompetitionDto;

/**
 * Shared state for the inscription wizard: current step, selected competition, and registration drafts.
 */
public final class RegisterCompetitionFlowViewObject {

	private final ObjectProperty<RegisterCompetitionFlowStep> currentStep =
			new SimpleObjectProperty<>(RegisterCompetitionFlowStep.COMPETITION);

	private final ObjectProperty<CompetitionDto> selectedCompetition = new SimpleObjectProperty<>();

	private final ObservableList<Long> selectedCoachPersonIds = FXCollections.observableArrayList();

	private final ObservableList<Long> selectedCompetitorSelectionIds = FXCollections.observableArrayList();

	private final Map<Long, CompetitorRegistrationLeaf> competitorLeafBySelectionId = new HashMap<>();

	/**
	 * Filled with the same entries as coachAssignmentIdByPersonId on each coach assignment load,
	 * so it keeps what the server returned for that load.
	 */
	private final Map<Long, Long> initialCoachAssignmentIdByPersonId = new HashMap<>();

	/** Backend assignment ids keyed by coach person id. */
	private final Map<Long, Long> coachAssignmentIdByPersonId = new HashMap<>();

	/**
	 * Cleared on each participation load and by clearRegistrationSelections; the flow model never
	 * adds entries to it.
	 */
	private final Map<Long, Long> initialParticipationIdBySelectionId = new HashMap<>();

	/** Backend participation ids keyed by non-blank {@code codeAdherent}. */
	private final Map<String, Long> participationIdByCodeAdherent = new HashMap<>();

	private final StringProperty statusMessage =
			new SimpleStringProperty("Choisissez une compétition.");

	/**
	 * An EnumSet holds each step at most once. The flow model adds to it on Next and Finish and
	 * clears it only on cancel.
	 */
	private final EnumSet<RegisterCompetitionFlowStep> completedSteps =
			EnumSet.noneOf(RegisterCompetitionFlowStep.class);

	public ObjectProperty<RegisterCompetitionFlowStep> currentStepProperty() {
		return currentStep;
	}

	public ObjectProperty<CompetitionDto> selectedCompetitionProperty() {
		return selectedCompetition;
	}

	public ObservableList<Long> selectedCoachPersonIds() {
		return selectedCoachPersonIds;
	}

	public Map<Long, Long> coachAssignmentIdByPersonId() {
		return coachAssignmentIdByPersonId;
	}

	public ObservableList<Long> selectedCompetitorSelectionIds() {
		return selectedCompetitorSelectionIds;
	}

	public Map<Long, CompetitorRegistrationLeaf> competitorLeafBySelectionId() {
		return competitorLeafBySelectionId;
	}

	public Map<Long, Long> initialCoachAssignmentIdByPersonId() {
		return initialCoachAssignmentIdByPersonId;
	}

	public Map<String, Long> participationIdByCodeAdherent() {
		return participationIdByCodeAdherent;
	}

	public Map<Long, Long> initialParticipationIdBySelectionId() {
		return initialParticipationIdBySelectionId;
	}

	public StringProperty statusMessageProperty() {
		return statusMessage;
	}

	public EnumSet<RegisterCompetitionFlowStep> completedSteps() {
		return completedSteps;
	}

	/**
	 * Empties every selection list and id map but leaves the current step, competition, status and
	 * completed steps; cancel resets those separately. Clearing the two observable lists fires
	 * their listeners, which redraws the chrome.
	 */
	void clearRegistrationSelections() {
		selectedCoachPersonIds.clear();
		coachAssignmentIdByPersonId.clear();
		selectedCompetitorSelectionIds.clear();
		competitorLeafBySelectionId.clear();
		initialCoachAssignmentIdByPersonId.clear();
		initialParticipationIdBySelectionId.clear();
		participationIdByCodeAdherent.clear();
	}
}
