/*
 * Turns the four coach qualification codes into French display text, and gives an empty string for
 * null.
 */
package net.lanvilin.manager.client.common.ui.clubcoachhabilitation;

/** Libellés FR pour les valeurs de qualification coach. */
public final class CoachQualificationLabels {

    private CoachQualificationLabels() {
    }

    public static String label(final String qualification) {
        if (qualification == null) {
            return "";
        }
        return switch (qualification) {
            case "COACH_NATIONAL_A" -> "Coach national A";
            case "COACH_NATIONAL_B" -> "Coach national B";
            case "COACH_LIGUE" -> "Coach ligue";
            case "COACH_DEPARTEMENTAL" -> "Coach départemental";
            // Any other code is shown unchanged, so new codes still display instead of vanishing.
            default -> qualification;
        };
    }
}
