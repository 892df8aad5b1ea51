/*
 * Declares the typed wave items and wave types that the registration flow exchanges. NEXT carries
 * a step and a competition, FINISH and CANCEL carry only the step concerned, and
 * COMPETITOR_SELECTED carries a competitor draft.
 */
package net.lanvilin.manager.client.club.ui.registration;

import net.lanvilin.manager.dto.CompetitionDto;

import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Wave vocabulary for the registration flow.
 */
public final class RegisterCompetitionFlowWaves {

    public static final WaveItem<RegisterCompetitionFlowStep> STEP =
            new WaveItemBase<>() {};

    public static final WaveItem<CompetitionDto> COMPETITION =
            new WaveItemBase<>() {};

    public static final WaveItem<CompetitorDraft> COMPETITOR =
            new WaveItemBase<>() {};

    /**
     * A NEXT wave is declared with both STEP and COMPETITION, so a sender has to supply the
     * competition along with the step.
     */
    public static final WaveType NEXT = WBuilder.waveType("REGISTER_COMPETITION_FLOW_NEXT")
            .items(STEP, COMPETITION);

    /**
     * RegistrationValidationModel.finish sends this wave with STEP set to VALIDATION.
     */
    public static final WaveType FINISH = WBuilder.waveType("REGISTER_COMPETITION_FLOW_FINISH")
            .items(STEP);

    public static final WaveType CANCEL = WBuilder.waveType("REGISTER_COMPETITION_FLOW_CANCEL")
            .items(STEP);

    /** Carries the competitor concerned by a selection. */
    public static final WaveType COMPETITOR_SELECTED = WBuilder.waveType("REGISTER_COMPETITION_COMPETITOR_SELECTED")
            .items(COMPETITOR);

    /**
     * The private constructor keeps the class from being instantiated, since it only holds
     * constants.
     */
    private RegisterCompetitionFlowWaves() {
        // Utility class
    }
}
