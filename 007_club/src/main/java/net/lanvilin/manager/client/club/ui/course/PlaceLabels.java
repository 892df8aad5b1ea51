/*
 * Builds a place's display text from its name, adding the short name in parentheses when it says
 * something new.
 */
package net.lanvilin.manager.client.club.ui.course;

import net.lanvilin.manager.dto.PlaceDto;

/**
 * Display labels for places.
 */
public final class PlaceLabels {

    private PlaceLabels() {
    }

    public static String label(final PlaceDto place) {
        if (place == null) {
            return "";
        }
        final String name = place.getName() != null ? place.getName().trim() : "";
        final String shortName = place.getShortName() != null ? place.getShortName().trim() : "";
        // A name of "Main Hall" with short name "MH" gives "Main Hall (MH)"; a short name of "main
        // hall" is ignored because the comparison ignores case.
        if (!shortName.isEmpty() && !shortName.equalsIgnoreCase(name)) {
            return name + " (" + shortName + ")";
        }
        return name;
    }
}
