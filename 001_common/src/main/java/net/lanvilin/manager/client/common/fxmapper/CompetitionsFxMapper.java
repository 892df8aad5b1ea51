/*
 * Maps the competition form object to a CompetitionDto and back, through the shared INSTANCE,
 * since every method is default or private static. toDto trims text, turns blank values into
 * nulls, and turns each id held as a long into a LongRefDto or LeagueRefDto only when it is
 * positive. fillFxo does the reverse, writing 0 for absent references and "" for absent text. The
 * organizer reference that is sent depends on the organizer kind, resolved to a scope level in
 * applyOrganizerRefs. toFxo builds a fresh form and chooses which weight category ids to load
 * before delegating to fillFxo.
 */
package net.lanvilin.manager.client.common.fxmapper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import net.lanvilin.manager.client.common.fxo.CompetitionsFxo;
import net.lanvilin.manager.dto.CompetitionDto;
import net.lanvilin.manager.dto.LeagueRefDto;
import net.lanvilin.manager.dto.LongRefDto;
import net.lanvilin.manager.dto.ScopeLevel;
import net.lanvilin.manager.util.GradeObtenuWorkAreaSupport;

public interface CompetitionsFxMapper {
    /**
     * An anonymous implementation with no overrides; the interface has no abstract method, so this
     * instance is already a complete mapper.
     */
    static final CompetitionsFxMapper INSTANCE = new CompetitionsFxMapper() {};
    default CompetitionDto toDto(final CompetitionsFxo o, final List<Long> weightCategoryIdsFromPicker) {
        CompetitionDto draft = new CompetitionDto();
        draft.setId(o.formCompetitionIdProperty().get());
        draft.setName(o.nameProperty().get().trim());

        String disc = o.disciplineProperty().get() != null ? o.disciplineProperty().get().trim() : "";
        draft.setDiscipline(disc.isEmpty() ? null : disc);
        draft.setCompetitionFormat(o.formatProperty().get());
        draft.setActive(o.activeProperty().get());
        // The organizer kind is trimmed and a blank kind becomes null. applyOrganizerRefs then
        // reads the raw property again to pick the reference.
        draft.setOrganizerKind(emptyToNull(o.organizerKindProperty().get()));
        applyOrganizerRefs(draft, o);

        String loc = o.locationProperty().get() != null ? o.locationProperty().get().trim() : "";
        draft.setLocationLabel(loc.isEmpty() ? null : loc);

        // Ids of 0 or less mean no selection and produce no reference: 0 leaves
        // qualifiesForCompetition unset, while 42 yields a ref with id 42.
        Long qualifiesForId = nullIfZero(o.qualifiesForCompetitionIdProperty().get());
        if (qualifiesForId != null) {
            LongRefDto ref = new LongRefDto();
            ref.setId(qualifiesForId);
            draft.setQualifiesForCompetition(ref);
        }
        Long placeId = nullIfZero(o.placeIdProperty().get());
        if (placeId != null) {
            LongRefDto ref = new LongRefDto();
            ref.setId(placeId);
            draft.setPlace(ref);
        }

        draft.setStartDate(o.startDateProperty().get());
        draft.setEndDate(o.endDateProperty().get());

        // The season year is kept as text in the form. " 2025 " is trimmed and parsed to 2025,
        // blank text gives null, and non-numeric text makes Integer.parseInt throw
        // NumberFormatException.
        String sy = o.seasonYearProperty().get() != null ? o.seasonYearProperty().get().trim() : "";
        if (sy.isEmpty()) {
            draft.setSeasonYear(null);
        } else {
            draft.setSeasonYear(Integer.parseInt(sy));
        }

        // The picker list is copied, so later edits to the caller's list do not reach the DTO. A
        // null list becomes an empty immutable list.
        draft.setWeightCategoryIds(weightCategoryIdsFromPicker != null ? new ArrayList<>(weightCategoryIdsFromPicker) : List.of());
        return draft;
    }

