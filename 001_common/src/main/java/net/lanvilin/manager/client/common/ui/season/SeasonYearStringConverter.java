/*
 * Converts a season start year to text in the chosen display mode and parses typed text back to a
 * year; a null year formats as an empty string.
 */
package net.lanvilin.manager.client.common.ui.season;

import javafx.util.StringConverter;

import net.lanvilin.manager.util.SportSeasonYears;

/** Conversion saison ↔ texte ; la valeur interne est la clé (année de début). */
public final class SeasonYearStringConverter extends StringConverter<Integer> {

    private final SeasonYearDisplayMode mode;

    public SeasonYearStringConverter(final SeasonYearDisplayMode mode) {
        // A null mode falls back to FILTER, the range format.
        this.mode = mode == null ? SeasonYearDisplayMode.FILTER : mode;
    }

    public static SeasonYearStringConverter form() {
        return new SeasonYearStringConverter(SeasonYearDisplayMode.FORM);
    }

    public static SeasonYearStringConverter filter() {
        return new SeasonYearStringConverter(SeasonYearDisplayMode.FILTER);
    }

    @Override
    public String toString(final Integer year) {
        return mode.format(year);
    }

    @Override
    public Integer fromString(final String string) {
        // Parsing ignores the mode, so form and filter texts are read by the same rule.
        return SportSeasonYears.parseSeasonYearInput(string);
    }
}
