/*
 * Derives a member's season age category from the birth year alone, maps free-text category labels
 * to a canonical set, and compares a stored label with the computed one. computeCategory checks
 * its inputs and delegates to computeFromBirthYear, whose brackets use the season year minus the
 * birth year. normalizeLabel reduces spelling variants to a key and looks it up in a map. In the
 * helpers below, the form prefers the stored label, display prefers the computed one, and a
 * mismatch needs both and a disagreement.
 */
package net.lanvilin.manager.util;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * FFKDA season age categories derived from the season year and the member's birth year.
 */
public final class FfkdaAgeCategorySupport {

	public static final String MINI_POUSSIN = "Mini poussin";
	public static final String POUSSIN = "Poussin";
	public static final String PUPILLE = "Pupille";
	public static final String BENJAMIN = "Benjamin";
	public static final String MINIME = "Minime";
	public static final String CADET = "Cadet";
	public static final String JUNIOR = "Junior";
	public static final String ESPOIRS = "Espoirs";
	public static final String SENIOR = "Senior";
	public static final String VETERAN_1 = "Veteran 1";
	public static final String VETERAN_2 = "Veteran 2";
	public static final String VETERAN_3 = "Veteran 3";
	public static final String VETERAN_4 = "Veteran 4";
	public static final String VETERAN_5 = "Veteran 5";

	/**
	 * Ordered from the youngest bracket to the oldest.
	 */
	public static final List<String> ALL_CHOICES = List.of(
			MINI_POUSSIN,
			POUSSIN,
			PUPILLE,
			BENJAMIN,
			MINIME,
			CADET,
			JUNIOR,
			ESPOIRS,
			SENIOR,
			VETERAN_1,
			VETERAN_2,
			VETERAN_3,
			VETERAN_4,
			VETERAN_5);

	/**
	 * Keys are labels in upper case with spaces and punctuation removed, so "Vétéran 2" becomes
	 * "VETERAN2". A bare "VETERAN" maps to Senior, and both the singular and plural Espoirs forms
	 * are accepted.
	 */
	private static final Map<String, String> CANONICAL_BY_KEY = Map.ofEntries(
			Map.entry("MINIPOUSSIN", MINI_POUSSIN),
			Map.entry("POUSSIN", POUSSIN),
			Map.entry("PUPILLE", PUPILLE),
			Map.entry("BENJAMIN", BENJAMIN),
			Map.entry("MINIME", MINIME),
			Map.entry("CADET", CADET),
			Map.entry("JUNIOR", JUNIOR),
			Map.entry("ESPOIR", ESPOIRS),
			Map.entry("ESPOIRS", ESPOIRS),
			Map.entry("SENIOR", SENIOR),
			Map.entry("VETERAN", SENIOR),
			Map.entry("VETERAN1", VETERAN_1),
			Map.entry("VETERAN2", VETERAN_2),
			Map.entry("VETERAN3", VETERAN_3),
			Map.entry("VETERAN4", VETERAN_4),
			Map.entry("VETERAN5", VETERAN_5));

	private FfkdaAgeCategorySupport() {
	}

	/**
	 * Category from the birth year relative to {@code seasonYear}; empty without birth date, before 1900,
	 * or when the member is younger than the first category.
	 */
	public static Optional<String> computeCategory(LocalDate birthDate, int seasonYear) {
		// The youngest bracket starts at season year minus 5, so season Y with birth year Y-4
		// gives empty.
		if (birthDate == null || seasonYear < 1900 || birthDate.getYear() > seasonYear - 5) {
			return Optional.empty();
		}
		return Optional.of(computeFromBirthYear(birthDate.getYear(), seasonYear));
	}

	/** Maps legacy labels to FFKDA canonical labels. */
	public static String normalizeLabel(String raw) {
		if (raw == null || raw.isBlank()) {
			return "";
		}
		// Only É is turned into E before every other character outside A–Z and 0–9 is removed, so
		// other accented letters drop out of the key.
		String key = raw.strip().toUpperCase(Locale.ROOT)
				.replace('É', 'E')
				.replaceAll("[^A-Z0-9]", "");
		// Unknown keys fall back to the stripped input in title case, so "ABC DEF" becomes "Abc
		// def".
		return CANONICAL_BY_KEY.getOrDefault(key, titleCase(raw.strip()));
	}

	public static String categoryAgeForForm(String storedCategoryAge, LocalDate birthDate, Integer seasonYear) {
		// A stored value wins even if it disagrees with the birth date; the computed category is
		// only used when the stored one is blank.
		if (storedCategoryAge != null && !storedCategoryAge.isBlank()) {
			return normalizeLabel(storedCategoryAge);
		}
		if (birthDate != null && seasonYear != null) {
			return computeCategory(birthDate, seasonYear).orElse("");
		}
		return "";
	}

