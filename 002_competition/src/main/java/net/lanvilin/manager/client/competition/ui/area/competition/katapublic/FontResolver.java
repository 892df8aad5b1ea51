/*
 * Returns font family names for titles and info text, picking the first candidate that JavaFX
 * reports among its installed families. Before that it tries, once, to register two bundled font
 * files from the classpath. A missing file or a read error leaves only the installed fonts to
 * choose from, with "System" as the last resort.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.katapublic;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javafx.scene.text.Font;

/** Chooses display-cut broadcast fonts when available and falls back safely. */
public final class FontResolver {

    /**
     * Set after both load attempts, even when the files are missing, so loading is not retried. It
     * is only read and written inside the synchronized method.
     */
    private static boolean fontsLoaded;

    private FontResolver() { }

    public static String titleFont() {
        loadBroadcastFonts();
        return findFont("Barlow", "Montserrat", "Anton", "Impact", "Arial Black", "System");
    }

    public static String infoFont() {
        loadBroadcastFonts();
        return findFont("Barlow Condensed", "Bahnschrift SemiCondensed", "Roboto Condensed", "Arial Narrow", "System");
    }

    /** @param candidates ordered candidates from preferred choice to safest fallback */
    public static String findFont(final String... candidates) {
        // Candidates are checked in order and must match a family name exactly; an empty argument
        // list yields "System".
        return Arrays.stream(candidates)
                .filter(Font.getFamilies()::contains)
                .findFirst()
                .orElse("System");
    }

    private static synchronized void loadBroadcastFonts() {
        if (fontsLoaded) {
            return;
        }
        loadFont("Barlow-BlackItalic.ttf");
        loadFont("BarlowCondensed-ExtraBoldItalic.ttf");
        fontsLoaded = true;
    }

    private static void loadFont(final String fileName) {
        try (InputStream stream = fontStream(fileName)) {
            if (stream != null) {
                // The size here only serves the call; once registered, the family shows up in
                // getFamilies and can be used at any size.
                Font.loadFont(stream, 10d);
            }
        } catch (IOException ignored) {
            // System fonts are valid fallbacks; keep display generation resilient.
        }
    }

    private static InputStream fontStream(final String fileName) {
        InputStream stream = FontResolver.class.getResourceAsStream("/fonts/" + fileName);
        if (stream == null) {
            // This second classpath location is tried only when the first lookup finds nothing.
            stream = FontResolver.class.getResourceAsStream("/${resources.base.path}/fonts/" + fileName);
        }
        return stream;
    }
}
