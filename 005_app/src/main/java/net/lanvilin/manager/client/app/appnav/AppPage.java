package net.lanvilin.manager.client.app.appnav;

import net.lanvilin.manager.client.app.i18n.CompetitionI18n;
import net.lanvilin.manager.client.app.ui.area.competition.navigation.CompetitionStackPage;
import net.lanvilin.manager.client.app.ui.welcome.navigation.HubNavTarget;
import net.lanvilin.manager.client.app.ui.welcome.navigation.WelcomeHubAction;

import org.jrebirth.af.api.ui.Model;

/**
 * <p>A page inside an {@link AppSection} — resolves to a model or stack page</p>
 *
 *  @param titleKey translation key used for the page content title
 *  @param menuLabelKey translation key used for the secondary menu label (defaults to {@code titleKey})
 *  @param subtitleKey translation key used for the page content subtitle (may be empty)
 *  @param glyph symbolic glyph of the page (may be empty)
 *  @param target navigation target resolved on selection
 *  @param fixedLabel label fixe non traduit, absent sinon
 */
public record AppPage(
        String titleKey,
        String menuLabelKey,
        String subtitleKey,
        String glyph,
        HubNavTarget target,
        String fixedLabel) {

    /**
     * Only the title key and target are enforced. Menu label, subtitle and glyph may be null or
     * blank; the accessors below supply fallbacks.
     */
    public AppPage {
        if (titleKey == null || titleKey.isBlank()) {
            throw new IllegalArgumentException("titleKey");
        }
        if (target == null) {
            throw new IllegalArgumentException("target");
        }
    }

    /** Page sans libellé fixe : titres et menu résolus par clés i18n. */
    public AppPage(
            final String titleKey,
            final String menuLabelKey,
            final String subtitleKey,
            final String glyph,
            final HubNavTarget target) {
        // A null fixed label means titles and menu text are always resolved from the "navigation"
        // bundle.
        this(titleKey, menuLabelKey, subtitleKey, glyph, target, null);
    }

    /** Page affichée sous un libellé fixe, non traduit. */
    public static AppPage labeled(final String label, final HubNavTarget target) {
        if (label == null || label.isBlank()) {
            throw new IllegalArgumentException("label");
        }
        // The label fills the title key, the menu key and the fixed label, so every text accessor
        // returns it untranslated. A null target still throws in the compact constructor.
        return new AppPage(label, label, "", "", target, label);
    }

    public String effectiveMenuLabelKey() {
        // A menu key of "" or null with title key "federation.leagues" yields
        // "federation.leagues".
        return menuLabelKey != null && !menuLabelKey.isBlank() ? menuLabelKey : titleKey;
    }

    public String resolvedTitle() {
        // A blank fixed label counts as absent and falls back to translating the title key.
        if (fixedLabel != null && !fixedLabel.isBlank()) {
            return fixedLabel;
        }
        return CompetitionI18n.text("navigation", titleKey);
    }

    public String resolvedMenuLabel() {
        if (fixedLabel != null && !fixedLabel.isBlank()) {
            return fixedLabel;
        }
        return CompetitionI18n.text("navigation", effectiveMenuLabelKey());
    }

    public String resolvedSubtitle() {
        if (subtitleKey == null || subtitleKey.isBlank()) {
            return "";
        }
        return CompetitionI18n.text("navigation", subtitleKey);
    }

    public String glyphOrEmpty() {
        return glyph == null ? "" : glyph;
    }

    /**
     * @return la classe de modèle de la cible CRUD, {@code null} si la page cible une page de pile.
     */
    public Class<? extends Model> primaryModelClassOrNull() {
        // This switch has no default and is exhaustive over the two target kinds. A new
        // HubNavTarget subtype would have to be handled here and in toWelcomeHubAction.
        return switch (target) {
            case HubNavTarget.CrudModel crud -> crud.modelClass();
            case HubNavTarget.StackPage ignored -> null;
        };
    }

    public WelcomeHubAction toWelcomeHubAction() {
        // Uses resolvedMenuLabel(), so a fixed label also overrides translation on the ribbon.
        final String ribbonLabel = resolvedMenuLabel();
        return switch (target) {
            case HubNavTarget.CrudModel c -> new WelcomeHubAction.OpenCrud(ribbonLabel, c.modelClass());
            case HubNavTarget.StackPage p -> new WelcomeHubAction.OpenPage(ribbonLabel, p.page());
        };
    }

    public boolean matchesCrudModel(final Class<? extends Model> modelClass) {
        // A null argument never matches, because equals(null) returns false.
        return target instanceof HubNavTarget.CrudModel c && c.modelClass().equals(modelClass);
    }

    public boolean matchesStackPage(final CompetitionStackPage page) {
        // Stack pages are compared by identity.
        return target instanceof HubNavTarget.StackPage p && p.page() == page;
    }

}
