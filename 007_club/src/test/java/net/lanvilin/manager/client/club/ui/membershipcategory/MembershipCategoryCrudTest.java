/*
 * Checks the three lists that configure a club's memberships: categories, options and reductions.
 * Each test builds a draft whose name is empty, checks that isValid refuses it, and then creates,
 * renames and deletes it through its own REST service. Each list is back at its seeded size at the
 * end of its test, and the three tests touch different lists, so their counts hold in any run
 * order within the shared session.
 */
package net.lanvilin.manager.client.club.ui.membershipcategory;

import static net.lanvilin.manager.client.club.ClubStandinSession.CLUB_ID;
import static net.lanvilin.manager.client.club.ClubStandinSession.labels;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.club.fxo.MembershipCategoryFxo;
import net.lanvilin.manager.client.club.fxo.MembershipOptionFxo;
import net.lanvilin.manager.client.club.fxo.MembershipReductionFxo;
import net.lanvilin.manager.client.club.service.MembershipCategoryRestService;
import net.lanvilin.manager.client.club.service.MembershipOptionRestService;
import net.lanvilin.manager.client.club.service.MembershipReductionRestService;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travaux « configuration des adhésions » du club : catégories, options, réductions. */
class MembershipCategoryCrudTest {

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
    void categoryIsCreatedEditedAndDeleted() {
        final MembershipCategoryRestService rest = new MembershipCategoryRestService();
        final Wave wave = ClubStandinSession.wave();
        final MembershipCategoryFxo draft = new MembershipCategoryFxo();
        draft.clubIdProperty().set(CLUB_ID);
        // Club and season are set while the name is still empty, so the empty name alone causes
        // the refusal.
        draft.seasonYearProperty().set(2026);
        assertFalse(draft.isValid(), "nom vide refusé");
        draft.nameProperty().set("Baby karaté");
        assertTrue(draft.isValid());

        final MembershipCategoryFxo created = rest.doCreateMembershipCategory(draft, wave);
        // The new category is appended after the three seeded ones, in list order.
        assertEquals(List.of("Adulte", "Enfant", "Étudiant", "Baby karaté"), categories(rest, wave));
        created.nameProperty().set("Baby karaté (4-5 ans)");
        rest.doUpdateMembershipCategory(created.formIdProperty().get(), created, wave);
        assertTrue(categories(rest, wave).contains("Baby karaté (4-5 ans)"));
        rest.doDeleteMembershipCategory(created.formIdProperty().get(), wave);
        // Back to three shows that the created category was removed.
        assertEquals(3, categories(rest, wave).size());
        assertNull(ClubStandinSession.error(wave));
    }

    @Test
    void optionIsCreatedEditedAndDeleted() {
        final MembershipOptionRestService rest = new MembershipOptionRestService();
        final Wave wave = ClubStandinSession.wave();
        final MembershipOptionFxo draft = new MembershipOptionFxo();
        draft.clubIdProperty().set(CLUB_ID);
        // A fixed-price option with a 15.00 price; the name is still required.
        draft.optionTypeProperty().set("FIXED_PRICE");
        draft.priceProperty().set(new BigDecimal("15.00"));
        assertFalse(draft.isValid(), "nom vide refusé");
        draft.nameProperty().set("Passeport sportif");
        assertTrue(draft.isValid());

        final MembershipOptionFxo created = rest.doCreateMembershipOption(draft, wave);
        // Five seeded options plus the new one give 6.
        assertEquals(6, options(rest, wave).size());
        created.nameProperty().set("Passeport sportif FKDA");
        rest.doUpdateMembershipOption(created.formIdProperty().get(), created, wave);
        assertTrue(options(rest, wave).contains("Passeport sportif FKDA"));
        rest.doDeleteMembershipOption(created.formIdProperty().get(), wave);
        // Back to the five seeded options after the deletion.
        assertEquals(5, options(rest, wave).size());
        assertNull(ClubStandinSession.error(wave));
    }

    @Test
    void reductionIsCreatedEditedAndDeleted() {
        final MembershipReductionRestService rest = new MembershipReductionRestService();
        final Wave wave = ClubStandinSession.wave();
        final MembershipReductionFxo draft = new MembershipReductionFxo();
        draft.clubIdProperty().set(CLUB_ID);
        // A fixed-amount reduction of 30.00; the name is still required.
        draft.reductionTypeProperty().set("FIXED_AMOUNT");
        draft.amountProperty().set(new BigDecimal("30.00"));
        assertFalse(draft.isValid(), "nom vide refusé");
        draft.nameProperty().set("Aide ville de Paris");
        assertTrue(draft.isValid());

        final MembershipReductionFxo created = rest.doCreateMembershipReduction(draft, wave);
        // Three seeded reductions plus the new one give 4.
        assertEquals(4, reductions(rest, wave).size());
        created.nameProperty().set("Aide Paris Sport");
        rest.doUpdateMembershipReduction(created.formIdProperty().get(), created, wave);
        assertTrue(reductions(rest, wave).contains("Aide Paris Sport"));
        rest.doDeleteMembershipReduction(created.formIdProperty().get(), wave);
        // Back to three after the deletion.
        assertEquals(3, reductions(rest, wave).size());
        assertNull(ClubStandinSession.error(wave));
    }

    private static List<String> categories(final MembershipCategoryRestService rest, final Wave wave) {
        // Labels in list order, so the equality check on categories depends on the server's
        // ordering.
        return labels(rest.doListAllMembershipCategories(CLUB_ID, wave), MembershipCategoryFxo::getName);
    }

    private static List<String> options(final MembershipOptionRestService rest, final Wave wave) {
        return labels(rest.doListAllMembershipOptions(CLUB_ID, wave), MembershipOptionFxo::getName);
    }

    private static List<String> reductions(final MembershipReductionRestService rest, final Wave wave) {
        return labels(rest.doListAllMembershipReductions(CLUB_ID, wave), MembershipReductionFxo::getName);
    }
}
