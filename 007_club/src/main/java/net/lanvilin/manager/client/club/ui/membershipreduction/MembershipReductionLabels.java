/*
 * Turns reduction-type and status codes into display text. Type labels are fixed French strings,
 * while status labels are looked up in the club i18n "membership" section. A null code gives an
 * empty string, and an unknown code is returned unchanged.
 */
package net.lanvilin.manager.client.club.ui.membershipreduction;

import net.lanvilin.manager.client.club.i18n.ClubI18n;

public final class MembershipReductionLabels {

    /**
     * The i18n section that holds the status keys.
     */
    private static final String SECTION = "membership";

    private MembershipReductionLabels() {
    }

    public static String reductionTypeLabel(final String reductionType) {
        if (reductionType == null) {
            return "";
        }
        return switch (reductionType) {
            case "FIXED_AMOUNT" -> "Montant fixe";
            case "PERCENTAGE" -> "Pourcentage";
            default -> reductionType;
        };
    }

    public static String statusLabel(final String status) {
        if (status == null) {
            return "";
        }
        return switch (status) {
            case "ACTIVE" -> ClubI18n.text(SECTION, "status.ACTIVE");
            case "INACTIVE" -> ClubI18n.text(SECTION, "status.INACTIVE");
            default -> status;
        };
    }
}
