/*
 * Runs the person-credential service through a full lifecycle on one session opened for the whole
 * class. It checks that five logins exist at the start and that a draft is invalid until it has a
 * password. It then creates the credential, resets its password by person id, renames its login
 * and deletes it. Each step reads the list back through logins, so the test ends where it began:
 * five logins and no error on the wave.
 */
package net.lanvilin.manager.client.club.ui;

import static net.lanvilin.manager.client.club.ClubStandinSession.labels;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.common.fxo.PersonCredentialFxo;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.service.PersonCredentialRestService;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « identifiants des personnes » : création (mot de passe obligatoire), réinitialisation, suppression. */
class PersonCredentialCrudTest {

    private static ClubStandinSession session;

    @BeforeAll
    static void open() throws Exception {
        session = ClubStandinSession.open();
    }

    @AfterAll
    static void close() {
        session.close();
    }

    @Test
    void credentialIsCreatedItsPasswordResetAndDeleted() {
        final PersonCredentialRestService rest = new PersonCredentialRestService();
        final Wave wave = ClubStandinSession.wave();
        // Starting count of five logins; the same count is expected again after the delete, so the
        // created credential must be the only one added.
        assertEquals(5, logins(rest, wave).size());

        final PersonCredentialFxo draft = new PersonCredentialFxo();
        final PersonFxo nathan = new PersonFxo();
        nathan.setId(9L);
        draft.personProperty().set(nathan);
        draft.loginProperty().set("nathan.roux");
        // Person and login are already set, so the missing password is the only reason isValid
        // stays false; setting it on the next line makes the draft valid.
        assertFalse(draft.isValid(), "mot de passe obligatoire");
        draft.passwordProperty().set("Kumite2026!");
        assertTrue(draft.isValid());

        final PersonCredentialFxo created = rest.doCreatePersonCredential(draft, wave);
        assertTrue(logins(rest, wave).contains("nathan.roux"));
        // The reset is keyed by person id 9, the id given to the draft's person, not by the
        // credential's form id.
        assertTrue(rest.doResetPasswordByPerson(9L, "Kata2027!", wave));
        created.loginProperty().set("n.roux");
        // The update is addressed by the form id that create returned, so the renamed login
        // replaces the old row instead of adding one.
        rest.doUpdatePersonCredential(created.formIdProperty().get(), created, wave);
        // Exactly one credential carries the new login, and it still points at person 9, so
        // renaming kept the link to the person.
        assertEquals(List.of(9L), rest.doListAllPersonCredentials(wave).stream()
                .filter(c -> "n.roux".equals(c.loginProperty().get())).map(c -> c.personIdProperty().get()).toList());
        rest.doDeletePersonCredential(created.formIdProperty().get(), wave);
        assertEquals(5, logins(rest, wave).size());
        assertNull(ClubStandinSession.error(wave));
    }

    /**
     * Maps every listed credential to its login string, in list order, for the count and contains
     * checks.
     */
    private static List<String> logins(final PersonCredentialRestService rest, final Wave wave) {
        return labels(rest.doListAllPersonCredentials(wave), c -> c.loginProperty().get());
    }
}
