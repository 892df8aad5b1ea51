/*
 * Checks the member area against a StandinServer started from the seed file, signed in once as the
 * member account. Each test reaches a service method the way the framework would from a wave type.
 * The call helper finds the method by the camel-cased wave type name, appends a new wave as the
 * last argument and invokes it by reflection. The tests cover the view object behind the profile
 * key, the member's own licences by season, their grades with the latest-grade filter, and their
 * courses dashboard.
 */
package net.lanvilin.manager.client.member;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.time.DayOfWeek;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.lanvilin.manager.client.club.fxo.GradeObtenuFxo;
import net.lanvilin.manager.client.club.ui.gradeObtenu.GradeObtenuFxoListFilterSupport;
import net.lanvilin.manager.client.common.auth.LanvilinAuthSession;
import net.lanvilin.manager.client.common.ui.person.PersonCrudViewObject;
import net.lanvilin.manager.client.member.service.MemberDashboardRestService;
import net.lanvilin.manager.client.member.service.MemberGradeObtenuRestService;
import net.lanvilin.manager.client.member.service.MemberLicenceRestService;
import net.lanvilin.manager.client.member.ui.MemberActivityGroups;
import net.lanvilin.manager.dto.LicenceDto;
import net.lanvilin.manager.dto.MemberHomeSessionRowDto;
import net.lanvilin.manager.dto.MemberHomeSessionsDto;
import net.lanvilin.manager.stubs.server.StandinServer;

import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.util.ClassUtility;
import org.jrebirth.af.core.wave.WBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Espace adhérent contre le remplaçant, connecté en « membre » : mes licences, mes grades, mes cours, chacun par
 * la wave de son écran vers la méthode de service que JRebirth appelle.
 */
class MemberAreaTest {

    /**
     * Started before any test and stopped after all of them; its port feeds the API base property
     * that the client services read.
     */
    private static StandinServer server;

    @BeforeAll
    static void signIn() throws Exception {
        // The seed path is relative to the module's working directory; the port actually used is
        // read back through port().
        server = StandinServer.start(0, StandinServer.readSeed("../stubs/server/seed.json"));
        // Points the client at this server before the sign-in below, so the session and every
        // service call use it.
        System.setProperty("lanvilin.api.base", "http://127.0.0.1:" + server.port());
        LanvilinAuthSession.establishSession("membre", "membre");
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /** Appelle le service comme JRebirth pour une wave de ce type : méthode « do » + action, puis la wave. */
    @SuppressWarnings("unchecked")
    private static <T> T call(final Object service, final WaveType type, final Object... items) throws Exception {
        // The method is found by name only, taken from the wave type's text turned to camel case,
        // so each wave type must match a single method of the service.
        final Method method = ClassUtility.getMethodByName(service.getClass(),
                ClassUtility.underscoreToCamelCase(type.toString()));
        // copyOf to length + 1 keeps the given items in order and leaves one empty slot at the end
        // for the new wave. For example, items (2025) become (2025, wave), so the target method
        // must take the wave as its last parameter.
        final Object[] args = java.util.Arrays.copyOf(items, items.length + 1);
        args[items.length] = WBuilder.wave();
        // The cast to T is unchecked; a wrong expected type only fails with ClassCastException
        // where the caller assigns it. An exception thrown by the service arrives wrapped in
        // InvocationTargetException.
        return (T) method.invoke(service, args);
    }

    @Test
    void myProfileKeyGivesTheMemberScopedViewObjectThatJRebirthCastsToModelConfig() {
        // The key's value is cast directly to PersonCrudViewObject; any other type fails the test
        // here with a ClassCastException.
        final PersonCrudViewObject profile = (PersonCrudViewObject) MemberActivityGroups.PERSON_CRUD_MEMBER_KEY.value();

        assertTrue(profile.memberLicenceScopeProperty().get());
    }

    @Test
    void listsOwnLicencesBySeason() throws Exception {
        final MemberLicenceRestService service = new MemberLicenceRestService();
        // The season list takes no item before the wave, while the licence list takes the season
        // year as its only item.
        final List<Integer> seasons = call(service, MemberLicenceRestService.LIST_LICENCE_SEASON_YEARS);
        final List<LicenceDto> licences = call(service, MemberLicenceRestService.LIST_MEMBER_LICENCES, 2025);

        assertTrue(seasons.containsAll(List.of(2026, 2025)));
        assertEquals(List.of("0750001-25-00405"), licences.stream().map(LicenceDto::getNoLicence).toList());
    }

    @Test
    void listsOwnGradesAndKeepsTheLatestWithTheScreenFilter() throws Exception {
        final List<GradeObtenuFxo> grades = call(new MemberGradeObtenuRestService(),
                MemberGradeObtenuRestService.LIST_MEMBER_GRADES_OBTENUS);
        // Filters the fetched grades with true, the id set {2}, null and false; the asserts below
        // show that it reduces person 2's five grades to one.
        final List<GradeObtenuFxo> latest = GradeObtenuFxoListFilterSupport.apply(grades, true, Set.of(2L), null, false);

        assertEquals(5, grades.stream().filter(g -> g.personProperty().get().getId() == 2L).count());
        assertEquals(1, latest.size());
        assertEquals("DAN2", latest.getFirst().gradeRefProperty().get().getDiplomeCode());
    }

    @Test
    void loadsMyCourses() throws Exception {
        final MemberHomeSessionsDto courses = call(new MemberDashboardRestService(),
                MemberDashboardRestService.LOAD_MEMBER_MY_COURSES);

        // L'option « Cours adultes » de l'inscription de Lucas mène aux créneaux du mardi et du jeudi de « Karaté adultes » :
        // ses séances autour d'aujourd'hui, six à venir, chacune avec les trois inscrits de ces créneaux.
        final List<MemberHomeSessionRowDto> all = Stream.of(courses.getPast(), courses.getToday(), courses.getUpcoming())
                .flatMap(List::stream).toList();
        assertEquals(Set.of(DayOfWeek.TUESDAY, DayOfWeek.THURSDAY),
                all.stream().map(s -> s.getSessionDate().getDayOfWeek()).collect(Collectors.toSet()));
        assertTrue(all.stream().allMatch(s -> "Karaté adultes".equals(s.getCourseName())
                && "3 inscrits".equals(s.getParticipantsLabel())));
        assertEquals(6, courses.getUpcoming().size());
    }
}
