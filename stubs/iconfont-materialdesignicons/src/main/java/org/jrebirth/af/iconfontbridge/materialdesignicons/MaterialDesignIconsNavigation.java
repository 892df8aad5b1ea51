/*
 * Stand-in du pont de police d'icônes JRebirth (org.jrebirth.af.iconfontbridge.materialdesignicons),
 * qu'aucun dépôt ne sert.
 */
package org.jrebirth.af.iconfontbridge.materialdesignicons;

import org.jrebirth.af.api.resource.font.FontItem;
import org.jrebirth.af.core.resource.provided.IconFont;

/**
 * Icônes Material de la catégorie « navigation » dont le client se sert, avec le point de code que la
 * police « Material Icons » leur donne.
 */
public enum MaterialDesignIconsNavigation implements IconFont {

    /** Croix (fermer), U+E5CD. */
    close("\ue5cd"),

    /** Flèche en cercle (actualiser), U+E5D5. */
    refresh("\ue5d5");

    /** Caractère du glyphe dans la police. */
    private final String charCode;

    MaterialDesignIconsNavigation(final String charCode) {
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
