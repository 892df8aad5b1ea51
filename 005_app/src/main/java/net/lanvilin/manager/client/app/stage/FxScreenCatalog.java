package net.lanvilin.manager.client.app.stage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;

/**
 * Liste les moniteurs JavaFX disponibles et résout une clé d'écran persistée vers un
 * {@link ScreenInfo}. Les coordonnées utilisent les bornes « visual bounds » de JavaFX.
 */
public final class FxScreenCatalog {

    /**
     * Static helpers only; never instantiated.
     */
    private FxScreenCatalog() {
    }

    /**
     * Vue agrégée d'un moniteur : empreinte persistable + bornes + libellé humain.
     *
     * @param fingerprint
     *            empreinte de l'écran
     * @param visualBounds
     *            bornes visibles dans l'espace JavaFX
     * @param label
     *            libellé affichable
     */
    public record ScreenInfo(ScreenFingerprint fingerprint, Rectangle2D visualBounds, String label) {
    }

    /**
     * Liste tous les moniteurs visibles.
     *
     * @return liste non vide (écran fictif 1280×720 si aucun moniteur n'est rapporté)
     */
    public static List<ScreenInfo> listScreens() {
        // Screens are read fresh on every call, so plugging or unplugging a monitor shows up on
        // the next call.
        final List<Screen> screens = Screen.getScreens();
        final Screen primary = Screen.getPrimary();
        final List<ScreenInfo> result = new ArrayList<>();
        // Never returns an empty list. With no monitor reported, a 1280×720 screen at the origin
        // is used, with index 0, scale 1 and the primary role, so callers can always use get(0).
        if (screens == null || screens.isEmpty()) {
            final Rectangle2D fallback = new Rectangle2D(0, 0, 1280, 720);
            result.add(new ScreenInfo(new ScreenFingerprint(0, 0, 0, 1280, 720, 1, 1, true), fallback,
                    "Écran 1 (principal) — 1280×720"));
            return result;
        }
        for (int i = 0; i < screens.size(); i++) {
            final Screen screen = screens.get(i);
            final Rectangle2D bounds = screen.getVisualBounds();
            // The primary role is decided by equality with Screen.getPrimary(), not by list
            // position.
            final boolean isPrimary = screen.equals(primary);
            // The index is the position in Screen.getScreens() at this moment, so it can differ
            // after monitors are reordered.
            final ScreenFingerprint fp = new ScreenFingerprint(i, bounds.getMinX(), bounds.getMinY(), bounds.getWidth(),
                    bounds.getHeight(), screen.getOutputScaleX(), screen.getOutputScaleY(), isPrimary);
            result.add(new ScreenInfo(fp, bounds, labelFor(i, isPrimary, bounds)));
        }
        return result;
    }

    /**
     * Résout une clé persistée vers un écran actuellement branché.
     *
     * @param screenKey
     *            clé persistée
     * @param preferPrimaryFallback
     *            vrai si le secours doit être l'écran JavaFX principal
     * @return écran résolu
     */
    public static Optional<ScreenInfo> resolve(final String screenKey, final boolean preferPrimaryFallback) {
        final List<ScreenInfo> screens = listScreens();
        if (screens.isEmpty()) {
            return Optional.empty();
        }
        // A key that is null, blank or malformed falls through to the role-based fallback below.
        final Optional<ScreenFingerprint> wanted = ScreenFingerprint.parse(screenKey);
        if (wanted.isPresent()) {
            final ScreenFingerprint target = wanted.get();
            // Geometry alone is worth 100, and the other criteria add at most 35. A score of 100
            // or more therefore means the bounds match. When no screen reaches 100, the result is
            // empty, even if screens are connected. On equal scores, the earlier listed screen
            // wins.
            return screens.stream().max(Comparator.comparingInt(s -> s.fingerprint().matchScore(target)))
                    .filter(s -> s.fingerprint().matchScore(target) >= 100);
        }
        // This fallback returns the first primary screen, or the first listed screen if none is
        // marked primary.
        if (preferPrimaryFallback) {
            return screens.stream().filter(s -> s.fingerprint().primary()).findFirst()
                    .or(() -> Optional.of(screens.get(0)));
        }
        // This fallback returns the first non-primary screen, or the first listed screen when only
        // the primary exists.
        return screens.stream().filter(s -> !s.fingerprint().primary()).findFirst()
                .or(() -> Optional.of(screens.get(0)));
    }

    /**
     * Résout avec secours garanti sur le premier écran listé.
     *
     * @param screenKey
     *            clé persistée
     * @return écran toujours présent
     */
    public static ScreenInfo resolveOrPrimary(final String screenKey) {
        // If the key parses but matches no screen, the result is the first listed screen, which is
        // not necessarily the primary.
        return resolve(screenKey, true).orElseGet(() -> listScreens().get(0));
    }

    /**
     * Résout avec secours garanti sur le premier écran secondaire (ou le premier disponible).
     *
     * @param screenKey
     *            clé persistée
     * @return écran toujours présent
     */
    public static ScreenInfo resolveOrSecondary(final String screenKey) {
        return resolve(screenKey, false).orElseGet(() -> listScreens().get(0));
    }

    private static String labelFor(final int index, final boolean primary, final Rectangle2D bounds) {
        final String role = primary ? "principal" : "secondaire";
        // Locale.ROOT keeps the number format stable. The index is shown one-based, so screen 0 is
        // labelled "Écran 1".
        return String.format(java.util.Locale.ROOT, "Écran %d (%s) — %.0f×%.0f @ (%.0f,%.0f)", index + 1, role,
                bounds.getWidth(), bounds.getHeight(), bounds.getMinX(), bounds.getMinY());
    }
}
