package net.lanvilin.manager.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Clé de tri des codes diplôme (grades) : comparée en ordre alphabétique, elle suit l'ordre naturel des codes
 * (« 2 » avant « 10 »), un grade absent venant en premier.
 */
public final class GradeDiplomeCodeSortSupport {

    /** Clé d'un grade non renseigné (avant tout code). */
    private static final String NO_GRADE_KEY = "000";

    /** Largeur minimale des nombres contenus dans un code. */
    private static final int NUMBER_WIDTH = 3;

    private static final Pattern DIGITS = Pattern.compile("\\d+");

    private GradeDiplomeCodeSortSupport() {
    }

    /**
     * @param diplomeCode code diplôme (peut être {@code null})
     * @return code en majuscules dont chaque nombre est complété de zéros à gauche sur trois chiffres,
     *         ou {@code "000"} sans code
     */
    public static String sortKey(final String diplomeCode) {
        if (diplomeCode == null || diplomeCode.isBlank()) {
            return NO_GRADE_KEY;
        }
        // Stripping and upper-casing with the root locale make case and surrounding spaces
        // irrelevant: " 2dan " and "2DAN" both give "002DAN".
        final Matcher matcher = DIGITS.matcher(diplomeCode.strip().toUpperCase(Locale.ROOT));
        final StringBuilder key = new StringBuilder();
        while (matcher.find()) {
            final String number = matcher.group();
            // Pads each number to three digits, so "2D" becomes "002D" and "10D" becomes "010D",
            // and "002D" then sorts first. Numbers of four or more digits are left as they are.
            // The replacement holds only digits, so appendReplacement sees no group references.
            matcher.appendReplacement(key, "0".repeat(Math.max(0, NUMBER_WIDTH - number.length())) + number);
        }
        matcher.appendTail(key);
        return key.toString();
    }
}
