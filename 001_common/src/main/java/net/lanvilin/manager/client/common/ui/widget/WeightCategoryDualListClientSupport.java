/*
 * Prepares the weight-category catalogue for dual-list pickers that work in one of two modes:
 * "kata" uses categories without a weight and "kumite" uses weighted ones.
 * resolveInitialWeightMode infers the mode from ids already chosen, and filterSelectedIdsForMode
 * drops ids that do not fit a mode. buildRows filters the catalogue to one mode, sorts it with
 * sortComparator, and groups it under headers by category name and, in kumite mode, by gender.
 */
package net.lanvilin.manager.client.common.ui.widget;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.lanvilin.manager.dto.WeightCategoryDto;

/**
 * Helpers partagés pour les listes doubles de catégories de poids.
 */
public final class WeightCategoryDualListClientSupport {

    private WeightCategoryDualListClientSupport() {
    }

    public static Comparator<WeightCategoryDto> sortComparator() {
        // Orders by minimum age, then maximum age, with missing ages last. Next come categories
        // without weight before weighted ones, since reversed Boolean order puts true first. Then
        // gender ignoring case, where a missing gender compares as "" and so sorts first. Then
        // minimum weight with missing values last, then name ignoring case.
        return Comparator.comparing(WeightCategoryDualListClientSupport::categoryMinAge,
                        Comparator.nullsLast(Integer::compareTo))
                .thenComparing(WeightCategoryDualListClientSupport::categoryMaxAge,
                        Comparator.nullsLast(Integer::compareTo))
                .thenComparing(WeightCategoryDto::isWithoutWeight, Comparator.reverseOrder())
                .thenComparing(wc -> wc.getGender() != null ? wc.getGender() : "", String.CASE_INSENSITIVE_ORDER)
                .thenComparing(WeightCategoryDto::getMinWeightKg, Comparator.nullsLast(BigDecimal::compareTo))
                .thenComparing(wc -> wc.getName() != null ? wc.getName() : "", String.CASE_INSENSITIVE_ORDER);
    }

    /**
     * Déduit le mode kumite/kata à partir des catégories déjà assignées.
     */
    public static String resolveInitialWeightMode(
            final Collection<Long> selectedIds,
            final List<WeightCategoryDto> catalog) {
        // Missing or empty input defaults to kumite.
        if (selectedIds == null || selectedIds.isEmpty() || catalog == null || catalog.isEmpty()) {
            return "kumite";
        }
        Set<Long> selected = selectedIds.stream().filter(Objects::nonNull).collect(Collectors.toSet());
        // Only selected ids that exist in the catalogue are counted; unmatched ids are ignored.
        long kataCount = 0;
        long kumiteCount = 0;
        for (WeightCategoryDto wc : catalog) {
            if (wc.getId() != null && selected.contains(wc.getId())) {
                if (wc.isWithoutWeight()) {
                    kataCount++;
                } else {
                    kumiteCount++;
                }
            }
        }
        // Example: two kata and one kumite category selected give "kata". A tie, or no selected id
        // found in the catalogue, gives "kumite".
        if (kataCount > 0 && kumiteCount == 0) {
            return "kata";
        }
        if (kumiteCount > 0 && kataCount == 0) {
            return "kumite";
        }
        return kataCount > kumiteCount ? "kata" : "kumite";
    }

