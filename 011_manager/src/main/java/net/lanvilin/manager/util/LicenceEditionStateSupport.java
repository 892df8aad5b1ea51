package net.lanvilin.manager.util;

import java.util.List;
import java.util.Locale;

/**
 * État d'édition d'une licence (champ {@code editionState}) : {@code BROUILLON} tant que la licence n'est pas
 * éditée (en attente), {@code EDITEE} une fois éditée.
 */
public final class LicenceEditionStateSupport {

    public static final String BROUILLON = "BROUILLON";
    public static final String EDITEE = "EDITEE";

    /** Codes proposés par le formulaire licence. */
    public static final List<String> ALL_CHOICES = List.of(BROUILLON, EDITEE);

    private LicenceEditionStateSupport() {
    }

    /**
     * Ramène un code ou un libellé (« Brouillon », « Éditée », « en attente »…) sur un code connu.
     *
     * @param raw valeur brute
     * @return {@link #EDITEE} pour une licence éditée, sinon {@link #BROUILLON} (y compris pour une valeur vide)
     */
    public static String normalize(final String raw) {
        if (raw == null || raw.isBlank()) {
            return BROUILLON;
        }
        final String value = raw.strip().toUpperCase(Locale.ROOT);
        // Both prefixes are needed: under the root locale, "éditée" upper-cases to "ÉDITÉE", which
        // does not start with "EDIT". Every other value, "en attente" included, falls to
        // BROUILLON.
        if (value.startsWith("EDIT") || value.startsWith("ÉDIT")) {
            return EDITEE;
        }
        return BROUILLON;
    }

    /**
     * @param raw état reçu du serveur
     * @return choix du formulaire correspondant (un élément de {@link #ALL_CHOICES})
     */
    public static String forForm(final String raw) {
        // Always one of ALL_CHOICES, because normalize returns only BROUILLON or EDITEE.
        return normalize(raw);
    }

    /**
     * @param raw état de la licence
     * @return {@code true} si la licence attend encore son édition (état renseigné et non édité)
     */
    public static boolean isPending(final String raw) {
        // A blank state is not pending, although normalize maps it to BROUILLON.
        return raw != null && !raw.isBlank() && BROUILLON.equals(normalize(raw));
    }

    /**
     * Libellé court des listes.
     *
     * @param raw état de la licence
     * @return « Brouillon », « Éditée », ou « — » sans état
     */
    public static String displayLabel(final String raw) {
        if (raw == null || raw.isBlank()) {
            return "—";
        }
        return EDITEE.equals(normalize(raw)) ? "Éditée" : "Brouillon";
    }

    /**
     * Libellé d'un choix du formulaire.
     *
     * @param code code d'état
     * @return libellé détaillé du choix
     */
    public static String formOptionLabel(final String code) {
        if (code == null || code.isBlank()) {
            return "—";
        }
        // Unlike displayLabel, the draft choice also says that it is awaiting edition.
        return EDITEE.equals(normalize(code)) ? "Éditée" : "Brouillon (en attente d'édition)";
    }
}
