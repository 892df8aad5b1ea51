package net.lanvilin.manager.client.competition.ui.area.competition.katapublic;

import net.lanvilin.manager.client.common.publicdisplay.flow.KataMatchupAnimStep;
import net.lanvilin.manager.client.common.publicdisplay.flow.KataPublicPhase;

/** Pure mapping from public-display flow state to the display-cut broadcast background asset. */
public final class KataPublicBackgroundResolver {

    private KataPublicBackgroundResolver() { }

    /**
     * @param phase   current public-screen phase
     * @param step    current matchup animation step, used during {@code MATCHUP_ANIM}
     * @param akaWins winner colour, used during {@code WINNER}
     * @return background image enum for the requested public state
     */
    public static KataPublicImages resolve(final KataPublicPhase phase, final KataMatchupAnimStep step, final boolean akaWins) {
        // A null phase falls back to the next-bout background.
        if (phase == null) {
            return KataPublicImages.NEXT_BOUT;
        }

        // A switch expression with no default: adding a phase constant stops compilation here
        // until it is mapped.
        return switch (phase) {
            case NEXT_BOUT -> KataPublicImages.NEXT_BOUT;
            case MATCHUP_ANIM -> resolveMatchup(step);
            case PERFORMANCE_AKA -> KataPublicImages.AKA_TIMER;
            case WAITING_SCORE_AFTER_AKA -> KataPublicImages.AKA_WAITING_NOTES;
            case PERFORMANCE_AO -> KataPublicImages.AO_TIMER;
            case WAITING_SCORE_AFTER_AO -> KataPublicImages.AO_WAITING_NOTES;
            case RESULTS_REVEAL -> KataPublicImages.VS_SPLIT;
            // akaWins is only consulted in this phase.
            case WINNER -> akaWins ? KataPublicImages.AKA_WINS : KataPublicImages.AO_WINS;
        };
    }

    private static KataPublicImages resolveMatchup(final KataMatchupAnimStep step) {
        // A null step gets the same background as SHOW_AKA.
        if (step == null) {
            return KataPublicImages.AKA_INTRO;
        }

        return switch (step) {
            case SHOW_AKA -> KataPublicImages.AKA_INTRO;
            case SHOW_VS -> KataPublicImages.VS;
            case SHOW_AO -> KataPublicImages.AO_INTRO;
            case SHOW_BOTH -> KataPublicImages.VS_SPLIT;
        };
    }
}
