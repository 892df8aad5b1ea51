/*
 * Turns membership option field names and stored codes into display text looked up through
 * ClubI18n under the "membership" section. A null code gives an empty string, and a code without a
 * translation is returned unchanged.
 */
package net.lanvilin.manager.client.club.ui.membershipoption;

import net.lanvilin.manager.client.club.i18n.ClubI18n;

/** UI labels for membership option fields and FxoObject enums. */
public final class MembershipOptionLabels {

    private static final String SECTION = "membership";

    private MembershipOptionLabels() {
    }

    public static String selectionGroupLabel() {
        return ClubI18n.text(SECTION, "selectionGroup.label");
    }

    public static String selectionGroupInfo() {
        return ClubI18n.text(SECTION, "selectionGroup.info");
    }

    public static String optionTypeLabel(final String optionType) {
        if (optionType == null) {
            return "";
        }
        // Only FIXED_PRICE has a translation; any other type, for example "OTHER", is shown as
        // "OTHER".
        return switch (optionType) {
            case "FIXED_PRICE" -> ClubI18n.text(SECTION, "optionType.FIXED_PRICE");
            default -> optionType;
        };
    }

    public static String statusLabel(final String status) {
        if (status == null) {
            return "";
        }
        // ACTIVE and INACTIVE are translated; other status codes are shown as stored.
        return switch (status) {
            case "ACTIVE" -> ClubI18n.text(SECTION, "status.ACTIVE");
            case "INACTIVE" -> ClubI18n.text(SECTION, "status.INACTIVE");
            default -> status;
        };
    }
}
