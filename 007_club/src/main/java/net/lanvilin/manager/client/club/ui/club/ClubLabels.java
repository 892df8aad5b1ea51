/*
 * Provides the localized help texts for the club form, each looked up under the "club" section of
 * ClubI18n by its own key.
 */
package net.lanvilin.manager.client.club.ui.club;

import net.lanvilin.manager.client.club.i18n.ClubI18n;

public final class ClubLabels {

    private static final String SECTION = "club";

    private ClubLabels() {
    }

    public static String publicSubdomainInfo() {
        return ClubI18n.text(SECTION, "publicSubdomain.info");
    }

    public static String gpsCoordinatesInfo() {
        return ClubI18n.text(SECTION, "gpsCoordinates.info");
    }
}
