package net.lanvilin.manager.util;

import java.util.Locale;

/**
 * Nature d'une licence (champ {@code licenceState}) : « Création » ou « Renouvellement », seules valeurs
 * proposées par le formulaire licence.
 */
public final class LicenceKindSupport {

    public static final String CREATION = "Création";
    public static final String RENOUVELLEMENT = "Renouvellement";

    private LicenceKindSupport() {
    }

    /**
     * Ramène une valeur reçue (libellé, code d'import, casse ou accents différents) sur l'un des deux choix.
     *
     * @param raw valeur brute
     * @return {@link #RENOUVELLEMENT} si la valeur désigne un renouvellement, sinon {@link #CREATION}
     *         (y compris pour une valeur vide)
     */
    public static String normalize(final String raw) {
        if (raw == null || raw.isBlank()) {
            return CREATION;
        }
        final String value = raw.strip().toUpperCase(Locale.ROOT);
        // Prefix matches take any suffix. A lone "R" counts only as an exact match, so "REN" or
        // unknown codes such as "C" give CREATION.
        if (value.startsWith("RENOUV") || value.startsWith("RENEW") || "R".equals(value)) {
            return RENOUVELLEMENT;
        }
        return CREATION;
    }
}