    /**
     * Ne conserve que les ids cohérents avec le mode (kata = sans poids, kumite = avec poids).
     */
    public static List<Long> filterSelectedIdsForMode(
            final Collection<Long> selectedIds,
            final List<WeightCategoryDto> catalog,
            final String mode) {
        if (selectedIds == null || selectedIds.isEmpty() || catalog == null || catalog.isEmpty()) {
            return List.of();
        }
        // Any mode other than exactly "kata", null included, is treated as kumite.
        boolean kataMode = "kata".equals(mode);
        Set<Long> allowed = catalog.stream()
                .filter(wc -> kataMode ? wc.isWithoutWeight() : !wc.isWithoutWeight())
                .map(WeightCategoryDto::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
        // Keeps the caller's order and drops nulls and repeats. For example, ids [4, 4, 9], where
        // 4 is weighted and 9 is not, give [4] in kumite mode and [9] in kata mode.
        return selectedIds.stream()
                .filter(Objects::nonNull)
                .filter(allowed::contains)
                .distinct()
                .toList();
    }

    public static List<DualListRow> buildRows(final List<WeightCategoryDto> catalog, final boolean kataMode) {
        if (catalog == null || catalog.isEmpty()) {
            return List.of();
        }
        List<WeightCategoryDto> filtered = catalog.stream()
                .filter(wc -> kataMode ? wc.isWithoutWeight() : !wc.isWithoutWeight())
                .sorted(sortComparator())
                .toList();

        // The LinkedHashMap places each category name where its first item falls in sorted order.
        // Items sharing a name are gathered under it even when the sort separated them.
        Map<String, List<WeightCategoryDto>> byCategory = new LinkedHashMap<>();
        for (WeightCategoryDto wc : filtered) {
            String key = categoryLabel(wc);
            byCategory.computeIfAbsent(key, ignored -> new ArrayList<>()).add(wc);
        }

        List<DualListRow> rows = new ArrayList<>();
        for (Map.Entry<String, List<WeightCategoryDto>> entry : byCategory.entrySet()) {
            String categoryLabel = entry.getKey();
            List<WeightCategoryDto> items = entry.getValue();
            rows.add(new DualListRow.CategoryHeader(categoryLabel, categoryLabel));
            // In kata mode, leaves sit directly under the category header and are labelled by
            // gender.
            if (kataMode) {
                for (WeightCategoryDto wc : items) {
                    rows.add(new DualListRow.Leaf(categoryLabel, wc, genderLabel(wc.getGender())));
                }
                continue;
            }
            // Starts as null, so the first item always opens a gender header; null genders compare
            // as "" and display as "—". A new header is added whenever the gender differs from the
            // previous leaf's. The same gender can therefore get a second header if the sort put
            // another gender between its items.
            String currentGender = null;
            for (WeightCategoryDto wc : items) {
                String gender = wc.getGender() != null ? wc.getGender() : "";
                if (!gender.equals(currentGender)) {
                    currentGender = gender;
                    rows.add(new DualListRow.GenderHeader(categoryLabel, genderLabel(wc.getGender())));
                }
                rows.add(new DualListRow.Leaf(categoryLabel, wc, weightLabel(wc), 2));
            }
        }
        return rows;
    }

    private static String categoryLabel(final WeightCategoryDto wc) {
        if (wc == null || wc.getCategoryName() == null || wc.getCategoryName().isBlank()) {
            return "—";
        }
        return wc.getCategoryName().trim();
    }

    private static Integer categoryMinAge(final WeightCategoryDto wc) {
        return wc != null ? wc.getCategoryMinAge() : null;
    }

    private static Integer categoryMaxAge(final WeightCategoryDto wc) {
        return wc != null ? wc.getCategoryMaxAge() : null;
    }

    private static String genderLabel(final String gender) {
        if (gender == null || gender.isBlank()) {
            return "—";
        }
        return gender.trim();
    }

    private static String weightLabel(final WeightCategoryDto wc) {
        if (wc == null) {
            return "";
        }
        if (wc.getName() != null && !wc.getName().isBlank()) {
            return wc.getName().trim();
        }
        if (wc.getMinWeightKg() != null) {
            // stripTrailingZeros with toPlainString turns 60.50 into "60.5 kg" and 70.00 into "70
            // kg" rather than "7E+1 kg".
            return wc.getMinWeightKg().stripTrailingZeros().toPlainString() + " kg";
        }
        return "—";
    }
}
