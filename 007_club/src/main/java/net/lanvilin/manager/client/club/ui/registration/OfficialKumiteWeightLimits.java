/*
 * Holds reference kumite weight brackets for each age category and checks a weight against them.
 * Each lookup first matches the age category, ignoring case, to one of the listed names, then
 * reads that category's brackets. labelsFor joins the bracket labels for display, and accepts
 * tests whether any bracket contains the weight. Each bracket is open at the bottom and closed at
 * the top, and is built by the upTo, between and over factories.
 */
package net.lanvilin.manager.client.club.ui.registration;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Limites de poids officielles de référence pour la saisie des compétiteurs kumite.
 *
 * La clé est toujours la catégorie d'âge normalisée (ex : "Junior").
 */
public final class OfficialKumiteWeightLimits {

    /**
     * normalize tries names in this order. The map keys must use exactly these spellings, or
     * lookups miss.
     */
    public static final List<String> AGE_CATEGORIES = List.of(
            "Pupille",
            "Benjamin",
            "Minime",
            "Cadet",
            "Junior",
            "Senior",
            "Veteran");

    /**
     * Within each age category the brackets are listed in ascending order and neighbours share a
     * bound, so together they cover every positive weight; for Pupille that is up to 25, 25 to 30,
     * 30 to 35, then over 35.
     */
    private static final Map<String, List<WeightLimit>> LIMITS_BY_AGE_CATEGORY = Map.of(
            "Pupille", List.of(
                    WeightLimit.upTo(25),
                    WeightLimit.between(25, 30),
                    WeightLimit.between(30, 35),
                    WeightLimit.over(35)),
            "Benjamin", List.of(
                    WeightLimit.upTo(30),
                    WeightLimit.between(30, 35),
                    WeightLimit.between(35, 40),
                    WeightLimit.over(40)),
            "Minime", List.of(
                    WeightLimit.upTo(35),
                    WeightLimit.between(35, 40),
                    WeightLimit.between(40, 45),
                    WeightLimit.between(45, 50),
                    WeightLimit.over(50)),
            "Cadet", List.of(
                    WeightLimit.upTo(52),
                    WeightLimit.between(52, 57),
                    WeightLimit.between(57, 63),
                    WeightLimit.between(63, 70),
                    WeightLimit.over(70)),
            "Junior", List.of(
                    WeightLimit.upTo(55),
                    WeightLimit.between(55, 61),
                    WeightLimit.between(61, 68),
                    WeightLimit.between(68, 76),
                    WeightLimit.over(76)),
            "Senior", List.of(
                    WeightLimit.upTo(60),
                    WeightLimit.between(60, 67),
                    WeightLimit.between(67, 75),
                    WeightLimit.between(75, 84),
                    WeightLimit.over(84)),
            "Veteran", List.of(
                    WeightLimit.upTo(67),
                    WeightLimit.between(67, 75),
                    WeightLimit.between(75, 84),
                    WeightLimit.over(84)));

    private OfficialKumiteWeightLimits() {
    }

    public static List<WeightLimit> limitsFor(final String ageCategory) {
        // An unknown or blank category gives an empty list, never null.
        return LIMITS_BY_AGE_CATEGORY.getOrDefault(normalize(ageCategory), List.of());
    }

    public static String labelsFor(final String ageCategory) {
        final List<WeightLimit> limits = limitsFor(ageCategory);
        if (limits.isEmpty()) {
            // Returned when the category is unknown or blank.
            return "Aucune limite configuree";
        }
        // For "junior" this gives "-55 kg, +55 / -61 kg, +61 / -68 kg, +68 / -76 kg, +76 kg".
        return String.join(", ", limits.stream().map(WeightLimit::label).toList());
    }

    public static boolean accepts(final String ageCategory, final double weightKg) {
        // Zero and negative weights are refused before any bracket is checked, so an unset 0 kg
        // fails even against an upTo bracket. An unknown category also fails, because it has no
        // brackets.
        if (weightKg <= 0) {
            return false;
        }
        return limitsFor(ageCategory).stream().anyMatch(limit -> limit.accepts(weightKg));
    }

    private static String normalize(final String ageCategory) {
        if (ageCategory == null || ageCategory.isBlank()) {
            return "";
        }
        // Case and surrounding spaces are ignored, so " SENIOR " becomes "Senior". An unknown
        // value comes back stripped with its case kept, and then misses the map; "Vétéran" with
        // accents does not match "Veteran".
        final String raw = ageCategory.strip().toLowerCase(Locale.ROOT);
        for (final String known : AGE_CATEGORIES) {
            if (known.toLowerCase(Locale.ROOT).equals(raw)) {
                return known;
            }
        }
        return ageCategory.strip();
    }

    public record WeightLimit(
            Double minExclusiveKg,
            Double maxInclusiveKg,
            String label) {

        static WeightLimit upTo(final double maxInclusiveKg) {
            return new WeightLimit(null, maxInclusiveKg, "-" + format(maxInclusiveKg) + " kg");
        }

        static WeightLimit between(final double minExclusiveKg, final double maxInclusiveKg) {
            return new WeightLimit(minExclusiveKg, maxInclusiveKg,
                    "+" + format(minExclusiveKg) + " / -" + format(maxInclusiveKg) + " kg");
        }

        static WeightLimit over(final double minExclusiveKg) {
            return new WeightLimit(minExclusiveKg, null, "+" + format(minExclusiveKg) + " kg");
        }

        boolean accepts(final double weightKg) {
            // A weight exactly on a shared bound falls in the lower bracket: for Benjamin, 30 kg
            // matches "-30 kg" but not "+30 / -35 kg". NaN fails every comparison, so no bracket
            // accepts it.
            final boolean minOk = minExclusiveKg == null || weightKg > minExclusiveKg;
            final boolean maxOk = maxInclusiveKg == null || weightKg <= maxInclusiveKg;
            return minOk && maxOk;
        }

        private static String format(final double value) {
            // Whole numbers print without a decimal part, so 25.0 gives "25", while 52.5 would
            // give "52.5".
            return value == Math.rint(value) ? Integer.toString((int) value) : Double.toString(value);
        }
    }
}
