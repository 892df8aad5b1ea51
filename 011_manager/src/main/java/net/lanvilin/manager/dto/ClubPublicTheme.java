/*
 * Lists the public visual themes, each pairing a CSS key with a French UI label, and maps a stored
 * or typed value back to a theme. fromCssKeyOrName returns CLASSIC for null, blank or unrecognised
 * input.
 */
package net.lanvilin.manager.dto;

/**
 * Thème visuel public du club (clé CSS + libellé UI).
 */
public enum ClubPublicTheme {

    CLASSIC("classic", "Classique"),
    RED_WHITE("red-white", "Red & White");

    private final String cssKey;
    private final String labelFr;

    ClubPublicTheme(final String cssKey, final String labelFr) {
        this.cssKey = cssKey;
        this.labelFr = labelFr;
    }

    public String cssKey() {
        return cssKey;
    }

    public String labelFr() {
        return labelFr;
    }

    public static ClubPublicTheme fromCssKeyOrName(final String value) {
        if (value == null || value.isBlank()) {
            return CLASSIC;
        }
        // The value is trimmed, and every comparison that follows ignores case. For example, "
        // Red-White " becomes "Red-White", which matches the RED_WHITE CSS key in the loop below.
        String normalized = value.trim();
        // These aliases are checked before the loop and map to RED_WHITE. The two "sport" checks
        // are equivalent because both ignore case.
        if ("SPORT".equalsIgnoreCase(normalized)
                || "sport".equalsIgnoreCase(normalized)
                || "red&white".equalsIgnoreCase(normalized)) {
            return RED_WHITE;
        }
        // A value matches either the constant name (for example "RED_WHITE") or the CSS key (for
        // example "red-white").
        for (ClubPublicTheme theme : values()) {
            if (theme.name().equalsIgnoreCase(normalized) || theme.cssKey.equalsIgnoreCase(normalized)) {
                return theme;
            }
        }
        return CLASSIC;
    }

    /**
     * Returns the French label, so anything that renders a theme through toString shows
     * "Classique" or "Red & White", not the constant name.
     */
    @Override
    public String toString() {
        return labelFr;
    }
}
