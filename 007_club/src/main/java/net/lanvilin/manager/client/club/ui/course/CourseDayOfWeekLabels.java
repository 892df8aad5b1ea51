package net.lanvilin.manager.client.club.ui.course;

import net.lanvilin.manager.client.club.i18n.ClubI18n;

/**
 * Libellés affichage pour les codes {@link java.time.DayOfWeek#name()} ({@code day.*} en i18n).
 */
public final class CourseDayOfWeekLabels {

    private static final String SECTION = "course";

    private CourseDayOfWeekLabels() {
    }

    /**
     * @param dayOfWeek nom stable (ex. {@code MONDAY}), ou vide si inconnu
     */
    public static String label(final String dayOfWeek) {
        // Null or blank codes give an empty label.
        if (dayOfWeek == null || dayOfWeek.isBlank()) {
            return "";
        }
        final String key = "day." + dayOfWeek;
        final String text = ClubI18n.text(SECTION, key);
        // When the text equals its key, no translation was found, so the raw code is kept; for
        // example "MONDAY" stays "MONDAY".
        return key.equals(text) ? dayOfWeek : text;
    }
}
