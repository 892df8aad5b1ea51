/*
 * Checks with JUnit how sex codes map to the form's choices, and how a display tone is picked from
 * the sex first, then from the civility.
 */
package net.lanvilin.manager.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * Sexe : codes ramenés sur les choix du formulaire ; tonalité d'après le sexe, sinon d'après la civilité.
 */
class PersonSexSupportTest {

    @Test
    void normalizesCodesToFormChoices() {
        // Single letters with surrounding spaces map to full labels, an unknown code such as X
        // gives Autre, and a blank code gives null.
        assertEquals("Femme", PersonSexSupport.normalize(" f "));
        assertEquals("Homme", PersonSexSupport.normalize("M"));
        assertEquals("Homme", PersonSexSupport.normalize("Homme"));
        assertEquals("Autre", PersonSexSupport.normalize("X"));
        assertNull(PersonSexSupport.normalize(" "));
    }

    @Test
    void toneFollowsSexThenCivilite() {
        // A given sex wins over the civility, so Femme with M. gives female. An empty or null sex
        // falls back to the civility, and Autre stays neutral even with Mme.
        assertEquals("female", PersonSexSupport.genderTone("Femme", "M."));
        assertEquals("female", PersonSexSupport.genderTone("", "Mme"));
        assertEquals("male", PersonSexSupport.genderTone(null, "M."));
        assertEquals("neutral", PersonSexSupport.genderTone("Autre", "Mme"));
        assertEquals("neutral", PersonSexSupport.genderTone(null, null));
    }
}
