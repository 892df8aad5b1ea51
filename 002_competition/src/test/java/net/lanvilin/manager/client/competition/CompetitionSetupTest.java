/*
 * Exercises the competition-area REST services against a StandinServer seeded from the shared seed
 * file, after an admin sign-in. Each test fills a form object and checks its validity rule. It
 * then invokes the service method for the screen's wave type through call, which finds the method
 * by name and appends a new wave as the last argument. The server, the base URL property and the
 * session are shared by every test in the class. Records created by one test stay in the server
 * unless that test deletes them.
 */
package net.lanvilin.manager.client.competition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.lanvilin.manager.client.common.auth.LanvilinAuthSession;
import net.lanvilin.manager.client.common.fxmapper.CompetitionsFxMapper;
import net.lanvilin.manager.client.common.fxo.CompetitionsFxo;
import net.lanvilin.manager.client.common.service.CompetitionRestService;
import net.lanvilin.manager.client.competition.api.ParticipationListFilter;
import net.lanvilin.manager.client.competition.fxo.CategoryFxo;
import net.lanvilin.manager.client.competition.fxo.CompetitionParticipationFxo;
import net.lanvilin.manager.client.competition.fxo.WeightCategoryFxo;
import net.lanvilin.manager.client.competition.service.CategoryRestService;
import net.lanvilin.manager.client.competition.service.CompetitionParticipationRestService;
import net.lanvilin.manager.client.competition.service.WeightCategoryRestService;
import net.lanvilin.manager.dto.CompetitionDto;
import net.lanvilin.manager.stubs.server.StandinServer;

import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.util.ClassUtility;
import org.jrebirth.af.core.wave.WBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Espace compétition contre le remplaçant, connecté en « admin » : compétitions, catégories, catégories de poids,
 * participations et compétitions de la période, chacun par la wave de son écran vers la méthode de service que
 * JRebirth appelle, la saisie passant d'abord par le contrôle du formulaire.
 */
class CompetitionSetupTest {

    private static StandinServer server;

    @BeforeAll
    static void signIn() throws Exception {
        // The server is given port 0, and the port it actually uses is read back with port() for
        // the base URL.
        server = StandinServer.start(0, StandinServer.readSeed("../stubs/server/seed.json"));
        // The property is set before establishSession, so the sign-in and every service call after
        // it see the server's address.
        System.setProperty("lanvilin.api.base", "http://127.0.0.1:" + server.port());
        LanvilinAuthSession.establishSession("admin", "admin");
    }

    @AfterAll
    static void stop() {
        // Stops the shared server once all tests in the class have run.
        server.stop();
    }

    /** Appelle le service comme JRebirth pour une wave de ce type : méthode « do » + action, puis la wave. */
    @SuppressWarnings("unchecked")
    private static <T> T call(final Object service, final WaveType type, final Object... items) throws Exception {
        // The service method is looked up by name, using the camel-case conversion of the wave
        // type's text. The service class must therefore declare a method under exactly that
        // converted name.
        final Method method = ClassUtility.getMethodByName(service.getClass(),
                ClassUtility.underscoreToCamelCase(type.toString()));
        // The items are copied into an array one slot longer, and the new wave fills the last
        // slot. For example, (id, dto) becomes (id, dto, wave), so the service method must take
        // the wave after the given items.
        final Object[] args = Arrays.copyOf(items, items.length + 1);
        args[items.length] = WBuilder.wave();
        // The unchecked cast adopts whatever type the caller assigns to, so a mismatch only shows
        // as a ClassCastException at that assignment. Exceptions thrown by the service arrive
        // wrapped in InvocationTargetException.
        return (T) method.invoke(service, args);
    }

    private static List<String> names(final List<CompetitionDto> competitions) {
        return competitions.stream().map(CompetitionDto::getName).toList();
    }

    @Test
    void competitionsAreCreatedEditedDeletedAndAnEmptyNameIsRefused() throws Exception {
        final CompetitionRestService service = new CompetitionRestService();
        final CompetitionsFxo draft = new CompetitionsFxo();
        // A fresh form fails the name check, and setting a name alone makes it pass before the
        // other fields are filled.
        assertFalse(draft.isNameValid());
        draft.nameProperty().set("Interclubs kumite de Noël");
        assertTrue(draft.isNameValid());
        draft.organizerKindProperty().set("Ligue");
        draft.organizerLeagueIdProperty().set(1L);
        draft.placeIdProperty().set(3L);

        // The mapper receives the draft plus the id list [1, 2]. The organizer kind, league id 1
        // and place id 3 are then checked on the record the server returns.
        final CompetitionDto created = call(service, CompetitionRestService.CREATE_COMPETITION,
                CompetitionsFxMapper.INSTANCE.toDto(draft, List.of(1L, 2L)));
        assertEquals("Ligue", created.getOrganizerKind());
        assertEquals(1L, created.getOrganizerLeague().getId());
        assertEquals(3L, created.getPlace().getId());
        created.setName("Interclubs kumite de Noël 2026");
        // The update sends the id together with the whole modified DTO returned by the creation.
        call(service, CompetitionRestService.UPDATE_COMPETITION, created.getId(), created);
        final List<CompetitionDto> listed = call(service, CompetitionRestService.LIST_ALL_COMPETITIONS);
        // Keeps only the listed entry with the created id and flattens its name and location label
        // into one list. The expected pair checks both the rename and the label that comes back
        // for place 3.
        assertEquals(List.of("Interclubs kumite de Noël 2026", "Salle des Halles"), listed.stream()
                .filter(c -> c.getId().equals(created.getId())).flatMap(c -> Stream.of(c.getName(), c.getLocationLabel())).toList());

        call(service, CompetitionRestService.DELETE_COMPETITION, created.getId());
        final List<CompetitionDto> after = call(service, CompetitionRestService.LIST_ALL_COMPETITIONS);
        // After deletion, a fresh listing must no longer contain the id.
        assertTrue(after.stream().noneMatch(c -> c.getId().equals(created.getId())));
    }

