package net.lanvilin.manager.util;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

/**
 * Filtres de la liste des grades obtenus : dernier grade de chaque personne, personnes licenciées de la
 * saison, grade exact ou « au moins ce grade » (ordre des codes diplôme de {@link GradeDiplomeCodeSortSupport}).
 */
public final class GradeObtenuListFilterLogic {

    /**
     * Données d'une ligne utiles aux filtres.
     *
     * @param id identifiant du grade obtenu
     * @param personId personne titulaire
     * @param diplomeCode code diplôme du grade
     * @param obtainedOn date d'obtention
     */
    public record Row(Long id, Long personId, String diplomeCode, LocalDate obtainedOn) {
    }

    /** Du plus ancien au plus récent : date d'obtention, puis grade, puis identifiant. */
    private static final Comparator<Row> CHRONOLOGICAL = Comparator
            .comparing(Row::obtainedOn, Comparator.nullsFirst(Comparator.<LocalDate>naturalOrder()))
            .thenComparing(row -> GradeDiplomeCodeSortSupport.sortKey(row.diplomeCode()))
            .thenComparing(Row::id, Comparator.nullsFirst(Comparator.<Long>naturalOrder()));

    private GradeObtenuListFilterLogic() {
    }

    /**
     * Filtre des lignes de n'importe quel type, lues par {@code toRow}, en gardant leur ordre.
     *
     * @param source lignes à filtrer
     * @param toRow lecture des données d'une ligne ({@code null} : ligne écartée)
     * @param latestOnly ne garder que le dernier grade de chaque personne
     * @param licensedPersonIdsOrNull personnes licenciées de la saison, ou {@code null} sans filtre de saison
     * @param gradeCode code diplôme recherché, ou vide sans filtre de grade
     * @param atLeastGrade {@code true} : grades égaux ou supérieurs à {@code gradeCode} ; {@code false} : ce grade seul
     * @return lignes retenues, dans l'ordre de {@code source}
     */
    public static <T> List<T> applyMapped(
            final List<T> source,
            final Function<T, Row> toRow,
            final boolean latestOnly,
            final Set<Long> licensedPersonIdsOrNull,
            final String gradeCode,
            final boolean atLeastGrade) {
        // items and rows stay parallel, sharing the same index. toRow is never called on a null
        // item, and items it maps to null are dropped for good.
        final List<T> items = new ArrayList<>();
        final List<Row> rows = new ArrayList<>();
        if (source != null) {
            for (final T item : source) {
                final Row row = item != null ? toRow.apply(item) : null;
                if (row != null) {
                    items.add(item);
                    rows.add(row);
                }
            }
        }
        final Map<Long, Row> latestByPerson = new HashMap<>();
        if (latestOnly) {
            for (final Row row : rows) {
                if (row.personId() != null) {
                    // Keeps the later row per CHRONOLOGICAL, where a null date counts as oldest.
                    // On a full tie the row seen first stays.
                    latestByPerson.merge(row.personId(), row,
                            (current, candidate) -> CHRONOLOGICAL.compare(candidate, current) > 0 ? candidate : current);
                }
            }
        }
        // A null or blank gradeCode turns off grade filtering, so atLeastGrade is then ignored.
        final boolean gradeFilter = gradeCode != null && !gradeCode.isBlank();
        final String wantedKey = gradeFilter ? GradeDiplomeCodeSortSupport.sortKey(gradeCode) : null;
        final List<T> kept = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            final Row row = rows.get(i);
            // The identity check works because the map holds the same Row instances. Rows without
            // a personId always pass this step.
            if (latestOnly && row.personId() != null && latestByPerson.get(row.personId()) != row) {
                continue;
            }
            // When a season filter is given, rows without a personId are always dropped.
            if (licensedPersonIdsOrNull != null
                    && (row.personId() == null || !licensedPersonIdsOrNull.contains(row.personId()))) {
                continue;
            }
            if (gradeFilter && !gradeMatches(row.diplomeCode(), wantedKey, atLeastGrade)) {
                continue;
            }
            kept.add(items.get(i));
        }
        return kept;
    }

    private static boolean gradeMatches(final String diplomeCode, final String wantedKey, final boolean atLeastGrade) {
        if (diplomeCode == null || diplomeCode.isBlank()) {
            // When a grade filter is active, rows with no diploma code never match, not even in
            // at-least mode.
            return false;
        }
        final String key = GradeDiplomeCodeSortSupport.sortKey(diplomeCode);
        // Padded keys compare as text: wanted "2D" gives "002D", and "010D" passes at-least. Codes
        // with different letters compare alphabetically, not by rank.
        return atLeastGrade ? key.compareTo(wantedKey) >= 0 : Objects.equals(key, wantedKey);
    }
}
