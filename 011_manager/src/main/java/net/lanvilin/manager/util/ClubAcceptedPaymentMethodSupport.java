/*
 * Centralizes the payment method codes a club may accept: seven fixed codes, an offline subset,
 * and helpers that normalize free input, filter unknown values, order accepted sets and produce
 * display labels. Every check goes through normalize, which trims, uppercases with Locale.ROOT and
 * maps null to an empty string. As a result, lookups in the immutable List.of and Set.of
 * collections never receive a null argument, and unknown input simply fails to match.
 * syncWithProviderFlags lets the online codes CARD and HELLOASSO follow the provider switches
 * while offline choices are kept.
 */
package net.lanvilin.manager.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class ClubAcceptedPaymentMethodSupport {

    public static final String CARD = "CARD";
    public static final String HELLOASSO = "HELLOASSO";
    public static final String CHEQUE = "CHEQUE";
    public static final String TRANSFER = "TRANSFER";
    public static final String ANCV = "ANCV";
    public static final String ANCV_CONNECT = "ANCV_CONNECT";
    public static final String CASH = "CASH";

    /**
     * Its order is the canonical display order used by orderedAccepted.
     */
    private static final List<String> ALL = List.of(
            CARD, HELLOASSO, CHEQUE, TRANSFER, ANCV, ANCV_CONNECT, CASH);

    private static final Set<String> OFFLINE = Set.of(CHEQUE, TRANSFER, ANCV, ANCV_CONNECT, CASH);

    private ClubAcceptedPaymentMethodSupport() {
    }

    public static List<String> allMethods() {
        return ALL;
    }

    public static Set<String> offlineDefaults() {
        // Returns a fresh mutable copy so callers can edit it without touching the shared
        // constant.
        return new LinkedHashSet<>(OFFLINE);
    }

    public static Set<String> defaultAcceptedForNewClub() {
        return offlineDefaults();
    }

    public static boolean isKnown(final String method) {
        return method != null && ALL.contains(normalize(method));
    }

    public static boolean isOffline(final String method) {
        return OFFLINE.contains(normalize(method));
    }

    public static boolean isOnline(final String method) {
        final String n = normalize(method);
        return CARD.equals(n) || HELLOASSO.equals(n);
    }

    public static String normalize(final String method) {
        return method == null ? "" : method.trim().toUpperCase(Locale.ROOT);
    }

    public static Set<String> normalizeSet(final Collection<String> methods) {
        final LinkedHashSet<String> out = new LinkedHashSet<>();
        if (methods == null) {
            return out;
        }
        for (final String method : methods) {
            final String n = normalize(method);
            // Unknown codes are dropped silently: for example, [" cheque", "CASH", "bitcoin",
            // null] becomes {CHEQUE, CASH}.
            if (ALL.contains(n)) {
                out.add(n);
            }
        }
        return out;
    }

    public static boolean contains(final Collection<String> methods, final String method) {
        // The collection is matched as is, so it should already hold normalized codes, for example
        // from normalizeSet; contains(["cheque"], "CHEQUE") is false.
        return methods != null && !methods.isEmpty() && methods.contains(normalize(method));
    }

    public static String label(final String method) {
        return switch (normalize(method)) {
            case CARD -> "Carte bancaire (Stripe)";
            case HELLOASSO -> "HelloAsso";
            case CHEQUE -> "Chèque";
            case TRANSFER -> "Virement bancaire";
            case ANCV -> "Chèques ANCV";
            case ANCV_CONNECT -> "Chèque ANCV Connect";
            case CASH -> "En espèces";
            // Unrecognized input is echoed back untrimmed, and null or blank input gives a dash.
            default -> method != null && !method.isBlank() ? method : "—";
        };
    }

    /** Méthodes acceptées, dans l’ordre de la liste des méthodes connues. */
    public static List<String> orderedAccepted(final Collection<String> methods) {
        final Set<String> accepted = normalizeSet(methods);
        final List<String> ordered = new ArrayList<>();
        for (final String code : ALL) {
            if (accepted.contains(code)) {
                ordered.add(code);
            }
        }
        return ordered;
    }

    public static Set<String> syncWithProviderFlags(
            final Collection<String> methods,
            final boolean helloassoEnabled,
            final boolean stripeEnabled) {
        // For example, methods ["cheque", "CARD"] with helloassoEnabled true and stripeEnabled
        // false gives {CHEQUE, HELLOASSO}: the flags override whatever the input said about the
        // two online codes.
        final LinkedHashSet<String> out = new LinkedHashSet<>(normalizeSet(methods));
        if (helloassoEnabled) {
            out.add(HELLOASSO);
        } else {
            out.remove(HELLOASSO);
        }
        if (stripeEnabled) {
            out.add(CARD);
        } else {
            out.remove(CARD);
        }
        return out;
    }
}
