/*
 * Converts between a LocalDateTime and the form's pair of a date property and a time text field.
 * Midnight is shown as an empty time, and an empty or unreadable time combines back to midnight,
 * so a date-only value round-trips unchanged.
 */
package net.lanvilin.manager.client.club.ui.licence;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;

/**
 * Convertit entre champs FXO (DatePicker + heure) et {@link java.time.LocalDateTime}.
 */
public final class LicenceFormDateTimes {

    private LicenceFormDateTimes() {
        // utility
    }

    public static void split(final LocalDateTime ldt, final ObjectProperty<LocalDate> date, final StringProperty time) {
        if (ldt == null) {
            date.set(null);
            time.set("");
            return;
        }
        date.set(ldt.toLocalDate());
        final LocalTime lt = ldt.toLocalTime();
        // ISO_LOCAL_TIME drops zero seconds, so 14:30 shows as "14:30" and 14:30:05 as "14:30:05".
        time.set(lt.equals(LocalTime.MIDNIGHT) ? "" : lt.format(DateTimeFormatter.ISO_LOCAL_TIME));
    }

    /**
     * A null date gives null whatever the time text is; a null or blank time gives midnight.
     */
    public static LocalDateTime combine(final LocalDate date, final String timeRaw) {
        if (date == null) {
            return null;
        }
        LocalTime lt = LocalTime.MIDNIGHT;
        if (timeRaw != null) {
            final String t = timeRaw.trim();
            if (!t.isEmpty()) {
                lt = parseTimeLenient(t);
            }
        }
        return LocalDateTime.of(date, lt);
    }

    /**
     * Tries strict ISO first, then the unpadded "H:m:s" and "H:m" patterns; for example, "9:5"
     * fails ISO and parses as 09:05. Text matching none of them yields midnight without any error.
     */
    private static LocalTime parseTimeLenient(final String t) {
        try {
            return LocalTime.parse(t, DateTimeFormatter.ISO_LOCAL_TIME);
        } catch (final DateTimeParseException ex) {
            try {
                return LocalTime.parse(t, DateTimeFormatter.ofPattern("H:m:s"));
            } catch (final DateTimeParseException ignored) {
                try {
                    return LocalTime.parse(t, DateTimeFormatter.ofPattern("H:m"));
                } catch (final DateTimeParseException ignored2) {
                    return LocalTime.MIDNIGHT;
                }
            }
        }
    }
}
