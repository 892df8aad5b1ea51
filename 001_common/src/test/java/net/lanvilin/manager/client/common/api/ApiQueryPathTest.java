/*
 * Checks ApiQueryPath: parameters come out in call order, int, long and enum values are rendered
 * as text, null or blank names and values are dropped, and values are never URL-encoded.
 */
package net.lanvilin.manager.client.common.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Règles de construction des chemins d'API : ordre, séparateurs, paramètres ignorés, pas d'encodage. */
class ApiQueryPathTest {

    private enum Statut { ACTIF }

    @Test
    void keepsDeclarationOrderAndRendersValues() {
        assertEquals("/api/licences?season=2025&club=12&statut=ACTIF",
                ApiQueryPath.of("/api/licences").param("season", 2025).param("club", 12L)
                        .param("statut", Statut.ACTIF).build());
    }

    @Test
    void skipsNullOrBlankNamesAndValues() {
        // Only b is kept here; with no parameter left, no question mark is added, and a null base
        // gives the query alone.
        assertEquals("/api/clubs?b=1", ApiQueryPath.of("/api/clubs")
                .param("a", null).param("b", 1).param("c", " ").param(null, 2).param(" ", 3).build());
        assertEquals("/api/clubs", ApiQueryPath.of("/api/clubs").param("a", "").build());
        assertEquals("?x=1", ApiQueryPath.of(null).param("x", 1).build());
    }

    @Test
    void leavesEncodingToTheCaller() {
        assertEquals("/api/persons?q=a%20b", ApiQueryPath.of("/api/persons").param("q", "a%20b").build());
    }
}
