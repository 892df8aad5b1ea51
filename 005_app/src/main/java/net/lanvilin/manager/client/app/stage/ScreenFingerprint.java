package net.lanvilin.manager.client.app.stage;

import java.util.Locale;
import java.util.Optional;

/**
 * Empreinte persistable d'un moniteur JavaFX : rôle, bornes et facteurs d'échelle.
 *
 * <p>
 * La clé sérialisée est une suite de valeurs séparées par {@code |}.
 * </p>
 *
 * @param index
 *            index dans {@link javafx.stage.Screen#getScreens()} au moment de la mémorisation
 * @param minX
 *            origine X (visual bounds)
 * @param minY
 *            origine Y (visual bounds)
 * @param width
 *            largeur visible
 * @param height
 *            hauteur visible
 * @param scaleX
 *            facteur d'échelle horizontal de sortie
 * @param scaleY
 *            facteur d'échelle vertical de sortie
 * @param primary
 *            vrai si l'écran était l'écran JavaFX principal
 */
public record ScreenFingerprint(int index, double minX, double minY, double width, double height, double scaleX,
        double scaleY, boolean primary) {

    /**
     * Sérialise l'empreinte en clé textuelle stable.
     *
     * @return clé persistable
     */
    public String key() {
        // Locale.ROOT forces '.' as the decimal separator, so parse can read the key back. Bounds
        // are rounded to whole pixels and scales to two decimals. For example, 1919.6 is stored as
        // "1920".
        return String.format(Locale.ROOT, "%d|%.0f|%.0f|%.0f|%.0f|%.2f|%.2f|%s", index, minX, minY, width, height,
                scaleX, scaleY, primary ? "P" : "S");
    }

    /**
     * Reconstruit une empreinte depuis une clé persistée.
     *
     * @param raw
     *            clé persistée (peut être {@code null})
     * @return empreinte reconstruite si parsable
     */
    public static Optional<ScreenFingerprint> parse(final String raw) {
        // Returns empty when the input is null or blank.
        if (raw == null || raw.isBlank()) {
            return Optional.empty();
        }
        // The key must split into exactly 8 fields. split drops trailing empty fields, so a key
        // ending in "|" has fewer than 8.
        final String[] parts = raw.trim().split("\\|");
        if (parts.length != 8) {
            return Optional.empty();
        }
        try {
            // Any last field other than "P" (case-insensitive) reads as a non-primary screen.
            return Optional.of(new ScreenFingerprint(Integer.parseInt(parts[0]), Double.parseDouble(parts[1]),
                    Double.parseDouble(parts[2]), Double.parseDouble(parts[3]), Double.parseDouble(parts[4]),
                    Double.parseDouble(parts[5]), Double.parseDouble(parts[6]), "P".equalsIgnoreCase(parts[7])));
        } catch (final NumberFormatException ex) {
            // A field that is not a number gives empty instead of throwing.
            return Optional.empty();
        }
    }

    /**
     * Score de correspondance (plus haut = meilleur match). Compare primairement la géométrie puis
     * l'échelle, le rôle et l'index.
     *
     * @param other
     *            empreinte candidate
     * @return score de correspondance
     */
    public int matchScore(final ScreenFingerprint other) {
        if (other == null) {
            return 0;
        }
        int score = 0;
        // Geometry scores 100, scale 20, role 10 and index 5. For example, the same bounds and
        // scale on a different index with the same role give 130.
        if (nearlyEqual(minX, other.minX) && nearlyEqual(minY, other.minY) && nearlyEqual(width, other.width)
                && nearlyEqual(height, other.height)) {
            score += 100;
        }
        if (nearlyEqual(scaleX, other.scaleX) && nearlyEqual(scaleY, other.scaleY)) {
            score += 20;
        }
        if (primary == other.primary) {
            score += 10;
        }
        if (index == other.index) {
            score += 5;
        }
        return score;
    }

    private static boolean nearlyEqual(final double a, final double b) {
        // The 0.6 tolerance absorbs the at most 0.5 rounding that key() applies to bounds. A
        // stored 1920 still matches a live 1919.6, a difference of 0.4.
        return Math.abs(a - b) < 0.6;
    }
}