	public static String categoryMismatchHint(String storedCategoryAge, LocalDate birthDate, Integer seasonYear) {
		if (!categoryMismatch(storedCategoryAge, birthDate, seasonYear)) {
			return "";
		}
		// Reached only when categoryMismatch holds, so a computed category exists. A stored
		// "cadet" against a computed Minime gives "Catégorie attendue : Minime (saisi : Cadet)".
		return computeCategory(birthDate, seasonYear)
				.map(expected -> "Catégorie attendue : " + expected
						+ (storedCategoryAge != null && !storedCategoryAge.isBlank()
								? " (saisi : " + normalizeLabel(storedCategoryAge) + ")"
								: ""))
				.orElse("");
	}

	/**
	 * Whether the stored category matches the category computed from birth date and season year.
	 * Blank stored category is allowed.
	 * Legacy {@code Senior} is accepted when Espoirs, Senior or a Veteran category is computed.
	 */
	public static boolean matchesStored(String storedCategoryAge, LocalDate birthDate, int seasonYear) {
		Optional<String> computed = computeCategory(birthDate, seasonYear);
		// With nothing to check against, any stored value is accepted.
		if (computed.isEmpty()) {
			return true;
		}
		if (storedCategoryAge == null || storedCategoryAge.isBlank()) {
			return true;
		}
		String normStored = normalizeLabel(storedCategoryAge);
		String normComputed = computed.get();
		if (normStored.equalsIgnoreCase(normComputed)) {
			return true;
		}
		// A stored Senior passes for any computed Espoirs, Senior or Veteran, but not the reverse:
		// a stored Veteran 1 against a computed Senior fails.
		if (SENIOR.equalsIgnoreCase(normStored) && isAdultCategory(normComputed)) {
			return true;
		}
		return false;
	}

	public static boolean categoryMismatch(String storedCategoryAge, LocalDate birthDate, Integer seasonYear) {
		// Missing inputs or a blank stored label never count as a mismatch.
		if (birthDate == null || seasonYear == null
				|| storedCategoryAge == null || storedCategoryAge.isBlank()) {
			return false;
		}
		Optional<String> computed = computeCategory(birthDate, seasonYear);
		if (computed.isEmpty()) {
			return false;
		}
		return !matchesStored(storedCategoryAge, birthDate, seasonYear);
	}

	/**
	 * Category to display on cards/lists: computed when birth date is present, otherwise stored label.
	 */
	public static String displayCategory(String storedCategoryAge, LocalDate birthDate, Integer seasonYear) {
		if (birthDate != null && seasonYear != null) {
			Optional<String> computed = computeCategory(birthDate, seasonYear);
			if (computed.isPresent()) {
				return computed.get();
			}
		}
		if (storedCategoryAge != null && !storedCategoryAge.isBlank()) {
			return normalizeLabel(storedCategoryAge);
		}
		return "—";
	}

	/**
	 * Brackets by season year minus birth year: 5–6 Mini poussin, 7–8 Poussin, 9–10 Pupille, 11–12
	 * Benjamin, 13–14 Minime, 15–16 Cadet, 17–18 Junior, 19–21 Espoirs, 22–34 Senior, 35–45
	 * Veteran 1, 46–55 Veteran 2, 56–65 Veteran 3, 66–75 Veteran 4, and 76 or more Veteran 5.
	 */
	private static String computeFromBirthYear(int birthYear, int seasonYear) {
		if (birthYear == seasonYear - 5 || birthYear == seasonYear - 6) {
			return MINI_POUSSIN;
		}
		if (birthYear == seasonYear - 7 || birthYear == seasonYear - 8) {
			return POUSSIN;
		}
		if (birthYear == seasonYear - 9 || birthYear == seasonYear - 10) {
			return PUPILLE;
		}
		if (birthYear == seasonYear - 11 || birthYear == seasonYear - 12) {
			return BENJAMIN;
		}
		if (birthYear == seasonYear - 13 || birthYear == seasonYear - 14) {
			return MINIME;
		}
		if (birthYear == seasonYear - 15 || birthYear == seasonYear - 16) {
			return CADET;
		}
		if (birthYear == seasonYear - 17 || birthYear == seasonYear - 18) {
			return JUNIOR;
		}
		if (birthYear >= seasonYear - 21 && birthYear <= seasonYear - 19) {
			return ESPOIRS;
		}
		if (birthYear <= seasonYear - 76) {
			return VETERAN_5;
		}
		if (birthYear >= seasonYear - 75 && birthYear <= seasonYear - 66) {
			return VETERAN_4;
		}
		if (birthYear >= seasonYear - 65 && birthYear <= seasonYear - 56) {
			return VETERAN_3;
		}
		if (birthYear >= seasonYear - 55 && birthYear <= seasonYear - 46) {
			return VETERAN_2;
		}
		if (birthYear >= seasonYear - 45 && birthYear <= seasonYear - 35) {
			return VETERAN_1;
		}
		return SENIOR;
	}

	private static boolean isAdultCategory(String category) {
		// Any label starting with VETERAN, in any case, counts as adult.
		return ESPOIRS.equalsIgnoreCase(category)
				|| SENIOR.equalsIgnoreCase(category)
				|| category.toUpperCase(Locale.ROOT).startsWith("VETERAN");
	}

	private static String titleCase(String value) {
		if (value.isEmpty()) {
			return value;
		}
		String lower = value.toLowerCase(Locale.ROOT);
		return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
	}
}
