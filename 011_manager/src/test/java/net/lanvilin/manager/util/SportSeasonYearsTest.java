package net.lanvilin.manager.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/**
 * Règle de saison : du 1er septembre au 31 août, clé = année de début ; les libellés se relisent.
 */
class SportSeasonYearsTest {

    @Test
    void seasonStartsOnFirstSeptemberAndLabelsReadBack() {
        // These two days sit on either side of the season change.
        assertEquals(2024, SportSeasonYears.sportSeasonYearForDate(LocalDate.of(2025, 8, 31)));
        assertEquals(2025, SportSeasonYears.sportSeasonYearForDate(LocalDate.of(2025, 9, 1)));
        assertEquals("2025-2026", SportSeasonYears.formatSeasonRange(2025));
        // The range and the form label must both read back to the same start year.
        assertEquals(2025, SportSeasonYears.parseSeasonYearInput(SportSeasonYears.formatSeasonRange(2025)));
        assertEquals(2025, SportSeasonYears.parseSeasonYearInput(SportSeasonYears.formatSeasonFormLabel(2025)));
    }
}