    @Test
    void listsTheCompetitionsOfTheChosenPeriod() throws Exception {
        // The period covers all of 2026, and exactly one competition from the seed must fall
        // inside it.
        final List<CompetitionDto> today = call(new CompetitionRestService(),
                CompetitionRestService.LIST_COMPETITIONS_FOR_RANGE, LocalDate.of(2026, 1, 1), LocalDate.of(2026, 12, 31));

        assertEquals(List.of("Open kumite de Paris Centre"), names(today));
    }

    @Test
    void createsACategoryOnceCodeAndNameAreGiven() throws Exception {
        final CategoryRestService service = new CategoryRestService();
        final CategoryFxo category = new CategoryFxo();
        category.codeProperty().set("ESP");
        // A code alone fails the validity check. Name and type are set afterwards, and creation is
        // judged only by finding the name in the listing.
        assertFalse(category.isValid());
        category.nameProperty().set("Espoirs");
        category.categoryTypeProperty().set("ESPOIRS");

        call(service, CategoryRestService.CREATE_CATEGORY, category);
        final List<CategoryFxo> all = call(service, CategoryRestService.LIST_ALL_CATEGORIES);
        assertTrue(all.stream().anyMatch(c -> "Espoirs".equals(c.nameProperty().get())));
    }

    @Test
    void createsAWeightCategoryOnceAgeCategoryGenderAndLabelAreGiven() throws Exception {
        final WeightCategoryRestService service = new WeightCategoryRestService();
        final WeightCategoryFxo weight = new WeightCategoryFxo();
        weight.nameProperty().set("Cadets hommes -57 kg");
        // A label alone is refused. Category id 3 and gender M complete the form.
        assertFalse(weight.isValid());
        weight.categoryIdProperty().set(3L);
        weight.genderProperty().set("M");

        call(service, WeightCategoryRestService.CREATE_WEIGHT_CATEGORY, weight);
        final List<WeightCategoryFxo> all = call(service, WeightCategoryRestService.LIST_ALL_WEIGHT_CATEGORIES);
        // The listed entry must also carry the category name "Cadets", which the server resolves
        // from id 3.
        assertTrue(all.stream().anyMatch(w -> "Cadets hommes -57 kg".equals(w.nameProperty().get())
                && "Cadets".equals(w.categoryNameProperty().get())));
    }

    @Test
    void registersAndRemovesAParticipation() throws Exception {
        final CompetitionParticipationRestService service = new CompetitionParticipationRestService();
        final CompetitionParticipationFxo participation = new CompetitionParticipationFxo();
        participation.codeAdherentProperty().set("A0000004");
        // An adherent code alone is refused. A CompetitionDto carrying only id 1 then supplies the
        // competition.
        assertFalse(participation.isValid());
        final CompetitionDto open = new CompetitionDto();
        open.setId(1L);
        participation.competitionProperty().set(open);

        final CompetitionParticipationFxo created = call(service, CompetitionParticipationRestService.CREATE_PARTICIPATION,
                participation);
        final List<CompetitionParticipationFxo> listed = call(service, CompetitionParticipationRestService.LIST_PARTICIPATIONS,
                new ParticipationListFilter());
        assertTrue(listed.stream().anyMatch(p -> "A0000004".equals(p.codeAdherentProperty().get())
                && p.competitionProperty().get().getId() == 1L));

        // Deletion uses the formId returned by the creation, and no participation with that
        // adherent code may remain afterwards.
        call(service, CompetitionParticipationRestService.DELETE_PARTICIPATION, created.formIdProperty().get());
        final List<CompetitionParticipationFxo> after = call(service, CompetitionParticipationRestService.LIST_PARTICIPATIONS,
                new ParticipationListFilter());
        assertTrue(after.stream().noneMatch(p -> "A0000004".equals(p.codeAdherentProperty().get())));
    }
}
