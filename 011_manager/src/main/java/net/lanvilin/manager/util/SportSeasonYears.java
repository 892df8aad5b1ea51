package net.lanvilin.manager.util;

import java.time.LocalDate;
import java.time.Month;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Saisons sportives : une saison court du 1er septembre au 31 août et a pour clé
 * son année de début (2025 = saison 2025-2026).
 */
public final class SportSeasonYears {

    /** Premier mois d'une saison sportive. */
    private static final Month SEASON_START_MONTH = Month.SEPTEMBER;

    /** Nombre de saisons passées proposées par défaut dans les listes de choix. */
    private static final int PAST_SEASON_CHOICES = 2;

    /** Première année sur quatre chiffres d'une saisie (« 2025 », « 2025-2026 », « Saison 2025/2026 »). */
    private static final Pattern YEAR_INPUT = Pattern.compile("(?<!\\d)(\\d{4})(?!\\d)");

    private SportSeasonYears() {
    }

    /**
     * @param date date quelconque
     * @return année de début de la saison qui contient cette date
     */
    public static int sportSeasonYearForDate(final LocalDate date) {
        // September to December belong to the season that starts that year, January to August to
        // the season before: 2025-08-31 gives 2024, 2025-09-01 gives 2025.
        return date.getMonthValue() >= SEASON_START_MONTH.getValue() ? date.getYear() : date.getYear() - 1;
    }

    /** @return saison en cours (année de début) */
    public static int currentSeasonYear() {
        // LocalDate.now() reads the system clock in the default time zone, so the season changes
        // at midnight on 1 September, local time.
        return sportSeasonYearForDate(LocalDate.now());
    }

    /**
     * Saison sélectionnée par défaut dans les listes fondées sur les licences.
     *
     * @param today date du jour
     * @return saison qui contient cette date
     */
    public static int defaultLicenceListSeasonYear(final LocalDate today) {
        return sportSeasonYearForDate(today);
    }

    /** @return saison proposée par défaut pour l'enseignement (groupes, cours) : la saison en cours */
    public static int defaultTeachingSeasonYear() {
        return currentSeasonYear();
    }

    /** @return saison visée par les réinscriptions : celle qui suit la saison en cours */
    public static int renewalTargetSeasonYear() {
        // This is always the current season plus one, whatever the month. From 2025-09-01 to
        // 2026-08-31 it gives 2026.
        return currentSeasonYear() + 1;
    }

    /**
     * Saisons proposées autour d'une saison : la suivante, elle-même et les précédentes, de la plus récente à la plus
     * ancienne.
     *
     * @param seasonYear saison de référence
     * @return années de début des saisons proposées
     */
    public static List<Integer> seasonChoices(final int seasonYear) {
        final List<Integer> years = new ArrayList<>();
        // The loop counts down from the next season to PAST_SEASON_CHOICES seasons back. For 2025
        // it gives [2026, 2025, 2024, 2023], newest first.
        for (int year = seasonYear + 1; year >= seasonYear - PAST_SEASON_CHOICES; year--) {
            years.add(year);
        }
        return years;
    }

    /** @return saisons proposées par défaut dans les filtres, autour de la saison en cours */
    public static List<Integer> filterSeasonChoices() {
        return seasonChoices(currentSeasonYear());
    }

    /**
     * @param seasonYear année de début
     * @return plage de la saison, par exemple « 2025-2026 »
     */
    public static String formatSeasonRange(final int seasonYear) {
        // The start year must stay first, because parseSeasonYearInput keeps the first four-digit
        // group and so reads "2025-2026" back as 2025.
        return seasonYear + "-" + (seasonYear + 1);
    }

    /**
     * @param seasonYear année de début, ou {@code null}
     * @return libellé de la saison pour les formulaires, par exemple « Saison 2025-2026 » ; vide sans saison
     */
    public static String formatSeasonFormLabel(final Integer seasonYear) {
        return seasonYear == null ? "" : "Saison " + formatSeasonRange(seasonYear);
    }

    /**
     * Lit une saison saisie ou affichée : une année (« 2025 »), une plage (« 2025-2026 », « 2025/2026 ») ou un libellé
     * de formulaire (« Saison 2025-2026 »).
     *
     * @param input texte saisi
     * @return année de début de la saison, ou {@code null} si le texte n'en contient pas
     */
    public static Integer parseSeasonYearInput(final String input) {
        // Null and blank input give null, the same as text with no year in it.
        if (input == null || input.isBlank()) {
            return null;
        }
        final Matcher matcher = YEAR_INPUT.matcher(input);
        // Only a group of exactly four digits counts. "2025/2026" gives 2025, while "20252026" and
        // "25-26" give null.
        return matcher.find() ? Integer.valueOf(matcher.group(1)) : null;
    }
}
