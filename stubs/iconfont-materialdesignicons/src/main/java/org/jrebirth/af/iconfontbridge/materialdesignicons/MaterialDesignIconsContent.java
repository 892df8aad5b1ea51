/*
 * Stand-in du pont de police d'icônes JRebirth (org.jrebirth.af.iconfontbridge.materialdesignicons),
 * qu'aucun dépôt ne sert.
 */
package org.jrebirth.af.iconfontbridge.materialdesignicons;

import org.jrebirth.af.api.resource.font.FontItem;
import org.jrebirth.af.core.resource.provided.IconFont;

/**
 * Icônes Material de la catégorie « content » dont le client se sert, avec le point de code que la
 * police « Material Icons » leur donne.
 */
public enum MaterialDesignIconsContent implements IconFont {

    /** Signe plus (ajouter), U+E145. */
    add("\ue145"),

    /** Deux feuilles superposées (copier), U+E14D. */
    content_copy("\ue14d"),

    /** Trois traits de longueur décroissante (filtrer), U+E152. */
    filter_list("\ue152"),

    /** Disquette (enregistrer), U+E161. */
    save("\ue161");

    /** Caractère du glyphe dans la police. */
    private final String charCode;

    MaterialDesignIconsContent(final String charCode) {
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
