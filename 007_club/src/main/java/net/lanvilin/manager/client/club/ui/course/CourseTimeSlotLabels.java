/*
 * Builds a one-line slot summary from the day label, the time range, the room and the subtitle,
 * leaving out each part that is empty.
 */
package net.lanvilin.manager.client.club.ui.course;

import net.lanvilin.manager.client.club.fxo.CourseTimeSlotFxo;

/**
 * Summary labels for course time slots.
 */
public final class CourseTimeSlotLabels {

    private CourseTimeSlotLabels() {
    }

    public static String summary(final CourseTimeSlotFxo slot) {
        if (slot == null) {
            return "";
        }
        final String day = CourseDayOfWeekLabels.label(slot.dayOfWeekProperty().get());
        final String start = nullToEmpty(slot.startTimeProperty().get());
        final String end = nullToEmpty(slot.endTimeProperty().get());
        // Room and subtitle are trimmed, but the start and end times are not.
        final String room = nullToEmpty(slot.placeNameProperty().get()).trim();
        final String subtitle = nullToEmpty(slot.subtitleProperty().get()).trim();

        final StringBuilder label = new StringBuilder();
        // A day label that is empty is shown as a dash, so the summary never begins empty.
        label.append(day.isEmpty() ? "—" : day);
        // The range appears when either end is set, with "?" for the missing end: a start of 18:00
        // without an end gives "18:00–?".
        if (!start.isEmpty() || !end.isEmpty()) {
            label.append(' ').append(start.isEmpty() ? "?" : start);
            label.append("–");
            label.append(end.isEmpty() ? "?" : end);
        }
        if (!room.isEmpty()) {
            label.append(" · ").append(room);
        }
        // A full summary reads as day, range, " · room", then the subtitle in parentheses.
        if (!subtitle.isEmpty()) {
            label.append(" (").append(subtitle).append(')');
        }
        return label.toString();
    }

    private static String nullToEmpty(final String value) {
        return value == null ? "" : value;
    }
}
