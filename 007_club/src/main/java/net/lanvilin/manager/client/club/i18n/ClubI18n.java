/*
 * Loads UTF-8 properties bundles for the club client from this class's module resources, one file
 * per section inside a language folder chosen from the user.language system property. text() wraps
 * bundle() and falls back to the key itself when the entry is absent. Each call reads the file
 * again, because nothing is cached.
 */
package net.lanvilin.manager.client.club.i18n;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/** Club client properties resolver. */
public final class ClubI18n {

    private static final String BASE_NAME = "net.lanvilin.manager.client.club.i18n.messages";

    private ClubI18n() {
    }

    public static ResourceBundle bundle(final String section) {
        var locale = resolveLocale();
        // Example: language "fr" and section "club" give
        // net/lanvilin/manager/client/club/i18n/messages/fr/club.properties.
        var resourcePath = BASE_NAME.replace('.', '/') + "/"
                + locale.getLanguage() + "/" + section + ".properties";
        try (var stream = ClubI18n.class.getModule().getResourceAsStream(resourcePath)) {
            if (stream == null) {
                // This exception is caught just below and wrapped again with the "Unable to load"
                // message.
                throw new IllegalStateException("Missing i18n bundle: " + resourcePath);
            }
            // The explicit UTF-8 reader decides how accented text in the file is decoded.
            try (var reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                return new PropertyResourceBundle(reader);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Unable to load i18n bundle: " + resourcePath, e);
        }
    }

    public static String text(final String section, final String key) {
        try {
            return bundle(section).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    private static Locale resolveLocale() {
        // An unset property or any language other than fr or es gives English.
        var language = System.getProperty("user.language", "").trim().toLowerCase(Locale.ROOT);
        return switch (language) {
            case "fr" -> Locale.FRENCH;
            case "es" -> Locale.forLanguageTag("es");
            default -> Locale.ENGLISH;
        };
    }
}
