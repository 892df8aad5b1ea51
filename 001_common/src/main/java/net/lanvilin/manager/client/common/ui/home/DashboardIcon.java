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
 *
 * Icônes calendar, clipboard, monitor, target dérivées de Feather :
 * The MIT License (MIT) — Copyright (c) 2013-present Cole Bemis
 * Permission is hereby granted, free of charge, to any person obtaining a copy of this software and associated
 * documentation files (the "Software"), to deal in the Software without restriction, including without
 * limitation the rights to use, copy, modify, merge, publish, distribute, sublicense, and/or sell copies of the
 * Software, and to permit persons to whom the Software is furnished to do so, subject to the following
 * conditions: The above copyright notice and this permission notice shall be included in all copies or
 * substantial portions of the Software.
 * THE SOFTWARE IS PROVIDED "AS IS", WITHOUT WARRANTY OF ANY KIND, EXPRESS OR IMPLIED, INCLUDING BUT NOT LIMITED
 * TO THE WARRANTIES OF MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE AND NONINFRINGEMENT. IN NO EVENT SHALL
 * THE AUTHORS OR COPYRIGHT HOLDERS BE LIABLE FOR ANY CLAIM, DAMAGES OR OTHER LIABILITY, WHETHER IN AN ACTION OF
 * CONTRACT, TORT OR OTHERWISE, ARISING FROM, OUT OF OR IN CONNECTION WITH THE SOFTWARE OR THE USE OR OTHER
 * DEALINGS IN THE SOFTWARE.
 */
package net.lanvilin.manager.client.common.ui.home;

/**
 * Icônes vectorielles du tableau de bord (menus, cartes d’activité, en-têtes de sections de formulaire),
 * dessinées par {@link net.lanvilin.manager.client.common.ui.dashboard.DashboardIcons} dans un repère 24×24.
 *
 * <p>Chaque icône est un seul tracé SVG ({@code d}) : les éléments {@code circle}, {@code rect} et
 * {@code line} du SVG d’origine y sont réécrits en commandes de tracé, les sous-tracés mis bout à bout.
 * Ce sont des icônes « au trait » : le rendu attendu est sans remplissage, trait de 2 px aux extrémités
 * et jonctions arrondies (classes de style {@code dashboard-icon-path} / {@code form-section-icon-path}).</p>
 */
public enum DashboardIcon {

    /** lucide « award » */
    AWARD("M15.477 12.89l1.515 8.526a.5 .5 0 0 1-.81 .47l-3.58-2.687a1 1 0 0 0-1.197 0l-3.586 2.686a.5 .5 "
            + "0 0 1-.81-.469l1.514-8.526 "
            + "M6 8a6 6 0 1 0 12 0a6 6 0 1 0 -12 0z"),

    /** lucide « bell » */
    BELL("M10.268 21a2 2 0 0 0 3.464 0 "
            + "M3.262 15.326A1 1 0 0 0 4 17h16a1 1 0 0 0 .74-1.673C19.41 13.956 18 12.499 18 8A6 6 0 0 0 6 8c0 "
            + "4.499-1.411 5.956-2.738 7.326"),

    /** lucide « book » */
    BOOK("M4 19.5v-15A2.5 2.5 0 0 1 6.5 2H19a1 1 0 0 1 1 1v18a1 1 0 0 1-1 1H6.5a1 1 0 0 1 0-5H20"),

    /** lucide « building » */
    BUILDING("M12 10h.01 M12 14h.01 M12 6h.01 M16 10h.01 M16 14h.01 M16 6h.01 M8 10h.01 M8 14h.01 "
            + "M8 6h.01 M9 22v-3a1 1 0 0 1 1-1h4a1 1 0 0 1 1 1v3 "
            + "M6 2h12a2 2 0 0 1 2 2v16a2 2 0 0 1 -2 2h-12a2 2 0 0 1 -2 -2v-16a2 2 0 0 1 2 -2z"),

    /** lucide « calendar » (dérivée de Feather) */
    CALENDAR("M8 2v3 M16 2v3 "
            + "M5 3h14a2 2 0 0 1 2 2v14a2 2 0 0 1 -2 2h-14a2 2 0 0 1 -2 -2v-14a2 2 0 0 1 2 -2z M3 9h18"),

    /** lucide « certificate » */
    CERTIFICATE("M12 10H6 "
            + "M20.69 15.479l1.29 4.88a.5 .5 0 0 1-.698 .591l-1.843-.849a1 1 0 0 0-.879 .001l-1.846 .85a.5 .5 "
            + "0 0 1-.692-.593l1.29-4.88 "
            + "M22 6.675V6a2 2 0 0 0-2-2H4a2 2 0 0 0-2 2v12a2 2 0 0 0 2 2h8 M6 14h4 "
            + "M16 13a3 3 0 1 0 6 0a3 3 0 1 0 -6 0z"),

    /** lucide « clipboard » (dérivée de Feather) */
    CLIPBOARD("M9 2h6a1 1 0 0 1 1 1v2a1 1 0 0 1 -1 1h-6a1 1 0 0 1 -1 -1v-2a1 1 0 0 1 1 -1z "
            + "M16 4h2a2 2 0 0 1 2 2v14a2 2 0 0 1-2 2H6a2 2 0 0 1-2-2V6a2 2 0 0 1 2-2h2"),

