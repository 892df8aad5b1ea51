package net.lanvilin.manager.client.app.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Optional;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Textes de l'application par section et par langue (anglais, français, espagnol), lus en UTF-8 depuis
 * {@code net/lanvilin/competition/i18n/messages/<langue>/<section>.properties} (chemin que lit aussi
 * le menu des groupes d'activités de net.lanvilin.manager.client.common).
 *
 * <p>Une clé absente (ou un fichier absent) rend la clé elle-même. La langue courante se change par
 * {@link #setLocale(Locale)} : les liaisons de {@link #binding(String, String, Object...)} suivent, et
 * les actions enregistrées par {@link #onLocaleChange(Runnable)} sont lancées.</p>
 */
public final class CompetitionI18n {

    private static final String BASE_PATH = "net/lanvilin/competition/i18n/messages/";

    private static final Locale SPANISH = Locale.forLanguageTag("es");

    private static final ObjectProperty<Locale> LOCALE = new SimpleObjectProperty<>(Locale.ENGLISH);

    /**
     * The cache is keyed by the full resource path and never evicted. Caching Optional.empty()
     * means a missing file is looked up only once, and every key in that section then returns the
     * key itself.
     */
    private static final Map<String, Optional<ResourceBundle>> BUNDLES = new ConcurrentHashMap<>();

    /**
     * Copy-on-write lets a listener register another listener while setLocale iterates, without
     * ConcurrentModificationException. Listeners are never removed.
     */
    private static final List<Runnable> LOCALE_LISTENERS = new CopyOnWriteArrayList<>();

    private CompetitionI18n() {
    }

    /**
     * @return langue courante (anglais, français ou espagnol)
     */
    public static Locale locale() {
        return LOCALE.get();
    }

    /**
     * Change la langue courante ; sans effet si elle ne change pas.
     *
     * @param locale nouvelle langue (ramenée à une langue prise en charge)
     */
    public static void setLocale(final Locale locale) {
        final Locale normalized = normalize(locale);
        // The comparison happens after normalizing, so asking for fr_CA while French is current
        // runs no listener.
        if (normalized.equals(LOCALE.get())) {
            return;
        }
        // The property is set before the listeners run, so they already read the new language
        // through text(). The bindings are invalidated by this set.
        LOCALE.set(normalized);
        for (final Runnable listener : LOCALE_LISTENERS) {
            listener.run();
        }
    }

    /**
     * Ramène une langue à l'une des langues prises en charge ; l'anglais par défaut.
     *
     * @param locale langue demandée, ou {@code null}
     * @return {@link Locale#FRENCH}, l'espagnol ou {@link Locale#ENGLISH}
     */
    public static Locale normalize(final Locale locale) {
        // Null and an empty language give English, and so does any unsupported language. For
        // example, "pt" maps to English.
        final String language = locale != null ? locale.getLanguage() : "";
        return switch (language) {
            case "fr" -> Locale.FRENCH;
            case "es" -> SPANISH;
            default -> Locale.ENGLISH;
        };
    }

    /**
     * Enregistre une action lancée à chaque changement de langue.
     *
     * @param listener action à lancer
     */
    public static void onLocaleChange(final Runnable listener) {
        LOCALE_LISTENERS.add(listener);
    }

    /**
     * Texte d'une clé dans la langue courante ; avec des arguments, le texte est un motif
     * {@link MessageFormat}.
     *
     * @param section section (nom du fichier sans extension)
     * @param key clé
     * @param args arguments du motif
     * @return texte traduit, ou la clé quand elle est absente
     */
    public static String text(final String section, final String key, final Object... args) {
        final Optional<ResourceBundle> bundle = bundle(section, locale());
        if (bundle.isEmpty()) {
            return key;
        }
        try {
            final String pattern = bundle.get().getString(key);
            // Without arguments the pattern is returned untouched, so apostrophes and braces stay
            // literal. With arguments, MessageFormat rules apply: a literal apostrophe must be
            // written as ''.
            return args.length == 0 ? pattern : MessageFormat.format(pattern, args);
        } catch (final MissingResourceException missing) {
            return key;
        }
    }

    /**
     * Liaison sur le texte d'une clé, recalculée à chaque changement de langue.
     *
     * @param section section
     * @param key clé
     * @param args arguments du motif
     * @return liaison du texte traduit
     */
    public static StringBinding binding(final String section, final String key, final Object... args) {
        // The arguments are captured once, and the only dependency is LOCALE. Changing an
        // argument's value later does not recompute the text.
        return Bindings.createStringBinding(() -> text(section, key, args), LOCALE);
    }

    private static Optional<ResourceBundle> bundle(final String section, final Locale locale) {
        // Only the language is used, so fr_CA and fr_FR both read fr/<section>.properties.
        final String path = BASE_PATH + locale.getLanguage() + "/" + section + ".properties";
        return BUNDLES.computeIfAbsent(path, CompetitionI18n::load);
    }

    private static Optional<ResourceBundle> load(final String path) {
        try (InputStream in = CompetitionI18n.class.getModule().getResourceAsStream(path)) {
            if (in == null) {
                return Optional.empty();
            }
            // An explicit UTF-8 reader, so accented text is decoded as UTF-8.
            return Optional.of(new PropertyResourceBundle(new InputStreamReader(in, StandardCharsets.UTF_8)));
        } catch (final IOException unreadable) {
            return Optional.empty();
        }
    }
}
