/*
 * Tracés des icônes : paquet npm lucide-static 1.62.0 (dossier icons/, un fichier SVG 24×24 par icône).
 *
 * ISC License — Copyright (c) 2026 Lucide Icons and Contributors
 * Permission to use, copy, modify, and/or distribute this software for any purpose with or without fee is
 * hereby granted, provided that the above copyright notice and this permission notice appear in all copies.
 * THE SOFTWARE IS PROVIDED "AS IS" AND THE AUTHOR DISCLAIMS ALL WARRANTIES WITH REGARD TO THIS SOFTWARE
 * INCLUDING ALL IMPLIED WARRANTIES OF MERCHANTABILITY AND FITNESS. IN NO EVENT SHALL THE AUTHOR BE LIABLE FOR
 * ANY SPECIAL, DIRECT, INDIRECT, OR CONSEQUENTIAL DAMAGES OR ANY DAMAGES WHATSOEVER RESULTING FROM LOSS OF USE,
 * DATA OR PROFITS, WHETHER IN AN ACTION OF CONTRACT, NEGLIGENCE OR OTHER TORTIOUS ACTION, ARISING OUT OF OR IN
 * CONNECTION WITH THE USE OR PERFORMANCE OF THIS SOFTWARE.
 */
package net.lanvilin.manager.client.app.ui.auth.login.component;

import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeLineJoin;
import javafx.scene.transform.Scale;

/**
 * Icônes au trait de l'écran de connexion, dans un repère 24×24 ; les éléments {@code rect} et
 * {@code circle} du SVG d'origine sont réécrits en commandes de tracé.
 *
 * <p>Le rendu par défaut (trait de 2 px, sans remplissage) peut être remplacé par la classe de style
 * {@code login-icon-path}.</p>
 */
public enum LoginIcon {

    /** lucide « lock » */
    LOCK("M5 11h14a2 2 0 0 1 2 2v7a2 2 0 0 1 -2 2h-14a2 2 0 0 1 -2 -2v-7a2 2 0 0 1 2 -2z "
            + "M7 11V7a5 5 0 0 1 10 0v4"),

    /** lucide « user » */
    USER("M19 21v-2a4 4 0 0 0-4-4H9a4 4 0 0 0-4 4v2 M8 7a4 4 0 1 0 8 0a4 4 0 1 0 -8 0z"),

    /** lucide « eye » */
    EYE("M2.062 12.348a1 1 0 0 1 0-.696 10.75 10.75 0 0 1 19.876 0 1 1 0 0 1 0 .696 10.75 10.75 0 0 1-19.876 0 "
            + "M9 12a3 3 0 1 0 6 0a3 3 0 1 0 -6 0z"),

    /** lucide « eye-off » */
    EYE_OFF("M10.733 5.076a10.744 10.744 0 0 1 11.205 6.575 1 1 0 0 1 0 .696 10.747 10.747 0 0 1-1.444 2.49 "
            + "M14.084 14.158a3 3 0 0 1-4.242-4.242 "
            + "M17.479 17.499a10.75 10.75 0 0 1-15.417-5.151 1 1 0 0 1 0-.696 10.75 10.75 0 0 1 4.446-5.143 "
            + "M2 2l20 20"),

    /** lucide « check » */
    CHECK("M20 6L9 17l-5-5"),

    /** lucide « log-in » */
    LOGIN("M10 17l5-5-5-5 M15 12H3 M15 3h4a2 2 0 0 1 2 2v14a2 2 0 0 1-2 2h-4"),

    /** lucide « mail » */
    MAIL("M22 7l-8.991 5.727a2 2 0 0 1-2.009 0L2 7 "
            + "M4 4h16a2 2 0 0 1 2 2v12a2 2 0 0 1 -2 2h-16a2 2 0 0 1 -2 -2v-12a2 2 0 0 1 2 -2z");

    /**
     * Every path above is drawn in a 24×24 box, and graphic() scales it from that size.
     */
    private static final double VIEW_BOX = 24.0;

    private final String svgContent;

    LoginIcon(final String svgContent) {
        this.svgContent = svgContent;
    }

    /**
     * @param px taille de l'icône en pixels
     * @return l'icône dans une boîte carrée de classe {@code login-icon}
     */
    public StackPane graphic(final double px) {
        final SVGPath path = new SVGPath();
        path.setContent(this.svgContent);
        // The fill is transparent so only strokes are drawn; filling would turn closed shapes such
        // as the lock body into solid blocks.
        path.setFill(Color.TRANSPARENT);
        path.setStroke(Color.web("#475569"));
        path.setStrokeWidth(2);
        path.setStrokeLineCap(StrokeLineCap.ROUND);
        path.setStrokeLineJoin(StrokeLineJoin.ROUND);
        path.getStyleClass().add("login-icon-path");
        // Example: px = 16 gives a scale of 16 / 24 ≈ 0.667. The 2 px stroke is scaled too, so it
        // draws at about 1.33 px.
        final double scale = px / VIEW_BOX;
        // The pivot is the box centre (12, 12). The StackPane centres the path by its unscaled
        // 24×24 layout bounds, so scaling around that centre keeps the icon centred.
        path.getTransforms().add(new Scale(scale, scale, VIEW_BOX / 2, VIEW_BOX / 2));

        final StackPane box = new StackPane(path);
        box.getStyleClass().add("login-icon");
        // Setting min, pref and max to the same value pins the box to px × px. Otherwise the
        // unscaled 24×24 path bounds would size it.
        box.setMinSize(px, px);
        box.setPrefSize(px, px);
        box.setMaxSize(px, px);
        return box;
    }
}
