package net.lanvilin.manager.client.club.ui;

import static net.lanvilin.manager.client.club.ClubStandinSession.labels;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.common.fxo.FamilyFxo;
import net.lanvilin.manager.client.common.fxo.FamilyMemberFxo;
import net.lanvilin.manager.client.common.service.FamilyRestService;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « familles et leurs membres » (écran de 001_common, espace club). */
class FamilyCrudTest {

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
    void familyIsCreatedWithAMemberEditedAndDeleted() {
        final FamilyRestService rest = new FamilyRestService();
        final Wave wave = ClubStandinSession.wave();
        // Family 1's members come back in seeded order, compared by first name.
        assertEquals(List.of("Inès", "Hugo"), labels(rest.doGetFamily(1L, wave).members(), m -> m.firstNameProperty().get()));

        final FamilyFxo draft = new FamilyFxo();
        draft.nameProperty().set("Famille Fournier");
        draft.postalCodeProperty().set("75001");
        draft.cityProperty().set("Paris");
        // Name, postal code and city are set and the street is missing, so isValid must refuse the
        // draft.
        assertFalse(draft.isValid(), "rue obligatoire");
        draft.addrStreetProperty().set("41 rue Saint-Denis");
        assertTrue(draft.isValid());

        final FamilyFxo created = rest.doCreateFamily(draft, wave);
        final Long id = created.formIdProperty().get();
        assertTrue(names(rest, wave).contains("Famille Fournier"));
        // Adding person 10 returns the new member, whose first name comes from that person's
        // record.
        assertEquals("Camille", rest.doAddFamilyMember(id, 10L, wave).getPersonFirstName());
        created.nameProperty().set("Famille Fournier-Roux");
        rest.doUpdateFamily(id, created, wave);
        assertTrue(names(rest, wave).contains("Famille Fournier-Roux"));
        // After the rename the family still holds only the member added above, so the update did
        // not touch membership.
        assertEquals(List.of("Camille"), labels(rest.doGetFamily(id, wave).members(), m -> m.firstNameProperty().get()));
        assertTrue(rest.doRemoveFamilyMember(id, 10L, wave));
        assertTrue(rest.doGetFamily(id, wave).members().isEmpty());
        rest.doDeleteFamily(id, wave);
        // After the delete the list is expected to be back at its seeded size of three.
        assertEquals(3, names(rest, wave).size());
        assertNull(ClubStandinSession.error(wave));
    }

    private static List<String> names(final FamilyRestService rest, final Wave wave) {
        // Lists families for a fixed year and maps them to names; the membership checks above rely
        // on this same list.
        return labels(rest.doListAllFamilies(2026, wave), f -> f.nameProperty().get());
    }
}
