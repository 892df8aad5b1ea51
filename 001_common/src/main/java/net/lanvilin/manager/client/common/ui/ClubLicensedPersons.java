/*
 * Finds which known persons are linked to one club through licences or affectations, and filters
 * person lists by id. personsAtClub gathers person ids from both sources into one set, so a person
 * with both a licence and an affectation appears once, then maps the ids to PersonFxo rows and
 * sorts them case-insensitively by short label. Ids with no matching person row are dropped.
 */
package net.lanvilin.manager.client.common.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.ui.person.PersonFxoLabels;
import net.lanvilin.manager.dto.AffectationInstanceDto;
import net.lanvilin.manager.dto.LicenceDto;
import net.lanvilin.manager.dto.LongRefDto;

/**
 * Persons with a licence or affectation at a given club (merged, stable order by display label).
 */
public final class ClubLicensedPersons {

    private ClubLicensedPersons() {
    }

    public static List<PersonFxo> personsAtClub(final List<LicenceDto> licences,
            final List<AffectationInstanceDto> affectations, final List<PersonFxo> persons, final long clubId) {
        // Index of the persons by id; rows with a null id are skipped, and for a repeated id the
        // first row is kept.
        final Map<Long, PersonFxo> byId = persons.stream().filter(p -> p.getId() != null)
                .collect(Collectors.toMap(PersonFxo::getId, Function.identity(), (a, b) -> a));
        // A HashSet merges duplicates from both sources but has no order, which is why the result
        // is sorted afterwards.
        final Set<Long> personIds = new HashSet<>();
        collectPersonIdsFromLicences(licences, clubId, personIds);
        collectPersonIdsFromAffectations(affectations, clubId, personIds);
        final List<PersonFxo> out = new ArrayList<>();
        for (final Long pid : personIds) {
            final PersonFxo p = byId.get(pid);
            if (p != null) {
                out.add(p);
            }
        }
        // Sorting by the short label gives a stable, case-insensitive order independent of set
        // iteration.
        out.sort(Comparator.comparing(ClubLicensedPersons::personSortKey, String.CASE_INSENSITIVE_ORDER));
        return out;
    }

    /**
     * Rows whose person id is not in {@code excludePersonIds}; list order preserved (e.g. {@link #personsAtClub} sort).
     */
    public static List<PersonFxo> excludingPersonIds(final List<PersonFxo> persons, final Set<Long> excludePersonIds) {
        // Null or empty input returns an immutable empty list.
        if (persons == null || persons.isEmpty()) {
            return List.of();
        }
        // With nothing to exclude, an immutable copy is returned in the same order.
        if (excludePersonIds == null || excludePersonIds.isEmpty()) {
            return List.copyOf(persons);
        }
        final List<PersonFxo> out = new ArrayList<>();
        for (final PersonFxo p : persons) {
            // Rows with a null id are dropped too: persons [A(1), B(null), C(2)] excluding {2}
            // gives [A].
            if (p.getId() != null && !excludePersonIds.contains(p.getId())) {
                out.add(p);
            }
        }
        return out;
    }

    private static void collectPersonIdsFromLicences(final List<LicenceDto> licences, final long clubId,
                                                     final Set<Long> personIds) {
        // Licences for other clubs, or with no person or person id, contribute nothing.
        for (final LicenceDto lic : licences) {
            if (!isRefForClub(lic.getClub(), clubId)) {
                continue;
            }
            final var pref = lic.getPerson();
            if (pref != null && pref.getId() != null) {
                personIds.add(pref.getId());
            }
        }
    }

    private static void collectPersonIdsFromAffectations(final List<AffectationInstanceDto> affectations,
                                                         final long clubId, final Set<Long> personIds) {
        for (final AffectationInstanceDto aff : affectations) {
            if (!isRefForClub(aff.getClub(), clubId)) {
                continue;
            }
            final var pref = aff.getPerson();
            if (pref != null && pref.getId() != null) {
                personIds.add(pref.getId());
            }
        }
    }

    /**
     * A null club reference or null club id never matches; clubId is boxed and compared by value.
     */
    private static boolean isRefForClub(final LongRefDto clubRef, final long clubId) {
        return clubRef != null && clubRef.getId() != null && Objects.equals(clubRef.getId(), clubId);
    }

    private static String personSortKey(final PersonFxo p) {
        return PersonFxoLabels.shortLabel(p);
    }
}
