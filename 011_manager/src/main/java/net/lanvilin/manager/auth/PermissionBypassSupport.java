package net.lanvilin.manager.auth;

import java.util.Locale;

/**
 * Compte technique réservé, identifié par son adresse e-mail ({@link #BYPASS_EMAIL}).
 */
public final class PermissionBypassSupport {

    /**
     * Input is trimmed and lower-cased before comparison, so this constant must stay lower-case or
     * nothing ever matches.
     */
    public static final String BYPASS_EMAIL = "service.account@operator.example";

    private PermissionBypassSupport() {
    }

    /** Connexion réservée au compte {@link #BYPASS_EMAIL}. */
    public static boolean isBypassLogin(String login) {
        // isBypassLogin, isReservedLogin and matchesBypassEmail return the same result for the
        // same input.
        return isReservedLogin(login);
    }

    /** Alias explicite pour intentionnalité métier (connexion). */
    public static boolean isReservedLogin(String login) {
        return matchesBypassEmail(login);
    }

    /** Comparaison de l'identifiant avec {@link #BYPASS_EMAIL} (casse ignorée). */
    public static boolean matchesBypassEmail(String email) {
        if (email == null || email.isBlank()) {
            return false;
        }
        return BYPASS_EMAIL.equals(email.trim().toLowerCase(Locale.ROOT));
    }

    /**
     * @deprecated Utiliser {@link #matchesBypassEmail(String)} ; conservé pour compatibilité.
     */
    @Deprecated
    public static boolean isBypassEmail(String login, String holderEmail, String personEmail, String personEmailAlt) {
        // True as soon as any one of the four values matches. Null or blank values count as no
        // match.
        return matchesBypassEmail(login)
                || matchesBypassEmail(holderEmail)
                || matchesBypassEmail(personEmail)
                || matchesBypassEmail(personEmailAlt);
    }
}
