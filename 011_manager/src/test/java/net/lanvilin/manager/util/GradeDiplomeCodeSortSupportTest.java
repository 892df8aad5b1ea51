/*
 * Checks the sort keys of diploma codes with JUnit. A null code gives "000". Under
 * case-insensitive comparison, 2 sorts before 10 and an empty code sorts before 1. Input is
 * trimmed, upper-cased and its number padded to three digits, so " dan2 " gives "DAN002".
 */
package net.lanvilin.manager.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Tri des codes diplôme : ordre naturel des nombres en comparaison alphabétique, grade absent en premier.
 */
class GradeDiplomeCodeSortSupportTest {

    @Test
    void keysSortNaturallyWithMissingGradeFirst() {
        assertEquals("000", GradeDiplomeCodeSortSupport.sortKey(null));
        assertTrue(String.CASE_INSENSITIVE_ORDER.compare(
                GradeDiplomeCodeSortSupport.sortKey("2"), GradeDiplomeCodeSortSupport.sortKey("10")) < 0);
        assertTrue(String.CASE_INSENSITIVE_ORDER.compare(
                GradeDiplomeCodeSortSupport.sortKey(""), GradeDiplomeCodeSortSupport.sortKey("1")) < 0);
        assertEquals("DAN002", GradeDiplomeCodeSortSupport.sortKey(" dan2 "));
    }
}
