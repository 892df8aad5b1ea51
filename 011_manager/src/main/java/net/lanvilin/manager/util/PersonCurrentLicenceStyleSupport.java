/*
 * Picks one licence for a person from an in-memory collection and returns its style and main
 * discipline. After keeping only that person's licences, it tries four passes from strictest to
 * loosest: target season and valid on the date, then target season only, then valid on the date in
 * any season, then any licence. Each pass keeps the best licence according to preferLatestLicence.
 * The season comes from the caller or, failing that, from SportSeasonYears for the date.
 */
package net.lanvilin.manager.util;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.lanvilin.manager.dto.LicenceDto;

/**
 * Style et discipline de la licence la plus pertinente pour une personne
 * (saison en cours de préférence).
 */
public final class PersonCurrentLicenceStyleSupport {

    /**
     * isPendingState also treats any state containing ATTENTE as pending, after upper-casing and
     * turning spaces into underscores.
     */
    private static final Set<String> PENDING_STATES = Set.of("EN_ATTENTE", "BROUILLON");

    private PersonCurrentLicenceStyleSupport() {
    }

    /**
     * Either component may be null, but toResolvedStyle never builds one with both null.
     */
    public record ResolvedLicenceStyle(String style, String mainDiscipline) {
    }

    /**
     * Résout style / discipline depuis les licences connues (en mémoire).
     */
    public static Optional<ResolvedLicenceStyle> resolveFromLicences(Iterable<LicenceDto> licences, long personId,
            Integer preferredSeasonYear, LocalDate onDate) {
        if (licences == null || onDate == null) {
            return Optional.empty();
        }
        // An explicit season wins; otherwise the season is derived from onDate.
        int season = preferredSeasonYear != null
                ? preferredSeasonYear
                : SportSeasonYears.sportSeasonYearForDate(onDate);

        var candidates = new ArrayList<LicenceDto>();
        for (var licence : licences) {
            // Licences with no person or person id cannot be attributed to anyone and are skipped.
            if (licence == null || licence.getPerson() == null || licence.getPerson().getId() == null) {
                continue;
            }
            if (personId != licence.getPerson().getId()) {
                continue;
            }
            candidates.add(licence);
        }
        if (candidates.isEmpty()) {
            return Optional.empty();
        }

        // The strictest pass: the target season and valid on onDate.
        Optional<LicenceDto> selected = candidates.stream()
                .filter(l -> Objects.equals(season, l.getSeasonYear()))
                .filter(l -> isValid(l, onDate))
                .reduce(PersonCurrentLicenceStyleSupport::preferLatestLicence);

        // Second pass: the target season even when the licence is pending or out of its date
        // range.
        if (selected.isEmpty()) {
            selected = candidates.stream()
                    .filter(l -> Objects.equals(season, l.getSeasonYear()))
                    .reduce(PersonCurrentLicenceStyleSupport::preferLatestLicence);
        }
        // Third pass: any season, as long as the licence is valid on the date.
        if (selected.isEmpty()) {
            selected = candidates.stream()
                    .filter(l -> isValid(l, onDate))
                    .reduce(PersonCurrentLicenceStyleSupport::preferLatestLicence);
        }
        // Last resort: the latest of all the person's licences.
        if (selected.isEmpty()) {
            selected = candidates.stream()
                    .reduce(PersonCurrentLicenceStyleSupport::preferLatestLicence);
        }

        // Blank fields of the chosen licence are not filled in from other licences; if both are
        // blank the result is empty even when another licence has values.
        return selected.flatMap(PersonCurrentLicenceStyleSupport::toResolvedStyle);
    }

    private static Optional<ResolvedLicenceStyle> toResolvedStyle(LicenceDto licence) {
        if (licence == null) {
            return Optional.empty();
        }
        String style = blankToNull(licence.getStyle());
        String discipline = blankToNull(licence.getMainDiscipline());
        if (style == null && discipline == null) {
            return Optional.empty();
        }
        return Optional.of(new ResolvedLicenceStyle(style, discipline));
    }

    private static boolean isValid(LicenceDto licence, LocalDate onDate) {
        if (licence == null || onDate == null || isPendingState(licence)) {
            return false;
        }
        // A licence with no state is never valid, even inside its date range.
        if (licence.getLicenceState() == null || licence.getLicenceState().isBlank()) {
            return false;
        }
        var validFrom = licence.getValidFrom();
        var validTo = licence.getValidTo();
        // Both bounds are required, so open-ended licences never count as valid.
        if (validFrom == null || validTo == null) {
            return false;
        }
        LocalDate from = validFrom.toLocalDate();
        LocalDate to = validTo.toLocalDate();
        // Both bounds are inclusive: onDate equal to the validTo day still counts as valid.
        return !onDate.isBefore(from) && !onDate.isAfter(to);
    }

    private static boolean isPendingState(LicenceDto licence) {
        if (licence == null) {
            return false;
        }
        String state = licence.getLicenceState();
        if (state != null && !state.isBlank()) {
            // For example, "en attente" becomes "EN_ATTENTE".
            String normalized = state.toUpperCase().replace(' ', '_');
            if (PENDING_STATES.contains(normalized) || normalized.contains("ATTENTE")) {
                return true;
            }
        }
        // A draft edition state, compared without regard to case after trimming, also makes the
        // licence pending.
        String edition = licence.getEditionState();
        return edition != null && "BROUILLON".equalsIgnoreCase(edition.trim());
    }

    /**
     * The higher season wins, and a null season loses to any set one. On equal seasons the later
     * validTo wins; if current's validTo is null the candidate is taken, and on equal dates
     * current is kept. For example, 2023 against 2024 returns the 2024 licence.
     */
    private static LicenceDto preferLatestLicence(LicenceDto current, LicenceDto candidate) {
        Integer currentSeason = current.getSeasonYear();
        Integer candidateSeason = candidate.getSeasonYear();
        if (!Objects.equals(currentSeason, candidateSeason)) {
            if (currentSeason == null) {
                return candidate;
            }
            if (candidateSeason == null) {
                return current;
            }
            return candidateSeason > currentSeason ? candidate : current;
        }
        if (current.getValidTo() == null) {
            return candidate;
        }
        if (candidate.getValidTo() == null) {
            return current;
        }
        return candidate.getValidTo().isAfter(current.getValidTo()) ? candidate : current;
    }

    private static String blankToNull(String value) {
        if (value == null) {
            return null;
        }
        // strip removes Unicode whitespace as well, so whitespace-only values become null.
        String trimmed = value.strip();
        return trimmed.isEmpty() ? null : trimmed;
    }
}
