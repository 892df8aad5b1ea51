/*
 * Turns registration candidates and weight categories into the flat row list shown by the grouped
 * picker. Each category name gets a header, a gender header follows whenever the gender changes,
 * and each member gets one leaf per eligible weight category. Categories are first indexed by id,
 * leaves are gathered by category label, then each group is sorted and emitted. Persisted state
 * comes from a map, keyed by selection id, that the caller supplies.
 */
package net.lanvilin.manager.client.club.ui.registration;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.lanvilin.manager.client.common.ui.widget.DualListRow;
import net.lanvilin.manager.dto.RegistrationCandidateDto;
import net.lanvilin.manager.dto.WeightCategoryDto;

/**
 * Construit les lignes groupées du picker compétiteurs (catégorie → genre → licencié).
 */
public final class CompetitorRegistrationDualListSupport {

    private CompetitorRegistrationDualListSupport() {
    }

    public static List<DualListRow> buildRows(
            final List<RegistrationCandidateDto> candidates,
            final List<WeightCategoryDto> weightCategories,
            final Map<Long, Long> persistedParticipationBySelectionId) {

        // Returns no rows if either list is null or empty, even when the other one is full.
        if (candidates == null || candidates.isEmpty() || weightCategories == null || weightCategories.isEmpty()) {
            return List.of();
        }

        // The LinkedHashMap keeps the order in which ids are first seen; a later category with the
        // same id replaces the earlier one.
        final Map<Long, WeightCategoryDto> weightById = new LinkedHashMap<>();
        for (final WeightCategoryDto wc : weightCategories) {
            if (wc != null && wc.getId() != null) {
                weightById.put(wc.getId(), wc);
            }
        }

        // Catégorie → leaves (une ligne par personne + catégorie de poids éligible)
        final Map<String, List<CompetitorRegistrationLeaf>> byCategory = new LinkedHashMap<>();
        for (final RegistrationCandidateDto candidate : candidates) {
            if (candidate == null || candidate.getPersonId() == null || candidate.getEligibleWeightCategoryIds() == null) {
                continue;
            }
            // An eligible weight id that is missing from the given categories produces no leaf, so
            // the caller's category filter decides which pairs appear.
            for (final Long weightId : candidate.getEligibleWeightCategoryIds()) {
                if (weightId == null) {
                    continue;
                }
                final WeightCategoryDto wc = weightById.get(weightId);
                if (wc == null) {
                    continue;
                }
                // Same key formula as CompetitorRegistrationLeaf.selectionId and the model's
                // persisted map: person 12 with weight 305 gives 1200305.
                final long selectionId = candidate.getPersonId() * 100_000L + weightId;
                // A key present with a null value would count as persisted with no participation
                // id; the model's map only stores non-null values.
                final boolean persisted = persistedParticipationBySelectionId != null
                        && persistedParticipationBySelectionId.containsKey(selectionId);
                final Long participationId = persistedParticipationBySelectionId != null
                        ? persistedParticipationBySelectionId.get(selectionId) : null;

                final CompetitorRegistrationLeaf leaf = new CompetitorRegistrationLeaf(
                        candidate.getPersonId(),
                        weightId,
                        candidate.getCodeAdherent(),
                        candidate.getDisplayName(),
                        weightLabel(wc),
                        categoryLabel(wc),
                        persisted,
                        participationId);
                // Groups by the category name label, so categories that share a name are merged
                // and all unnamed ones fall under "—".
                byCategory.computeIfAbsent(categoryLabel(wc), k -> new ArrayList<>()).add(leaf);
            }
        }

        final List<DualListRow> rows = new ArrayList<>();
        // Groups are emitted in label order, ignoring case, whatever order the candidates arrived
        // in.
        byCategory.entrySet().stream()
                .sorted(java.util.Map.Entry.comparingByKey(String.CASE_INSENSITIVE_ORDER))
                .forEach(entry -> {
                    rows.add(new DualListRow.CategoryHeader(entry.getKey(), entry.getKey()));
                    String currentGender = null;
                    for (final CompetitorRegistrationLeaf leaf : entry.getValue().stream()
                            .sorted(Comparator.comparing((CompetitorRegistrationLeaf l) -> {
                                        final WeightCategoryDto w = weightById.get(l.weightCategoryId());
                                        return w != null && w.getGender() != null ? w.getGender() : "";
                                    })
                                    .thenComparing(CompetitorRegistrationLeaf::listLabel, String.CASE_INSENSITIVE_ORDER))
                            .toList()) {
                        final WeightCategoryDto wc = weightById.get(leaf.weightCategoryId());
                        final String gender = wc != null && wc.getGender() != null ? wc.getGender() : "";
                        // currentGender starts as null for each category, so the first leaf always
                        // opens a gender header, even when its gender is empty and shown as "—".
                        if (!Objects.equals(gender, currentGender)) {
                            currentGender = gender;
                            rows.add(new DualListRow.GenderHeader(entry.getKey(), genderLabel(gender)));
                        }
                        rows.add(new DualListRow.Leaf<>(entry.getKey(), leaf, leaf.listLabel(), 2));
                    }
                });
        return rows;
    }

    /**
     * Blank or missing names fall back to "—". Other names are trimmed, so " Cadet " and "Cadet"
     * end up in one group.
     */
    private static String categoryLabel(final WeightCategoryDto wc) {
        if (wc.getCategoryName() != null && !wc.getCategoryName().isBlank()) {
            return wc.getCategoryName().trim();
        }
        return "—";
    }

    private static String genderLabel(final String gender) {
        if (gender == null || gender.isBlank()) {
            return "—";
        }
        return gender.trim();
    }

    /**
     * Gives the weight part of each leaf's list label, trimmed, or "—" when the name is blank or
     * missing.
     */
    private static String weightLabel(final WeightCategoryDto wc) {
        if (wc.getName() != null && !wc.getName().isBlank()) {
            return wc.getName().trim();
        }
        return "—";
    }
}
