/*
 * Supplies the fixed sidebar entries, localised header title and subtitle, footer text and web
 * feature links for each root page of the shell. Each page-dependent method switches on
 * RootStackPage. The login page gets no entries, the product name as title and an empty subtitle.
 * Web links join the API base URL with a per-page path, and openInBrowser hands the result to the
 * desktop browser when one is available.
 */
package net.lanvilin.manager.client.app.ui.root;

import java.awt.Desktop;
import java.net.URI;
import java.util.List;

import net.lanvilin.manager.client.app.config.LanvilinApiConfiguration;
import net.lanvilin.manager.client.app.i18n.CompetitionI18n;
import net.lanvilin.manager.client.app.resource.LanvilinParameters;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RootSidebarCatalog {

    private static final Logger LOG = LoggerFactory.getLogger(RootSidebarCatalog.class);

    public static final String ID_HOME = "home";
    public static final String ID_SETTINGS = "settings";

    private RootSidebarCatalog() {
    }

    public enum EntryKind {
        HOME,
        SETTINGS
    }

    public record Entry(String id, String label, DashboardIcon icon, EntryKind kind) {
    }

    public static Entry homeEntry() {
        return new Entry(ID_HOME, "Accueil", DashboardIcon.HOME, EntryKind.HOME);
    }

    public static Entry settingsEntry() {
        return new Entry(ID_SETTINGS, "Paramètres", DashboardIcon.SETTINGS, EntryKind.SETTINGS);
    }

    /**
     * Returns an immutable list: empty for null or LOGIN, otherwise home then settings, in that
     * order.
     */
    public static List<Entry> fixedEntriesFor(final RootStackPage page) {
        if (page == null || page == RootStackPage.LOGIN) {
            return List.of();
        }
        return List.of(homeEntry(), settingsEntry());
    }

    /** Titre central suivant la page courante (conteneurs → {@link #homeTitle(RootStackPage)}). */
    public static String pageTitle(final RootStackPage page) {
        return homeTitle(page);
    }

    public static String homeTitle(final RootStackPage page) {
        final HomeCopy copy = homeCopy(page);
        // A null copy covers both a null page and LOGIN, and both get the product name as title.
        if (copy == null) {
            return "LanviLin";
        }
        return CompetitionI18n.text("navigation", copy.titleKey());
    }

    public static String homeSubtitle(final RootStackPage page) {
        final HomeCopy copy = homeCopy(page);
        if (copy == null) {
            return "";
        }
        return CompetitionI18n.text("navigation", copy.subtitleKey());
    }

    private record HomeCopy(String titleKey, String subtitleKey) {
    }

    private static HomeCopy homeCopy(final RootStackPage page) {
        if (page == null) {
            return null;
        }
        // With no default branch, the switch expression must name every RootStackPage constant, so
        // adding a page stops compilation here until it gets a copy.
        return switch (page) {
            case LOGIN -> null;
            case MEMBER_HOME -> new HomeCopy("hub.member.title", "hub.member.subtitle");
            case CLUB_HOME -> new HomeCopy("hub.club.title", "hub.club.subtitle");
            case DISTRICT_HOME -> new HomeCopy("hub.departement.title", "hub.departement.subtitle");
            case LEAGUE_HOME -> new HomeCopy("hub.league.title", "hub.league.subtitle");
            case FEDERATION_HOME -> new HomeCopy("hub.federation.title", "hub.federation.subtitle");
            case COMPETITIONS_HOME -> new HomeCopy("hub.competitions.title", "hub.competitions.subtitle");
            case SETTINGS_HOME, CONNECTED_USER_HOME -> new HomeCopy("hub.settings.title", "hub.settings.subtitle");
        };
    }

    /** Libellé du pied de la sidebar, suivant le conteneur. */
    public static String footerLabel(final RootStackPage page) {
        // A null page throws NullPointerException here, so callers must pass a page. Pages without
        // a hub label, such as LOGIN or SETTINGS_HOME, get the generic "Manager"; CLUB_HOME with
        // version V yields "LanviLin Club Manager · Version V".
        final String hub = switch (page) {
            case MEMBER_HOME -> "Member Space";
            case CLUB_HOME -> "Club Manager";
            case DISTRICT_HOME -> "District Manager";
            case LEAGUE_HOME -> "League Manager";
            case FEDERATION_HOME -> "Federation Manager";
            case COMPETITIONS_HOME -> "Competition Manager";
            default -> "Manager";
        };
        return "LanviLin " + hub + " · Version " + applicationVersion();
    }

    public static String loginFooterLabel() {
        return "LanviLin · Version " + applicationVersion();
    }

    public static String applicationVersion() {
        final String version = LanvilinParameters.APPLICATION_VERSION.get();
        // Surrounding spaces are trimmed, so " X " gives "X", and a null or blank value shows "?".
        return (version != null && !version.isBlank()) ? version.trim() : "?";
    }

    /** Chemin de la page web de fonctionnalités par conteneur. */
    public static String webFeaturesPath(final RootStackPage page) {
        if (page == null) {
            return null;
        }
        return switch (page) {
            case MEMBER_HOME -> "/fonctionnalites/adherent";
            case CLUB_HOME -> "/fonctionnalites/club";
            case DISTRICT_HOME -> "/fonctionnalites/departement";
            case LEAGUE_HOME -> "/fonctionnalites/ligue";
            case FEDERATION_HOME -> "/fonctionnalites/federation";
            case COMPETITIONS_HOME -> "/fonctionnalites/competition";
            // Settings, connected-user and login pages have no feature page, which makes
            // webInfoUrl return the site root for them.
            default -> null;
        };
    }

    /** Racine du site web LanviLin (même base que l'API REST). */
    public static String webHomeUrl() {
        return LanvilinApiConfiguration.resolveApiBaseUrl();
    }

    /** URL complète de la page fonctionnalités web correspondant au conteneur affiché. */
    public static String webInfoUrl(final RootStackPage page) {
        final String base = webHomeUrl();
        final String path = webFeaturesPath(page);
        if (path == null || path.isBlank()) {
            return base;
        }
        // Drops one trailing slash so the join keeps a single separator: base "B/" with CLUB_HOME
        // gives "B/fonctionnalites/club".
        if (base != null && base.endsWith("/")) {
            return base.substring(0, base.length() - 1) + path;
        }
        return base + path;
    }

    public static void openInBrowser(final String url) {
        if (url == null || url.isBlank()) {
            return;
        }
        try {
            // When the platform cannot browse, the call does nothing and logs nothing.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(URI.create(url));
            }
        } catch (final Exception ex) {
            LOG.warn("Unable to open web info URL: {}", url, ex);
        }
    }
}
