/*
 * Stand-in du pont de police d'icônes JRebirth (org.jrebirth.af.iconfontbridge.materialdesignicons),
 * qu'aucun dépôt ne sert.
 */
package org.jrebirth.af.iconfontbridge.materialdesignicons;

import org.jrebirth.af.api.resource.font.FontItem;
import org.jrebirth.af.core.resource.provided.IconFont;

/**
 * Icônes Material de la catégorie « editor » dont le client se sert, avec le point de code que la
 * police « Material Icons » leur donne.
 */
public enum MaterialDesignIconsEditor implements IconFont {

    /** Crayon (modifier), U+E254. */
    mode_edit("\ue254");

    /** Caractère du glyphe dans la police. */
    private final String charCode;

    MaterialDesignIconsEditor(final String charCode) {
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
