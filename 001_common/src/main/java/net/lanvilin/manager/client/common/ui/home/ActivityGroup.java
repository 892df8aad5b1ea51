/*
 * Resolves a localized display name for a menu group of activities. It loads a UTF-8 properties
 * file from the classpath for the current language and looks up "activityGroup." plus the group
 * name. The raw name is returned when the locale lookup, the file or the key is unavailable. The
 * locale comes by reflection from a static locale() method when that class can be loaded,
 * otherwise from the JVM default. The bundle is read again on every call and nothing is cached.
 */
package net.lanvilin.manager.client.common.ui.home;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Menu group of activities.
 * @param name group name, also used as i18n key suffix.
 * @param activities activities of the group.
 */
public record ActivityGroup(String name, List<Activity> activities) {

    /**
     * Classpath prefix; the language code and "/navigation.properties" are appended, so language
     * "fr" gives this prefix + "fr/navigation.properties".
     */
    private static final String NAVIGATION_RESOURCE_PREFIX = "net/lanvilin/competition/i18n/messages/";

    /** Localized name from the navigation bundle of the current locale, falling back to the raw name. */
    public String displayName() {
        return navigationText("activityGroup." + name, name);
    }

    /**
     * Any RuntimeException, including the MissingResourceException that navigationBundle throws,
     * yields the fallback, so a missing file or key shows the raw group name.
     */
    private static String navigationText(final String key, final String fallback) {
        try {
            final ResourceBundle bundle = navigationBundle();
            return bundle.containsKey(key) ? bundle.getString(key) : fallback;
        } catch (final RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * Reads through the context class loader, and both streams are closed by try-with-resources.
     * Every failure, including a null stream, surfaces as MissingResourceException carrying the
     * resource path.
     */
    private static ResourceBundle navigationBundle() {
        final String language = locale().getLanguage();
        final String resourcePath = NAVIGATION_RESOURCE_PREFIX + language + "/navigation.properties";
        final ClassLoader loader = Thread.currentThread().getContextClassLoader();

        try (InputStream stream = loader.getResourceAsStream(resourcePath)) {
            if (stream == null) {
                throw new MissingResourceException("Missing navigation bundle", ActivityGroup.class.getName(), resourcePath);
            }
            try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                return new PropertyResourceBundle(reader);
            }
        } catch (final Exception e) {
            throw new MissingResourceException("Unable to load navigation bundle", ActivityGroup.class.getName(), resourcePath);
        }
    }

    /**
     * If the class or its static no-argument locale() method cannot be found or invoked
     * reflectively, the default locale is used.
     */
    private static Locale locale() {
        try {
            final Class<?> i18n = Class.forName("net.lanvilin.manager.client.app.i18n.CompetitionI18n");
            return (Locale) i18n.getMethod("locale").invoke(null);
        } catch (final ReflectiveOperationException ignored) {
            return Locale.getDefault();
        }
    }
}