    /** lucide « house » */
    HOME("M15 21v-8a1 1 0 0 0-1-1h-4a1 1 0 0 0-1 1v8 "
            + "M3 10a2 2 0 0 1 .709-1.528l7-6a2 2 0 0 1 2.582 0l7 6A2 2 0 0 1 21 10v9a2 2 0 0 1-2 2H5a2 2 0 0 "
            + "1-2-2z"),

    /** lucide « import » */
    IMPORT("M12 3v12 M8 11l4 4 4-4 "
            + "M8 5H4a2 2 0 0 0-2 2v10a2 2 0 0 0 2 2h16a2 2 0 0 0 2-2V7a2 2 0 0 0-2-2h-4"),

    /** lucide « mail » */
    MAIL("M22 7l-8.991 5.727a2 2 0 0 1-2.009 0L2 7 "
            + "M4 4h16a2 2 0 0 1 2 2v12a2 2 0 0 1 -2 2h-16a2 2 0 0 1 -2 -2v-12a2 2 0 0 1 2 -2z"),

    /** lucide « monitor » (dérivée de Feather) */
    MONITOR("M4 3h16a2 2 0 0 1 2 2v10a2 2 0 0 1 -2 2h-16a2 2 0 0 1 -2 -2v-10a2 2 0 0 1 2 -2z "
            + "M8 21L16 21 M12 17L12 21"),

    /** lucide « refresh-cw » */
    REFRESH("M3 12a9 9 0 0 1 9-9 9.75 9.75 0 0 1 6.74 2.74L21 8 M21 3v5h-5 "
            + "M21 12a9 9 0 0 1-9 9 9.75 9.75 0 0 1-6.74-2.74L3 16 M8 16H3v5"),

    /** lucide « settings » */
    SETTINGS("M9.671 4.136a2.34 2.34 0 0 1 4.659 0 2.34 2.34 0 0 0 3.319 1.915 2.34 2.34 0 0 1 2.33 4.033 "
            + "2.34 2.34 0 0 0 0 3.831 2.34 2.34 0 0 1-2.33 4.033 2.34 2.34 0 0 0-3.319 1.915 2.34 2.34 0 0 "
            + "1-4.659 0 2.34 2.34 0 0 0-3.32-1.915 2.34 2.34 0 0 1-2.33-4.033 2.34 2.34 0 0 0 0-3.831A2.34 "
            + "2.34 0 0 1 6.35 6.051a2.34 2.34 0 0 0 3.319-1.915 "
            + "M9 12a3 3 0 1 0 6 0a3 3 0 1 0 -6 0z"),

    /** lucide « shield » */
    SHIELD("M20 13c0 5-3.5 7.5-7.66 8.95a1 1 0 0 1-.67-.01C7.5 20.5 4 18 4 13V6a1 1 0 0 1 1-1c2 0 4.5-1.2 "
            + "6.24-2.72a1.17 1.17 0 0 1 1.52 0C14.51 3.81 17 5 19 5a1 1 0 0 1 1 1z"),

    /** lucide « target » (dérivée de Feather) */
    TARGET("M2 12a10 10 0 1 0 20 0a10 10 0 1 0 -20 0z M6 12a6 6 0 1 0 12 0a6 6 0 1 0 -12 0z "
            + "M10 12a2 2 0 1 0 4 0a2 2 0 1 0 -4 0z"),

    /** lucide « trophy » */
    TROPHY("M10 14.66V17a1 1 0 0 1-1 1 2 2 0 0 0-2 2v2 M14 14.66V17a1 1 0 0 0 1 1 2 2 0 0 1 2 2v2 "
            + "M17.916 10H19.5A2.5 2.5 0 0 0 22 7.5V5a1 1 0 0 0-1-1h-3 M4 22h16 "
            + "M6 9a6 6 0 0 0 12 0V3a1 1 0 0 0-1-1H7a1 1 0 0 0-1 1z "
            + "M6.084 10H4.5A2.5 2.5 0 0 1 2 7.5V5a1 1 0 0 1 1-1h3"),

    /** lucide « users » */
    USERS("M16 21v-2a4 4 0 0 0-4-4H6a4 4 0 0 0-4 4v2 M16 3.128a4 4 0 0 1 0 7.744 "
            + "M22 21v-2a4 4 0 0 0-3-3.87 M5 7a4 4 0 1 0 8 0a4 4 0 1 0 -8 0z"),

    /** lucide « user-check » */
    USERS_COACH("M16 11l2 2 4-4 M16 21v-2a4 4 0 0 0-4-4H6a4 4 0 0 0-4 4v2 "
            + "M5 7a4 4 0 1 0 8 0a4 4 0 1 0 -8 0z");

    /**
     * One SVG path string holding every subpath of the icon, in a 24×24 coordinate frame. Subpaths
     * are separated by their own move commands. Rendering it as a filled shape instead of a stroke
     * would not match the outline-icon style the class describes.
     */
    private final String svgContent;

    /**
     * The path is stored exactly as given, with no parsing or checking. A malformed path only
     * shows up when the icon is drawn.
     */
    DashboardIcon(final String svgContent) {
        this.svgContent = svgContent;
    }

    /** Tracé SVG (attribut {@code d}) de l’icône, repère 24×24. */
    public String svgContent() {
        // Returns the raw path text every time, never a copy or a parsed form. Callers decide on
        // size, stroke and style classes.
        return svgContent;
    }
}
