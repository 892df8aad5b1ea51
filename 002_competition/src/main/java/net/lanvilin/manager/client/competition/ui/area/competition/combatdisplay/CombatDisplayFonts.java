/*
 * Registers the bundled font files once, then picks a family for each text role on the combat
 * display. For each role it takes the first family in a preference list that the platform reports
 * as available, and uses "System" if none is. Every role method calls ensureLoaded first, so the
 * bundled families are registered before any lookup.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.combatdisplay;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javafx.scene.text.Font;

/** Chargement des polices embarquees avec polices systeme en secours. */
final class CombatDisplayFonts {

    private static boolean loaded;

    private CombatDisplayFonts() {
    }

    static void ensureLoaded() {
        if (loaded) {
            return;
        }
        // The flag is set before loading, so a file that is missing or fails to load is not tried
        // again on later calls.
        loaded = true;
        load("Anton-Regular.ttf");
        load("Rajdhani-Bold.ttf");
        load("RobotoCondensed-Variable.ttf");
        load("Barlow-BlackItalic.ttf");
        load("BarlowCondensed-ExtraBoldItalic.ttf");
        load("RobotoMono-Bold.ttf");
    }

    static String displayHeavy() {
        ensureLoaded();
        return firstAvailable("Anton", "Archivo Black", "Impact", "Arial Black", "System");
    }

    static String headline() {
        ensureLoaded();
        return firstAvailable("Rajdhani", "Barlow", "Roboto Condensed", "Arial Narrow", "System");
    }

    static String penaltyHeadline() {
        ensureLoaded();
        return firstAvailable("Barlow Condensed", "Rajdhani", "Roboto Condensed", "Arial Narrow", "System");
    }

    static String penaltyRow() {
        ensureLoaded();
        return firstAvailable("Roboto Condensed", "Barlow Condensed", "Arial Narrow", "System");
    }

    static String timerMono() {
        ensureLoaded();
        return firstAvailable("Roboto Mono", "Consolas", "Courier New", "Lucida Console",
                "DejaVu Sans Mono", "Monospaced", "Monospace", "System");
    }

    private static String firstAvailable(final String... candidates) {
        // Font.getFamilies() is evaluated once, when the method reference is bound. Candidates are
        // tried in order, and "System" comes back if none match.
        return Arrays.stream(candidates)
                .filter(Font.getFamilies()::contains)
                .findFirst()
                .orElse("System");
    }

    private static void load(final String fileName) {
        try (InputStream in = CombatDisplayFonts.class.getResourceAsStream("/fonts/" + fileName)) {
            // A missing resource gives null and is skipped. Size 12 applies only to the returned
            // Font, while the registered family can then be requested at any size.
            if (in != null) {
                Font.loadFont(in, 12);
            }
        } catch (final IOException ignored) {
            // Police optionnelle
        }
    }
}
