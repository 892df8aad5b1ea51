package net.lanvilin.manager.client.app.ui.auth.login;

import java.util.Locale;

import net.lanvilin.manager.client.app.resource.LanviLinImages;
import net.lanvilin.manager.client.app.ui.root.RootStackPage;

/**
 * Espaces de travail proposés à la connexion : chacun ouvre une page d'accueil de la pile racine et
 * porte sa carte (titre, sous-titre, image normale et image au survol / choisie).
 */
public enum LoginWorkspace {

    /**
     * Declaration order is the left-to-right order of the cards on the login screen. Storage keys
     * end up in saved preferences, so renaming one makes an existing saved choice unknown.
     */
    MEMBER(RootStackPage.MEMBER_HOME, "member", "Adhérent", "Mes licences, grades et cours",
            LanviLinImages.WORKSPACE_MEMBER, LanviLinImages.WORKSPACE_MEMBER_HOVER),

    CLUB(RootStackPage.CLUB_HOME, "club", "Club", "Gestion du club et de ses membres",
            LanviLinImages.WORKSPACE_CLUB, LanviLinImages.WORKSPACE_CLUB_HOVER),

    DISTRICT(RootStackPage.DISTRICT_HOME, "district", "Comité départemental", "Clubs du département",
            LanviLinImages.WORKSPACE_DISTRICT, LanviLinImages.WORKSPACE_DISTRICT_HOVER),

    LEAGUE(RootStackPage.LEAGUE_HOME, "league", "Ligue", "Comités et clubs de la ligue",
            LanviLinImages.WORKSPACE_LEAGUE, LanviLinImages.WORKSPACE_LEAGUE_HOVER),

    FEDERATION(RootStackPage.FEDERATION_HOME, "federation", "Fédération", "Référentiels et organisation",
            LanviLinImages.WORKSPACE_FEDERATION, LanviLinImages.WORKSPACE_FEDERATION_HOVER),

    COMPETITIONS(RootStackPage.COMPETITIONS_HOME, "competitions", "Compétitions", "Arbitrage et écran public",
            LanviLinImages.WORKSPACE_COMPETITIONS, LanviLinImages.WORKSPACE_COMPETITIONS_HOVER);

    private final RootStackPage page;

    /**
     * Keys must be lowercase and unique, because fromStorageKey lowercases its input before
     * comparing.
     */
    private final String storageKey;

    private final String title;

    private final String subtitle;

    private final LanviLinImages image;

    private final LanviLinImages hoverImage;

    LoginWorkspace(final RootStackPage page, final String storageKey, final String title, final String subtitle,
            final LanviLinImages image, final LanviLinImages hoverImage) {
        this.page = page;
        this.storageKey = storageKey;
        this.title = title;
        this.subtitle = subtitle;
        this.image = image;
        this.hoverImage = hoverImage;
    }

    /**
     * @return page d'accueil ouverte après la connexion
     */
    public RootStackPage page() {
        return this.page;
    }

    /**
     * @return clé enregistrée dans les préférences de connexion
     */
    public String storageKey() {
        return this.storageKey;
    }

    public String title() {
        return this.title;
    }

    public String subtitle() {
        return this.subtitle;
    }

    public LanviLinImages image() {
        return this.image;
    }

    public LanviLinImages hoverImage() {
        return this.hoverImage;
    }

    /**
     * @param raw clé enregistrée (casse indifférente), ou {@code null}
     * @return l'espace de cette clé, ou {@code null} si elle est vide ou inconnue
     */
    public static LoginWorkspace fromStorageKey(final String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        // Locale.ROOT gives case folding that does not depend on the user's locale. Example: "
        // Club " becomes "club", which matches CLUB.
        final String key = raw.trim().toLowerCase(Locale.ROOT);
        for (final LoginWorkspace workspace : values()) {
            if (workspace.storageKey.equals(key)) {
                return workspace;
            }
        }
        // An unknown key yields null rather than an exception, unlike valueOf, so a stale
        // preference just means no workspace is chosen.
        return null;
    }
}
