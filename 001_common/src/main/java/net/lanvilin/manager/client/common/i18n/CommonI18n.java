/*
 * Loads translated message bundles, one per section, from UTF-8 properties files inside this
 * module. The language folder comes from the JVM "user.language" property. bundle builds the
 * resource path and parses the file. text wraps bundle and returns the key itself when that key is
 * absent. Nothing is cached, so every call reads and parses the file again.
 */
package net.lanvilin.manager.client.common.i18n;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * I18n simple : bundles par section et par langue, lus en UTF-8 depuis les ressources du module.
 */
public final class CommonI18n {

	private static final String BASE_NAME = "net.lanvilin.manager.client.common.i18n.messages";

	private CommonI18n() {
	}

	public static ResourceBundle bundle(final String section) {
		final Locale locale = resolveLocale();
		final String language = locale.getLanguage();
		// For section "menu" under French, this gives
		// net/lanvilin/manager/client/common/i18n/messages/fr/menu.properties.
		final String resourcePath = BASE_NAME.replace('.', '/') + "/" + language + "/" + section + ".properties";

		// The lookup goes through this class's module, so the file must be packaged in that
		// module; a null stream means it was not found there.
		try (final InputStream in = CommonI18n.class.getModule().getResourceAsStream(resourcePath)) {
			if (in == null) {
				throw new IllegalStateException("Missing i18n bundle: " + resourcePath);
			}
			try (final InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				return new PropertyResourceBundle(reader);
			}
		}
		catch (final Exception exception) {
			// This catch also catches the IllegalStateException thrown above for a missing file,
			// so that one ends up wrapped as the cause of a second IllegalStateException.
			throw new IllegalStateException("Unable to load i18n bundle: " + resourcePath, exception);
		}
	}

	public static String text(final String section, final String key) {
		try {
			// Only a missing key is tolerated here; a missing or unreadable bundle file still
			// propagates as IllegalStateException.
			return bundle(section).getString(key);
		}
		catch (final MissingResourceException ignored) {
			return key;
		}
	}

	private static Locale resolveLocale() {
		// The value is trimmed and lower-cased, so " FR " resolves to French; an unset property or
		// any language other than fr or es falls back to English.
		final String language = System.getProperty("user.language", "").trim().toLowerCase(Locale.ROOT);
		return switch (language) {
			case "fr" -> Locale.FRENCH;
			case "es" -> Locale.forLanguageTag("es");
			default -> Locale.ENGLISH;
		};
	}
}
