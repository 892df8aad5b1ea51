/*
 * Stand-in du pont de police d'icônes JRebirth (org.jrebirth.af.iconfontbridge.materialdesignicons),
 * qu'aucun dépôt ne sert.
 */
package org.jrebirth.af.iconfontbridge.materialdesignicons;

import org.jrebirth.af.api.resource.font.FontExtension;
import org.jrebirth.af.api.resource.font.FontItem;
import org.jrebirth.af.core.resource.Resources;
import org.jrebirth.af.core.resource.font.CustomFontName;
import org.jrebirth.af.core.resource.font.RealFont;

/**
 * Police « Material Icons » commune aux énumérations du pont.
 * <p>
 * JRebirth 8.6.0 charge {@code fonts/Material_Icons.ttf} (copiée à la construction depuis le webjar
 * material-design-icons) puis crée la police sous le nom « Material Icons », le souligné valant espace.
 */
final class MaterialIconsFont {

    /** Corps par défaut des icônes Material (grille de 24 px). */
    static final double DEFAULT_SIZE = 24d;

    /** Police des icônes, partagée par toutes les énumérations. */
    static final FontItem ITEM = Resources.create(
        new RealFont(new CustomFontName("Material_Icons"), DEFAULT_SIZE, FontExtension.TTF));

    private MaterialIconsFont() {
    }
}
