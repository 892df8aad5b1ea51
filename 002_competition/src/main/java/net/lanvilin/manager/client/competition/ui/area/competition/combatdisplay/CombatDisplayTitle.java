/*
 * Turns a raw phase code and a category name into the one-line public title. The phase is split on
 * underscores and title-cased. The category is cut before any "TATAMI" and stripped of trailing
 * separators.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.combatdisplay;

import java.util.Locale;

/**
 * Titre d'affichage public : phase + catégorie (sans le tatami).
 */
final class CombatDisplayTitle {

    private CombatDisplayTitle() {
    }

    /**
     * @param phase        phase du combat (ex. {@code KUMITE_POULES_PRELIMINAIRES})
     * @param categoryName nom catégorie, éventuellement avec « TATAMI n » en fin
     * @return phase mise en forme puis catégorie, séparées par un espace
     */
    static String format(final String phase, final String categoryName) {
        // For example, "KUMITE_POULES_PRELIMINAIRES" with "MINIME · TATAMI 1" gives "Kumite Poules
        // Preliminaires MINIME". If either part comes out empty, the other is returned alone, with
        // no stray space.
        final String phaseLabel = formatPhase(phase);
        final String category = categoryWithoutTatami(categoryName);
        if (phaseLabel.isEmpty()) {
            return category;
        }
        if (category.isEmpty()) {
            return phaseLabel;
        }
        return phaseLabel + " " + category;
    }

    private static String formatPhase(final String phase) {
        if (phase == null || phase.isBlank()) {
            return "";
        }
        // Lower-cases with Locale.FRENCH, then turns underscores into spaces, which the loop
        // treats as word starts.
        final String normalized = phase.trim().toLowerCase(Locale.FRENCH).replace('_', ' ');
        final StringBuilder out = new StringBuilder();
        boolean wordStart = true;
        for (int i = 0; i < normalized.length(); i++) {
            final char c = normalized.charAt(i);
            // Runs of spaces are copied as they are; only the two ends are trimmed afterwards.
            if (Character.isWhitespace(c)) {
                wordStart = true;
                out.append(c);
            } else if (wordStart) {
                out.append(Character.toTitleCase(c));
                wordStart = false;
            } else {
                out.append(c);
            }
        }
        return out.toString().trim();
    }

    private static String categoryWithoutTatami(final String categoryName) {
        if (categoryName == null || categoryName.isBlank()) {
            return "";
        }
        String name = categoryName.trim();
        final int tatamiIdx = indexOfIgnoreCase(name, "TATAMI");
        if (tatamiIdx >= 0) {
            name = name.substring(0, tatamiIdx).trim();
        }
        // Loops so that stacked separators are all removed: "A - / TATAMI 2" becomes "A - /", then
        // "A -", then "A".
        while (name.endsWith("·") || name.endsWith("-") || name.endsWith("/")) {
            name = name.substring(0, name.length() - 1).trim();
        }
        return name;
    }

    private static int indexOfIgnoreCase(final String haystack, final String needle) {
        return haystack.toUpperCase(Locale.ROOT).indexOf(needle.toUpperCase(Locale.ROOT));
    }
}
