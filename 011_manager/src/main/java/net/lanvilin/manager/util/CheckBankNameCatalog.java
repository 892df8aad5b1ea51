/*
 * Supplies bank names for the cheque register: a fixed list of common banks, and a merge that
 * appends the club's own entries after that list. Deduplication uses lowercased keys held in a
 * set, so the first spelling seen wins and predefined names always take precedence over club
 * spellings.
 */
package net.lanvilin.manager.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Banques courantes pour le registre des chèques, avec fusion des valeurs déjà utilisées par le club.
 */
public final class CheckBankNameCatalog {

    /**
     * Immutable; its order is the order that mergeWithKnown shows first.
     */
    private static final List<String> PREDEFINED = List.of(
            "BNP Paribas",
            "Société Générale",
            "Crédit Agricole",
            "LCL",
            "Banque Populaire",
            "Caisse d'Épargne",
            "Crédit Mutuel",
            "CIC",
            "La Banque Postale",
            "Crédit du Nord",
            "HSBC",
            "Boursorama",
            "Fortuneo",
            "Hello bank!",
            "ING",
            "Revolut",
            "N26",
            "BoursoBank",
            "Monabanq",
            "Orange Bank"
    );

    private CheckBankNameCatalog() {
    }

    public static List<String> predefined() {
        return PREDEFINED;
    }

    /**
     * Banques prédéfinies en tête (ordre liste), puis noms déjà saisis par le club (hors doublons,
     * insensible à la casse).
     */
    public static List<String> mergeWithKnown(final Collection<String> knownFromClub) {
        final Set<String> seen = new LinkedHashSet<>();
        // The extra 8 slots are only an initial capacity hint; the list grows as needed.
        final List<String> result = new ArrayList<>(PREDEFINED.size() + 8);
        for (final String bank : PREDEFINED) {
            if (addIfNew(seen, bank)) {
                result.add(bank);
            }
        }
        if (knownFromClub != null) {
            final List<String> extras = new ArrayList<>();
            for (final String raw : knownFromClub) {
                if (raw == null || raw.isBlank()) {
                    continue;
                }
                // Trimming before the duplicate check means " ing " matches the predefined "ING"
                // and is dropped.
                final String trimmed = raw.trim();
                if (addIfNew(seen, trimmed)) {
                    extras.add(trimmed);
                }
            }
            // Only the extras are sorted: for example, club entries ["zeta bank", "Alpha",
            // "alpha"] keep "zeta bank" and "Alpha", which are sorted to ["Alpha", "zeta bank"]
            // and appended after the 20 predefined names.
            extras.sort(String.CASE_INSENSITIVE_ORDER);
            result.addAll(extras);
        }
        return List.copyOf(result);
    }

    private static boolean addIfNew(final Set<String> seen, final String value) {
        // Locale.ROOT keeps lowercasing stable across default locales; accents are not folded, so
        // "Societe Generale" and "Société Générale" count as different.
        final String key = value.toLowerCase(Locale.ROOT);
        if (seen.contains(key)) {
            return false;
        }
        seen.add(key);
        return true;
    }
}
