/*
 * Turns a teaching role code into its text from the "course" messages under key "teachingRole."
 * plus the code; VALUES holds the three known codes.
 */
package net.lanvilin.manager.client.club.ui.course;

import net.lanvilin.manager.client.club.i18n.ClubI18n;

/**
 * Localized labels for course teaching roles.
 */
public final class CourseTeachingRoleLabels {

    private static final String I18N = "course";

    public static final String[] VALUES = {"PROFESSEUR_PRINCIPAL", "PROFESSEUR", "ASSISTANT"};

    private CourseTeachingRoleLabels() {
    }

    public static String label(final String role) {
        if (role == null || role.isBlank()) {
            return "";
        }
        // The code is trimmed, so " ASSISTANT " looks up teachingRole.ASSISTANT.
        return ClubI18n.text(I18N, "teachingRole." + role.trim());
    }
}
