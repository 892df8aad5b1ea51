package net.lanvilin.manager.util;

import java.util.Locale;

/**
 * Filtre « Dossiers annulés » des listes de la saison : {@code hide} masque les adhésions annulées
 * (par défaut), {@code only} ne montre qu'elles, une valeur vide montre tout.
 */
public final class SeasonCancelledAdhesionFilterSupport {

    public static final String FILTER_HIDE = "hide";
    public static final String FILTER_ONLY = "only";

    private static final String CANCELLED_STATUS = "CANCELLED";

    private SeasonCancelledAdhesionFilterSupport() {
    }

    /**
     * @param cancelledFlag drapeau « annulée » de l'inscription
     * @param statusCode statut technique de l'inscription
     * @return {@code true} si l'inscription est annulée par le drapeau ou par le statut {@code CANCELLED}
     */
    public static boolean isCancelledEnrollment(final boolean cancelledFlag, final String statusCode) {
        // && binds tighter than ||. The status is compared after trimming and ignoring case, so "
        // cancelled " counts, and a null status relies on the flag alone.
        return cancelledFlag
                || statusCode != null && CANCELLED_STATUS.equals(statusCode.trim().toUpperCase(Locale.ROOT));
    }

    /**
     * @param filter valeur du filtre ({@code hide}, {@code only} ou vide)
     * @param cancelled la ligne est-elle une adhésion annulée
     * @return {@code true} si la ligne reste visible
     */
    public static boolean rowMatchesFilter(final String filter, final boolean cancelled) {
        if (filter == null || filter.isBlank()) {
            return true;
        }
        // Values are compared after trimming but with case kept. "HIDE" or any unknown value falls
        // to default and shows every row.
        return switch (filter.trim()) {
            case FILTER_HIDE -> !cancelled;
            case FILTER_ONLY -> cancelled;
            default -> true;
        };
    }
}
