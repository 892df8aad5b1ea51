/*
 * Adapts GradeObtenuFxo rows to the shared filter logic. apply hands the rows, toRow as mapper and
 * every filter setting to GradeObtenuListFilterLogic.applyMapped and returns its result unchanged.
 */
package net.lanvilin.manager.client.club.ui.gradeObtenu;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;

import net.lanvilin.manager.client.club.fxo.GradeObtenuFxo;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.ReferentielGradeDto;
import net.lanvilin.manager.util.GradeObtenuListFilterLogic;

/** Filtres liste « derniers grades ». */
public final class GradeObtenuFxoListFilterSupport {

    private GradeObtenuFxoListFilterSupport() {
        // utility
    }

    /**
     * All filtering decisions (latest only, licensed persons, grade code and "at least"
     * comparison) are made in applyMapped, not here.
     */
    public static List<GradeObtenuFxo> apply(
            final List<GradeObtenuFxo> source,
            final boolean latestOnly,
            final Set<Long> licensedPersonIdsOrNull,
            final String gradeCode,
            final boolean atLeastGrade) {
        return GradeObtenuListFilterLogic.applyMapped(
                source,
                GradeObtenuFxoListFilterSupport::toRow,
                latestOnly,
                licensedPersonIdsOrNull,
                gradeCode,
                atLeastGrade);
    }

    /**
     * Copies out the form id, person id, diploma code and obtained date. A null row maps to null,
     * and a missing person or grade gives a null field, so null handling is left to the filter
     * logic.
     */
    private static GradeObtenuListFilterLogic.Row toRow(final GradeObtenuFxo row) {
        if (row == null) {
            return null;
        }
        final PersonDto person = row.personProperty().get();
        final ReferentielGradeDto grade = row.gradeRefProperty().get();
        final LocalDate obtainedOn = row.obtainedOnProperty().get();
        return new GradeObtenuListFilterLogic.Row(
                row.formIdProperty().get(),
                person != null ? person.getId() : null,
                grade != null ? grade.getDiplomeCode() : null,
                obtainedOn);
    }
}
