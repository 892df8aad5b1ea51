/*
 * Stand-in du pont de police d'icônes JRebirth (org.jrebirth.af.iconfontbridge.materialdesignicons),
 * qu'aucun dépôt ne sert.
 */
package org.jrebirth.af.iconfontbridge.materialdesignicons;

import org.jrebirth.af.api.resource.font.FontItem;
import org.jrebirth.af.core.resource.provided.IconFont;

/**
 * Icônes Material de la catégorie « action » dont le client se sert, avec le point de code que la
 * police « Material Icons » leur donne.
 */
public enum MaterialDesignIconsAction implements IconFont {

    /** Corbeille (supprimer), U+E872. */
    delete("\ue872"),

    /** Maison (accueil), U+E88A. */
    home("\ue88a"),

    /** Feuille marquée d'un plus (ajouter une note), U+E89C. */
    note_add("\ue89c"),

    /** Roue dentée (réglages), U+E8B8. */
    settings("\ue8b8");

    /** Caractère du glyphe dans la police. */
    private final String charCode;

    MaterialDesignIconsAction(final String charCode) {
        this.charCode = charCode;
    }

    @Override
    public String charCode() {
        return this.charCode;
    }

    @Override
    public FontItem item() {
        return MaterialIconsFont.ITEM;
    }
}
