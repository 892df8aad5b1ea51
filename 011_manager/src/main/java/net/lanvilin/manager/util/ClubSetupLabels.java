/*
 * Maps setup-step status codes and group keys to French display labels; lookups are exact and
 * case-sensitive, unknown values are returned unchanged, and null yields an empty string.
 */
package net.lanvilin.manager.util;

public final class ClubSetupLabels {

    private ClubSetupLabels() {
    }

    public static String status(final String code) {
        if (code == null) {
            return "";
        }
        // So "done" in lower case is shown as "done", not "Fait".
        return switch (code) {
            case "DONE" -> "Fait";
            case "MISSING" -> "À faire";
            case "SKIPPABLE" -> "Facultatif";
            case "AVAILABLE" -> "Disponible";
            default -> code;
        };
    }

    public static String group(final String key) {
        if (key == null) {
            return "";
        }
        return switch (key) {
            case "identity" -> "Identité";
            case "planning" -> "Planning";
            case "offer" -> "Offre";
            case "finance" -> "Finance";
            default -> key;
        };
    }
}
