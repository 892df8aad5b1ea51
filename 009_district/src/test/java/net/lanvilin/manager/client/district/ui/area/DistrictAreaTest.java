/*
 * Checks the district area against a StandinServer signed in as admin, using the same reflective
 * call helper as the other area tests. The first test creates a district linked to a league
 * fetched from the league service, then renames and deletes it, comparing the name list with the
 * seeded one. The second test fills the district welcome view object for the default date range
 * and fetches the competitions in that range. It passes them through applyListResult, then checks
 * how they were split between stage events and upcoming competitions.
 */
package net.lanvilin.manager.client.district.ui.area;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import net.lanvilin.manager.client.common.auth.LanvilinAuthSession;
import net.lanvilin.manager.client.common.service.CompetitionRestService;
import net.lanvilin.manager.client.common.ui.home.AreaWelcomeCompetitionSupport;
import net.lanvilin.manager.client.district.fxo.DistrictFxo;
import net.lanvilin.manager.client.district.service.DistrictRestService;
import net.lanvilin.manager.client.district.ui.area.welcome.DistrictAreaWelcomeViewObject;
import net.lanvilin.manager.client.league.fxmapper.LeagueFxMapper;
import net.lanvilin.manager.client.league.fxo.LeagueFxo;
import net.lanvilin.manager.client.league.service.LeagueRestService;
import net.lanvilin.manager.dto.CompetitionDto;
import net.lanvilin.manager.stubs.server.StandinServer;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.util.ClassUtility;
import org.jrebirth.af.core.wave.WBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

/** Espace comité départemental contre le remplaçant, connecté en admin : les comités et l'accueil du comité. */
class DistrictAreaTest {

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
    private static <T> T call(final Object service, final WaveType type, final Object... items) throws Exception {
        // The method is picked by the wave type's name from the service's runtime class, and a new
        // wave is appended after the given items.
        final Method method = ClassUtility.getMethodByName(service.getClass(),
                ClassUtility.underscoreToCamelCase(type.toString()));
        final Object[] args = Arrays.copyOf(items, items.length + 1);
        args[items.length] = WBuilder.wave();
        return (T) method.invoke(service, args);
    }

    /**
     * Names are kept in server order, so the seeded snapshot and the list after the delete can be
     * compared with equals, order included.
     */
    private static List<String> names(final DistrictRestService service) throws Exception {
        final List<DistrictFxo> rows = call(service, DistrictRestService.LIST_ALL_COMITES);
        return rows.stream().map(d -> d.nameProperty().get()).toList();
    }

    @Test
    void districtIsCreatedEditedAndDeletedInTheList() throws Exception {
        final DistrictRestService service = new DistrictRestService();
        final List<String> seeded = names(service);
        // Leagues are listed to pick one for the new district; the test takes the second row, so
        // the seed must hold at least two leagues.
        final List<LeagueFxo> leagues = call(new LeagueRestService(), LeagueRestService.LIST_ALL_LEAGUES);
        final DistrictFxo draft = new DistrictFxo();
        draft.codeProperty().set("35");
        draft.nameProperty().set("Comité départemental d'Ille-et-Vilaine");
        // Code and name are set but no league, so the form must still refuse the draft.
        assertFalse(draft.isValid(), "ligue vide refusée par le formulaire");
        // An empty anonymous subclass of LeagueFxMapper supplies a mapper instance, whose toDto
        // turns the chosen league form object into the DTO the district holds.
        draft.leagueProperty().set(new LeagueFxMapper() { }.toDto(leagues.get(1)));
        assertTrue(draft.isValid());

        final DistrictFxo created = call(service, DistrictRestService.CREATE_COMITE, draft);
        assertTrue(names(service).contains("Comité départemental d'Ille-et-Vilaine"));
        final List<DistrictFxo> rows = call(service, DistrictRestService.LIST_ALL_COMITES);
        // Code 35 belongs only to the new district here; its league must come back with code BRE,
        // which ties the second seeded league to that code.
        assertEquals(List.of("BRE"), rows.stream().filter(d -> "35".equals(d.codeProperty().get()))
                .map(d -> d.getLeague().getCode()).toList());
        created.nameProperty().set("Comité d'Ille-et-Vilaine");
        // The league is taken again from the draft, so the update sends the same league reference
        // the create used.
        created.leagueProperty().set(draft.getLeague());
        call(service, DistrictRestService.UPDATE_COMITE, created.getId(), created);
        assertTrue(names(service).contains("Comité d'Ille-et-Vilaine"));

        call(service, DistrictRestService.DELETE_COMITE, created.getId());
        // Equality with the seeded list, order included, shows that the delete left the rest of
        // the list as it was.
        assertEquals(seeded, names(service));
    }

    @Test
    void districtHomeSetsQualifyingStagesApartFromUpcomingCompetitions() throws Exception {
        // Two dates: index 0 is the start and index 1 the end, used both for the view object and
        // for the service call.
        final LocalDate[] range = AreaWelcomeCompetitionSupport.defaultRange();
        final DistrictAreaWelcomeViewObject welcome = new DistrictAreaWelcomeViewObject();
        welcome.dashboardRequestFrom(range[0]);
        welcome.dashboardRequestTo(range[1]);
        // This wave holds the range under RANGE_FROM and RANGE_TO; it becomes the related wave of
        // the result wave, so applyListResult gets the result together with the range that was
        // asked for.
        final Wave request = WBuilder.wave().addDatas(WBuilder.waveData(CompetitionRestService.RANGE_FROM, range[0]),
                WBuilder.waveData(CompetitionRestService.RANGE_TO, range[1]));
        final List<CompetitionDto> listed = call(new CompetitionRestService(),
                CompetitionRestService.LIST_COMPETITIONS_FOR_RANGE, range[0], range[1]);

        AreaWelcomeCompetitionSupport.applyListResult(listed, WBuilder.wave().relatedWave(request), welcome,
                LoggerFactory.getLogger(DistrictAreaTest.class), "Comité — compétitions");

        assertFalse(listed.isEmpty());
        assertTrue(welcome.upcomingStageEvents().stream().allMatch(c -> c.getQualifiesForCompetition() != null));
        assertTrue(welcome.upcomingCompetitions().stream().noneMatch(c -> c.getQualifiesForCompetition() != null));
        // Expected total: listed competitions with no end date, or ending on or after the range
        // start. For a start day D, one ending on D-1 is dropped and one ending on D is kept. The
        // two welcome lists must add up to this count, so nothing is lost or counted twice.
        assertEquals(listed.stream().filter(c -> c.getEndDate() == null || !c.getEndDate().isBefore(range[0])).count(),
                welcome.upcomingCompetitions().size() + welcome.upcomingStageEvents().size());
    }
}
