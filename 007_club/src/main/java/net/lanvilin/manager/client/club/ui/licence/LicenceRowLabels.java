/*
 * Derives display values for one licence row: the person's birth date, an age category label,
 * whether the stored category disagrees with what birth date and season imply, and a tooltip for
 * that case. The season year text is parsed on each call and passed, with the stored category and
 * the birth date, to FfkdaAgeCategorySupport, which makes the decisions.
 */
package net.lanvilin.manager.client.club.ui.licence;

import java.time.LocalDate;

import net.lanvilin.manager.client.club.fxo.LicenceFxo;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.util.FfkdaAgeCategorySupport;
import net.lanvilin.manager.util.SportSeasonYears;

final class LicenceRowLabels {

    private LicenceRowLabels() {}

    static LocalDate birthDate(LicenceFxo row) {
        if (row == null) {
            return null;
        }
        PersonDto person = row.personProperty().get();
        return person != null ? person.getBirthDate() : null;
    }

    /**
     * Unlike birthDate, this method and the two below read the row directly and need a non-null
     * row; a missing person only turns the birth date into null.
     */
    static String categoryLabel(LicenceFxo row) {
        PersonDto person = row.personProperty().get();
        Integer seasonYear = parseSeasonYear(row.seasonYearProperty().get());
        return FfkdaAgeCategorySupport.displayCategory(
                row.categoryAgeProperty().get(),
                person != null ? person.getBirthDate() : null,
                seasonYear);
    }

    static boolean categoryMismatch(LicenceFxo row) {
        PersonDto person = row.personProperty().get();
        Integer seasonYear = parseSeasonYear(row.seasonYearProperty().get());
        return FfkdaAgeCategorySupport.categoryMismatch(
                row.categoryAgeProperty().get(),
                person != null ? person.getBirthDate() : null,
                seasonYear);
    }

    static String categoryMismatchTooltip(LicenceFxo row) {
        // The tooltip shows the stored imported category, and only when it is both flagged as a
        // mismatch and non-blank; every other case returns null, meaning no tooltip.
        if (!categoryMismatch(row)) {
            return null;
        }
        String stored = row.categoryAgeProperty().get();
        return stored != null && !stored.isBlank()
                ? "Import FFKDA : " + stored
                : null;
    }

    private static Integer parseSeasonYear(String raw) {
        return SportSeasonYears.parseSeasonYearInput(raw);
    }
}
