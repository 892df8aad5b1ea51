/*
 * Static helpers that turn a licence and a map of persons by id into the values shown in licence
 * table cells. A licence's person is found by looking up its person id in the map, not by reading
 * the person object attached to the licence. If the licence, its person, that person's id or the
 * map is null, the person counts as unresolved. Name and birth date are then empty or null, and
 * the category helpers get a null birth date. Category text and the mismatch check come from
 * FfkdaAgeCategorySupport, given the stored category, birth date and season year.
 */
package net.lanvilin.manager.client.member.ui.licence;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.lanvilin.manager.dto.LicenceDto;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.util.FfkdaAgeCategorySupport;
import net.lanvilin.manager.util.SportSeasonYears;

final class MemberLicenceLabels {

    private MemberLicenceLabels() {
    }

    /**
     * Depends on today's date, so the result can change when the date moves into a new season.
     */
    static int defaultSeasonYear() {
        return SportSeasonYears.defaultLicenceListSeasonYear(LocalDate.now());
    }

    static String personName(final LicenceDto licence, final Map<Long, PersonDto> personsById) {
        PersonDto person = resolvePerson(licence, personsById);
        if (person == null) {
            return "";
        }
        // Builds "last first" from trimmed parts where a null part counts as empty; the final trim
        // removes the space when one part is missing, so only a last name gives just that name.
        String ln = Optional.ofNullable(person.getLastName()).orElse("").trim();
        String fn = Optional.ofNullable(person.getFirstName()).orElse("").trim();
        return (ln + " " + fn).trim();
    }

    static LocalDate birthDate(final LicenceDto licence, final Map<Long, PersonDto> personsById) {
        PersonDto person = resolvePerson(licence, personsById);
        return person != null ? person.getBirthDate() : null;
    }

    static String categoryLabel(final LicenceDto licence, final Map<Long, PersonDto> personsById) {
        PersonDto person = resolvePerson(licence, personsById);
        return FfkdaAgeCategorySupport.displayCategory(
                licence != null ? licence.getCategoryAge() : null,
                person != null ? person.getBirthDate() : null,
                licence != null ? licence.getSeasonYear() : null);
    }

    static boolean categoryMismatch(final LicenceDto licence, final Map<Long, PersonDto> personsById) {
        PersonDto person = resolvePerson(licence, personsById);
        return FfkdaAgeCategorySupport.categoryMismatch(
                licence != null ? licence.getCategoryAge() : null,
                person != null ? person.getBirthDate() : null,
                licence != null ? licence.getSeasonYear() : null);
    }

    static String categoryMismatchTooltip(final LicenceDto licence) {
        String stored = licence != null ? licence.getCategoryAge() : null;
        // A null or blank stored category gives a null tooltip text; otherwise the text is "Import
        // FFKDA : " followed by the stored value.
        return stored != null && !stored.isBlank() ? "Import FFKDA : " + stored : null;
    }

    /**
     * Null persons and persons with null ids are skipped, and a null input gives an empty map. If
     * two persons share an id, the later one replaces the earlier.
     */
    static Map<Long, PersonDto> indexById(final Iterable<PersonDto> persons) {
        Map<Long, PersonDto> map = new HashMap<>();
        if (persons == null) {
            return map;
        }
        for (PersonDto person : persons) {
            if (person != null && person.getId() != null) {
                map.put(person.getId(), person);
            }
        }
        return map;
    }

    private static PersonDto resolvePerson(final LicenceDto licence, final Map<Long, PersonDto> personsById) {
        if (licence == null || licence.getPerson() == null || licence.getPerson().getId() == null) {
            return null;
        }
        if (personsById == null) {
            return null;
        }
        // Only the id is taken from the licence's person; the fields shown come from the map's
        // entry, so a licence whose person id is not in the map shows blank person data.
        return personsById.get(licence.getPerson().getId());
    }
}
