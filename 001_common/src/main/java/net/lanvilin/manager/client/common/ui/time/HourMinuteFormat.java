package net.lanvilin.manager.client.common.ui.time;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Pure formatting and parsing helpers for {@link HourMinuteField} values.
 *
 * <p>Stored values are local-time strings in {@code HH:mm} form.</p>
 */
public final class HourMinuteFormat {

    public static final int MINUTE_STEP = 5;

    public static final int DEFAULT_HOUR = 18;

    public static final int DEFAULT_MINUTE = 0;

    private HourMinuteFormat() {
    }

    /**
     * Formats a local time as {@code HH:mm}.
     *
     * @param hour hour in {@code [0..23]}
     * @param minute minute in {@code [0..59]}
     * @return formatted value
     */
    public static String format(final int hour, final int minute) {
        // Out-of-range input is clamped and snapped, so format(25, 58) gives "23:55".
        return String.format("%02d:%02d", clampHour(hour), clampMinute(minute));
    }

    /**
     * Parses a stored time value into hour and minute components.
     *
     * @param raw stored value
     * @return two-element array {@code {hour, minute}}; defaults at 18:00 when unknown
     */
    public static int[] parse(final String raw) {
        if (raw == null || raw.isBlank()) {
            return new int[] {DEFAULT_HOUR, DEFAULT_MINUTE};
        }
        final String trimmed = raw.trim();
        try {
            // Accepts "08:30" and also "08:30:15". Seconds are dropped and minutes are snapped.
            final LocalTime time = LocalTime.parse(trimmed, DateTimeFormatter.ISO_LOCAL_TIME);
            return new int[] {time.getHour(), snapMinute(time.getMinute())};
        } catch (DateTimeParseException e) {
            try {
                // Accepts unpadded forms. "8:3" gives hour 8, and minute 3 snaps to 5.
                final LocalTime time = LocalTime.parse(trimmed, DateTimeFormatter.ofPattern("H:m"));
                return new int[] {time.getHour(), snapMinute(time.getMinute())};
            } catch (DateTimeParseException ignore) {
                // Lenient fallback for out-of-range or spaced numbers. "25:70" gives 23:55, and "8
                // : 30" gives 8:30. A leading colon falls to the default.
                int colon = trimmed.indexOf(':');
                if (colon > 0) {
                    try {
                        int hour = Integer.parseInt(trimmed.substring(0, colon).trim());
                        int minute = Integer.parseInt(trimmed.substring(colon + 1).trim());
                        return new int[] {clampHour(hour), snapMinute(minute)};
                    } catch (NumberFormatException e2) {
                        // fall through
                    }
                }
                // Any other text gives 18:00.
                return new int[] {DEFAULT_HOUR, DEFAULT_MINUTE};
            }
        }
    }

    /**
     * Snaps a minute value to the nearest 5-minute step.
     *
     * @param minute raw minute
     * @return snapped minute in {@code [0..55]}
     */
    public static int snapMinute(final int minute) {
        // Rounds half up to the nearest step: 2 becomes 0, 3 becomes 5, and 57 becomes 60, which
        // is clamped to 55. -3 becomes 0.
        int snapped = ((minute + MINUTE_STEP / 2) / MINUTE_STEP) * MINUTE_STEP;
        return Math.min(55, Math.max(0, snapped));
    }

    private static int clampHour(final int hour) {
        return Math.min(23, Math.max(0, hour));
    }

    private static int clampMinute(final int minute) {
        return Math.min(55, Math.max(0, snapMinute(minute)));
    }
}
