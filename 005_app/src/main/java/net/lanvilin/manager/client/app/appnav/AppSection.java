package net.lanvilin.manager.client.app.appnav;

import java.util.List;

import net.lanvilin.manager.client.app.i18n.CompetitionI18n;
import net.lanvilin.manager.client.app.ui.welcome.navigation.NavigationHub;
import net.lanvilin.manager.client.app.ui.welcome.navigation.WelcomeHubAction;

/**
 * Navigationssektion mit ihren Seiten.
 *
 * @param hub              konzeptuelle Branche (Pflicht)
 * @param titleKey         i18n-Schluessel des Sektions-Kopftexts (Pflicht)
 * @param menuLabelKey     i18n-Schluessel des Menue-Labels (Pflicht)
 * @param subtitleKey      i18n-Schluessel des Untertitels (Pflicht)
 * @param glyph            Icon der Sektion; darf null sein
 * @param pages            Seiten der Sektion; null ergibt eine leere Liste
 */
public record AppSection(NavigationHub hub, String titleKey, String menuLabelKey, String subtitleKey, String glyph,
        List<AppPage> pages) {

    /**
     * Hub and all three keys are required, and blank keys fail like null ones; only glyph is left
     * unchecked.
     */
    public AppSection {
        if (hub == null) {
            throw new IllegalArgumentException("hub");
        }
        if (titleKey == null || titleKey.isBlank()) {
            throw new IllegalArgumentException("titleKey");
        }
        if (menuLabelKey == null || menuLabelKey.isBlank()) {
            throw new IllegalArgumentException("menuLabelKey");
        }
        if (subtitleKey == null || subtitleKey.isBlank()) {
            throw new IllegalArgumentException("subtitleKey");
        }
        // Copies the list so later changes to the caller's list don't reach the section; null
        // becomes an empty list, and List.copyOf rejects null elements.
        pages = pages == null ? List.of() : List.copyOf(pages);
    }

    public String resolvedTitle() {
        return CompetitionI18n.text("navigation", titleKey);
    }

    public String resolvedMenuLabel() {
        return CompetitionI18n.text("navigation", menuLabelKey);
    }

    public String resolvedSubtitle() {
        return CompetitionI18n.text("navigation", subtitleKey);
    }

    /**
     * Keeps page order and yields an empty list for a section without pages.
     */
    public List<WelcomeHubAction> welcomeActionsInOrder() {
        return pages.stream().map(AppPage::toWelcomeHubAction).toList();
    }
}
