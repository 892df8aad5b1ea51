package net.lanvilin.manager.util;

import java.util.Locale;

/**
 * Sexe d'une personne : valeur normalisée sur les choix du formulaire (« Femme », « Homme », « Autre »)
 * et tonalité d'affichage ({@code female}, {@code male}, {@code neutral}) des listes d'adhérents.
 */
public final class PersonSexSupport {

    private static final String FEMME = "Femme";
    private static final String HOMME = "Homme";
    private static final String AUTRE = "Autre";

    private PersonSexSupport() {
    }

    /**
     * Ramène un code ou libellé de sexe (« F », « Féminin », « H », « M », « Masculin »…) sur « Femme »,
     * « Homme » ou « Autre ».
     *
     * @param raw valeur reçue du serveur ou d'un import
     * @return valeur normalisée, ou {@code null} si rien n'est renseigné
     */
    public static String normalize(final String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        final String value = raw.strip().toUpperCase(Locale.ROOT);
        // F is tested first, and any value starting with M gives Homme: "Masculin" and "M" give
        // Homme, "Féminin" gives Femme, and "X" gives Autre.
        if (value.startsWith("F")) {
            return FEMME;
        }
        if (value.startsWith("H") || value.startsWith("M")) {
            return HOMME;
        }
        return AUTRE;
    }

    /**
     * Tonalité d'affichage : d'après le sexe, sinon (sexe non renseigné) d'après la civilité.
     *
     * @param sex sexe (code ou libellé)
     * @param civilite civilité (« M. », « Mme », « Mlle »…)
     * @return {@code female}, {@code male} ou {@code neutral}
     */
    public static String genderTone(final String sex, final String civilite) {
        final String normalized = normalize(sex);
        if (FEMME.equals(normalized)) {
            return "female";
        }
        if (HOMME.equals(normalized)) {
            return "male";
        }
        // Civility is read only when the sex is blank. A sex normalized to Autre stays neutral
        // whatever the civility.
        if (normalized != null || civilite == null || civilite.isBlank()) {
            return "neutral";
        }
        // Removing dots maps "M." to "M" and "Mme." to "MME" before the switch.
        final String title = civilite.strip().replace(".", "").toUpperCase(Locale.ROOT);
        return switch (title) {
            case "MME", "MLLE", "MELLE", "MADAME", "MADEMOISELLE" -> "female";
            case "M", "MR", "MONSIEUR" -> "male";
            default -> "neutral";
        };
    }
}