    default void fillFxo(final CompetitionsFxo o, final CompetitionDto c, final List<Long> weightCategoryIds) {
        // A null DTO resets the form to its defaults instead of setting each field.
        if (c == null) {
            o.loadDefaults();
            return;
        }
        o.formCompetitionIdProperty().set(c.getId());
        o.nameProperty().set(nullToEmpty(c.getName()));
        o.disciplineProperty().set(nullToEmpty(c.getDiscipline()));
        // A missing format falls back to INDIVIDUAL.
        o.formatProperty().set(c.getCompetitionFormat() == null ? "INDIVIDUAL" : c.getCompetitionFormat());
        o.activeProperty().set(c.isActive());
        o.organizerProperty().set(nullToEmpty(c.getOrganizer()));
        o.organizerKindProperty().set(c.getOrganizerKind() != null ? c.getOrganizerKind() : "");
        // Absent references are stored as 0L, which nullIfZero in toDto turns back into no
        // reference.
        o.organizerClubIdProperty().set(c.getOrganizerClub() != null && c.getOrganizerClub().getId() != null
                ? c.getOrganizerClub().getId().longValue() : 0L);
        o.organizerDistrictIdProperty().set(c.getOrganizerDistrict() != null && c.getOrganizerDistrict().getId() != null
                ? c.getOrganizerDistrict().getId().longValue() : 0L);
        o.organizerLeagueIdProperty().set(c.getOrganizerLeague() != null && c.getOrganizerLeague().getId() != null
                ? c.getOrganizerLeague().getId().longValue() : 0L);
        o.organizerFederationIdProperty().set(c.getOrganizerFederation() != null && c.getOrganizerFederation().getId() != null
                ? c.getOrganizerFederation().getId().longValue() : 0L);
        o.qualifiesForCompetitionIdProperty().set(c.getQualifiesForCompetition() != null && c.getQualifiesForCompetition().getId() != null
                ? c.getQualifiesForCompetition().getId().longValue() : 0L);
        o.placeIdProperty().set(c.getPlace() != null && c.getPlace().getId() != null
                ? c.getPlace().getId().longValue() : 0L);
        o.locationProperty().set(nullToEmpty(c.getLocationLabel()));
        o.startDateProperty().set(c.getStartDate());
        o.endDateProperty().set(c.getEndDate());
        o.seasonYearProperty().set(c.getSeasonYear() != null ? c.getSeasonYear().toString() : "");
        o.selectedWeightCategoryIdsProperty().set(new ArrayList<>(weightCategoryIds));
        // Filling from a DTO always leaves club-local mode off.
        o.clubLocalModeProperty().set(false);
    }

    default CompetitionsFxo toFxo(final CompetitionDto c) {
        CompetitionsFxo o = new CompetitionsFxo();
        if (c == null) {
            o.loadDefaults();
            return o;
        }
        // Ids are first collected from the weight category objects, skipping those without an id;
        // the plain id list is used only when that step collects nothing. Example: categories with
        // ids 3 and null plus ids [7] yield [3], while no categories plus ids [7] yield [7].
        List<Long> weightCategoryIds = new ArrayList<>();
        if (c.getWeightCategories() != null) {
            c.getWeightCategories().forEach(wc -> {
                if (wc.getId() != null) {
                    weightCategoryIds.add(wc.getId());
                }
            });
        }
        if (weightCategoryIds.isEmpty() && c.getWeightCategoryIds() != null) {
            weightCategoryIds.addAll(c.getWeightCategoryIds());
        }
        fillFxo(o, c, weightCategoryIds);
        return o;
    }

    private static String emptyToNull(final String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    private static String nullToEmpty(final String s) {
        return s == null ? "" : s;
    }

    /**
     * Any value not above zero, negatives included, maps to null.
     */
    private static Long nullIfZero(final long value) {
        return value > 0L ? Long.valueOf(value) : null;
    }

    private static void applyOrganizerRefs(final CompetitionDto draft, final CompetitionsFxo o) {
        // The organizer kind decides which single organizer id is sent, and ids held for the other
        // scopes are ignored. A kind mapped to CLUB with club id 5 sets organizerClub to 5, even
        // when a league id is also set.
        ScopeLevel scope = GradeObtenuWorkAreaSupport.scopeLevelForCommission(o.organizerKindProperty().get());
        switch (scope) {
            case CLUB -> {
                Long clubId = nullIfZero(o.organizerClubIdProperty().get());
                if (clubId != null) {
                    LongRefDto ref = new LongRefDto();
                    ref.setId(clubId);
                    draft.setOrganizerClub(ref);
                }
            }
            case DISTRICT -> {
                Long districtId = nullIfZero(o.organizerDistrictIdProperty().get());
                if (districtId != null) {
                    LongRefDto ref = new LongRefDto();
                    ref.setId(districtId);
                    draft.setOrganizerDistrict(ref);
                }
            }
            case LEAGUE -> {
                Long leagueId = nullIfZero(o.organizerLeagueIdProperty().get());
                if (leagueId != null) {
                    LeagueRefDto ref = new LeagueRefDto();
                    ref.setId(leagueId);
                    draft.setOrganizerLeague(ref);
                }
            }
            case FEDERATION -> {
                Long federationId = nullIfZero(o.organizerFederationIdProperty().get());
                if (federationId != null) {
                    LongRefDto ref = new LongRefDto();
                    ref.setId(federationId);
                    draft.setOrganizerFederation(ref);
                }
            }
            // Other scope levels send no organizer reference.
            default -> {
            }
        }
    }
}
