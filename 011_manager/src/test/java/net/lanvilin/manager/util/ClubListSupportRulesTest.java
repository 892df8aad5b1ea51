/*
 * Checks three helpers of the club lists with JUnit: the filter on obtained grades, run over a
 * fixed set of three rows, the normalization of the licence kind, and the filter on cancelled
 * adhesions.
 */
package net.lanvilin.manager.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

/**
 * Règles des listes du club : filtres des grades obtenus, nature de licence, filtre des adhésions annulées.
 */
class ClubListSupportRulesTest {

    /**
     * OLD_1 and NEW_2 share the second value 10 and carry dates in 2020 and 2023, so a latest-only
     * filter keeps NEW_2. OTHER_10 alone carries 20, with the code DAN10.
     */
    private static final GradeObtenuListFilterLogic.Row OLD_1 =
            new GradeObtenuListFilterLogic.Row(1L, 10L, "DAN1", LocalDate.of(2020, 6, 1));
    private static final GradeObtenuListFilterLogic.Row NEW_2 =
            new GradeObtenuListFilterLogic.Row(2L, 10L, "DAN2", LocalDate.of(2023, 6, 1));
    private static final GradeObtenuListFilterLogic.Row OTHER_10 =
            new GradeObtenuListFilterLogic.Row(3L, 20L, "DAN10", LocalDate.of(2021, 6, 1));
    private static final List<GradeObtenuListFilterLogic.Row> ROWS = List.of(OLD_1, NEW_2, OTHER_10);

    /**
     * Runs applyMapped on ROWS with an identity mapping, so each case changes only the latest-only
     * flag, the allowed set, the grade code and the at-least flag.
     */
    private static List<GradeObtenuListFilterLogic.Row> filter(final boolean latestOnly, final Set<Long> licensed,
            final String gradeCode, final boolean atLeast) {
        return GradeObtenuListFilterLogic.applyMapped(ROWS, Function.identity(), latestOnly, licensed, gradeCode, atLeast);
    }

    @Test
    void gradeListKeepsLatestPerPersonLicensedAndRequestedGrade() {
        // Latest-only drops OLD_1 in favour of the newer NEW_2 of the same value 10. A null set
        // and a null code filter nothing here.
        assertEquals(List.of(NEW_2, OTHER_10), filter(true, null, null, false));
        // Only the row whose second value is in the set survives, and the empty code is asserted
        // to filter nothing.
        assertEquals(List.of(OTHER_10), filter(false, Set.of(20L), "", false));
        // The lower-case code still matches. At-least keeps DAN2 and DAN10 and drops DAN1, so
        // DAN10 must rank above DAN2 here.
        assertEquals(List.of(NEW_2, OTHER_10), filter(false, null, "dan2", true));
        // Without at-least, only the exact code stays.
        assertEquals(List.of(NEW_2), filter(false, null, "DAN2", false));
    }

    @Test
    void licenceKindIsCreationUnlessRenewal() {
        // Surrounding spaces and lower case still give RENOUVELLEMENT, while CREATION and null
        // both give CREATION.
        assertEquals(LicenceKindSupport.RENOUVELLEMENT, LicenceKindSupport.normalize(" renouvellement "));
        assertEquals(LicenceKindSupport.CREATION, LicenceKindSupport.normalize("CREATION"));
        assertEquals(LicenceKindSupport.CREATION, LicenceKindSupport.normalize(null));
    }

    @Test
    void cancelledAdhesionsHiddenShownAloneOrAll() {
        // The status check ignores case, since "cancelled" counts and VALIDATED does not; the
        // first argument is false in both cases.
        assertTrue(SeasonCancelledAdhesionFilterSupport.isCancelledEnrollment(false, "cancelled"));
        assertFalse(SeasonCancelledAdhesionFilterSupport.isCancelledEnrollment(false, "VALIDATED"));
        // "hide" rejects a cancelled row, "only" rejects a row that is not cancelled, and an empty
        // filter keeps a cancelled row.
        assertFalse(SeasonCancelledAdhesionFilterSupport.rowMatchesFilter("hide", true));
        assertFalse(SeasonCancelledAdhesionFilterSupport.rowMatchesFilter("only", false));
        assertTrue(SeasonCancelledAdhesionFilterSupport.rowMatchesFilter("", true));
    }
}
