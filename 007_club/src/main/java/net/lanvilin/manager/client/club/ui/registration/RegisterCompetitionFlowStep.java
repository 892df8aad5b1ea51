package net.lanvilin.manager.client.club.ui.registration;

import org.jrebirth.af.api.ui.Model;

/**
 * Sub-steps of the competition registration flow.
 */
public enum RegisterCompetitionFlowStep {

	/** Competition selection list. */
	COMPETITION("Compétition", CompetitionSelectionModel.class),

	/** Club coach assignment step. */
	COACHES("Coaches", CoachRegistrationModel.class),

	/** Competitor pre-registration step. */
	COMPETITORS("Compétiteurs", CompetitorPreRegistrationModel.class),

	/** Validation and submission recap step. */
	VALIDATION("Validation", RegistrationValidationModel.class);

	/**
	 * Declaration order fixes both the navigation order and the bar order. Reordering the
	 * constants changes both.
	 */
	private final String label;

	private final Class<? extends Model> modelClass;

	RegisterCompetitionFlowStep(final String label, final Class<? extends Model> modelClass) {
		this.label = label;
		this.modelClass = modelClass;
	}

	public String label() {
		return label;
	}

	public Class<? extends Model> modelClass() {
		return modelClass;
	}

	/**
	 * Next or same step.
	 *
	 * @return next step
	 */
	public RegisterCompetitionFlowStep next() {
		int i = ordinal() + 1;
		// Clamped at the ends, so next() on VALIDATION and previous() on COMPETITION return the
		// same step.
		return i >= values().length ? this : values()[i];
	}

	/**
	 * Previous or same step.
	 *
	 * @return previous step
	 */
	public RegisterCompetitionFlowStep previous() {
		int i = ordinal() - 1;
		return i < 0 ? this : values()[i];
	}

	/**
	 * 1-based index for the shared {@link net.lanvilin.manager.client.common.ui.widget.WorkflowStepBar}.
	 *
	 * @return step index from 1
	 */
	public int barIndex() {
		// COMPETITION is 1 and VALIDATION is 4. The view maps a clicked index back with idx - 1.
		return ordinal() + 1;
	}
}
