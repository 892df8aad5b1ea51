/*
 * Runs the league create, rename and delete flow against a StandinServer signed in as admin. One
 * LeagueRestService instance serves every call. The call helper resolves the method from the wave
 * type on that class, appends a new wave and invokes it by reflection. names returns the league
 * names in list order, so the list after the delete can be compared whole with the snapshot taken
 * before the create.
 */
package net.lanvilin.manager.client.league.ui.area.league;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import net.lanvilin.manager.client.common.auth.LanvilinAuthSession;
import net.lanvilin.manager.client.league.fxo.LeagueFxo;
import net.lanvilin.manager.client.league.service.LeagueRestService;
import net.lanvilin.manager.stubs.server.StandinServer;

import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.util.ClassUtility;
import org.jrebirth.af.core.wave.WBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « ligues » contre le remplaçant, connecté en admin : liste, création, modification, suppression. */
class LeagueCrudTest {

    /**
     * Shared by every call; call looks methods up on LeagueRestService.class, so it only serves
     * this service.
     */
    private static final LeagueRestService SERVICE = new LeagueRestService();

    private static StandinServer server;

    @BeforeAll
    static void signIn() throws Exception {
        server = StandinServer.start(0, StandinServer.readSeed("../stubs/server/seed.json"));
        System.setProperty("lanvilin.api.base", "http://127.0.0.1:" + server.port());
        LanvilinAuthSession.establishSession("admin", "admin");
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /** Appelle le service comme JRebirth pour une wave de ce type : méthode « do » + action, puis la wave. */
    @SuppressWarnings("unchecked")
    private static <T> T call(final WaveType type, final Object... items) throws Exception {
        // The lookup uses the declared class rather than the instance's runtime class, unlike the
        // helpers that take the service as a parameter.
        final Method method = ClassUtility.getMethodByName(LeagueRestService.class,
                ClassUtility.underscoreToCamelCase(type.toString()));
        final Object[] args = Arrays.copyOf(items, items.length + 1);
        args[items.length] = WBuilder.wave();
        return (T) method.invoke(SERVICE, args);
    }

    private static List<String> names() throws Exception {
        final List<LeagueFxo> rows = call(LeagueRestService.LIST_ALL_LEAGUES);
        return rows.stream().map(l -> l.nameProperty().get()).toList();
    }

    @Test
    void leagueIsCreatedEditedAndDeletedInTheList() throws Exception {
        final List<String> seeded = names();
        final LeagueFxo draft = new LeagueFxo();
        draft.codeProperty().set("NAQ");
        // A code alone is not enough: with the name still empty, validation must fail.
        assertFalse(draft.isValid(), "nom vide refusé par le formulaire");
        draft.nameProperty().set("Ligue de Nouvelle-Aquitaine");
        assertTrue(draft.isValid());

        final LeagueFxo created = call(LeagueRestService.CREATE_LEAGUE, draft);
        assertTrue(names().contains("Ligue de Nouvelle-Aquitaine"));

        created.nameProperty().set("Ligue Nouvelle-Aquitaine");
        // The update takes the id, then the object, before the appended wave.
        call(LeagueRestService.UPDATE_LEAGUE, created.getId(), created);
        assertTrue(names().contains("Ligue Nouvelle-Aquitaine"));

        call(LeagueRestService.DELETE_LEAGUE, created.getId());
        assertEquals(seeded, names());
        // Also shows that the seed was loaded, since an empty seeded list would let the equality
        // above pass on its own.
        assertTrue(seeded.contains("Ligue Île-de-France"));
    }
}
