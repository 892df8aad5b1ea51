package net.lanvilin.manager.client.app.i18n;

import java.util.Locale;

import net.lanvilin.manager.client.app.resource.LanviLinImages;

/**
 * Langues proposées dans les sélecteurs de langue, avec leur libellé et leur drapeau.
 */
public enum LanguageChoice {

    EN(Locale.ENGLISH, "English", LanviLinImages.FLAG_EN),

    FR(Locale.FRENCH, "Français", LanviLinImages.FLAG_FR),

    /**
     * This is built from the same "es" tag as CompetitionI18n.SPANISH, so the language codes
     * compare equal.
     */
    ES(Locale.forLanguageTag("es"), "Español", LanviLinImages.FLAG_ES);

    private final Locale locale;

    private final String label;

    private final LanviLinImages flag;

    LanguageChoice(final Locale locale, final String label, final LanviLinImages flag) {
        this.locale = locale;
        this.label = label;
        this.flag = flag;
    }

    public Locale locale() {
        return this.locale;
    }

    /**
     * @return nom de la langue dans cette langue
     */
    public String label() {
        return this.label;
    }

    public LanviLinImages flag() {
        return this.flag;
    }

    /**
     * @param locale langue, ou {@code null}
     * @return le choix de la même langue, sinon {@link #EN}
     */
    public static LanguageChoice fromLocale(final Locale locale) {
        // Normalizing first sends null and unsupported languages to English before the loop runs.
        final Locale normalized = CompetitionI18n.normalize(locale);
        for (final LanguageChoice choice : values()) {
            // Only the language is compared. For example, fr_CA gives FR.
            if (choice.locale.getLanguage().equals(normalized.getLanguage())) {
                return choice;
            }
        }
        return EN;
    }
}
