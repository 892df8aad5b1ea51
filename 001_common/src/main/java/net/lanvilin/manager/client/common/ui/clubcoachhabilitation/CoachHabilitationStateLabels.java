/*
 * Turns habilitation state codes into French display text, and gives an empty string for null.
 */
package net.lanvilin.manager.client.common.ui.clubcoachhabilitation;

/**
 * Libellés d'affichage FR pour les états d'habilitation.
 */
public final class CoachHabilitationStateLabels {

    private CoachHabilitationStateLabels() {
    }

    public static String label(final String state) {
        if (state == null) {
            return "";
        }
        return switch (state) {
            case "PENDING" -> "En attente";
            case "VALID" -> "Valide";
            case "EXPIRED" -> "Expiré";
            // Unknown codes come back unchanged rather than blank.
            default -> state;
        };
    }
}
