/*
 * Builds a person's display text as "last first", trimmed, falling back to "#" plus the id and
 * then to an empty string.
 */
package net.lanvilin.manager.client.club.ui.course;

import net.lanvilin.manager.dto.PersonDto;

/**
 * Display labels for persons.
 */
final class CoursePersonLabels {

    private CoursePersonLabels() {
    }

    static String label(final PersonDto person) {
        if (person == null) {
            return "";
        }
        final String last = person.getLastName() != null ? person.getLastName().trim() : "";
        final String first = person.getFirstName() != null ? person.getFirstName().trim() : "";
        // With only a last name of " Martin ", both parts trim and the result is "Martin".
        final String combined = (last + " " + first).trim();
        if (!combined.isEmpty()) {
            return combined;
        }
        return person.getId() != null ? "#" + person.getId() : "";
    }
}
