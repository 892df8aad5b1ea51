package net.lanvilin.manager.client.federation.ui.area.federation;

import static net.lanvilin.manager.client.federation.FederationStandin.call;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.common.fxo.ActivityFxo;
import net.lanvilin.manager.client.common.fxo.ActivityGroupFxo;
import net.lanvilin.manager.client.common.fxo.DisciplineFxo;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.client.common.service.ActivityGroupRestService;
import net.lanvilin.manager.client.common.service.ActivityRestService;
import net.lanvilin.manager.client.common.service.DisciplineRestService;
import net.lanvilin.manager.client.common.service.StyleRestService;
import net.lanvilin.manager.client.federation.FederationStandin;
import net.lanvilin.manager.client.federation.fxo.FederationFxo;
import net.lanvilin.manager.client.federation.fxo.OrganizationalFunctionFxo;
import net.lanvilin.manager.client.federation.fxo.ReferentielGradeFxo;
import net.lanvilin.manager.client.federation.service.FederationRestService;
import net.lanvilin.manager.client.federation.service.OrganizationalFunctionRestService;
import net.lanvilin.manager.client.federation.service.OrganizationalFunctionScopeMandateRestService;
import net.lanvilin.manager.client.federation.service.ReferentielGradeRestService;
import net.lanvilin.manager.dto.EntityImageFetchResult;
import net.lanvilin.manager.dto.OrganizationalFunctionScopeMandateDto;
import net.lanvilin.manager.dto.OrganizationalFunctionScopeMandateWriteDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.api.wave.contract.WaveType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Référentiels de l'espace fédération contre le remplaçant : pour chacun, la liste, un brouillon refusé par le
 * contrôle du formulaire tant qu'un champ obligatoire est vide, puis création, modification et suppression,
 * chacune relue dans la liste.
 */
class FederationReferentialCrudTest {

    /** Écran CRUD : son service, ses waves, l'identifiant, le libellé affiché et le contrôle du formulaire. */
    private record Screen<F>(Object service, WaveType list, WaveType create, WaveType update, WaveType delete,
            Function<F, Object> id, Function<F, StringProperty> label, Predicate<F> valid) {
    }

    /** Étape faite sur la fiche créée, avant sa suppression. */
    private interface Step<F> {
        /**
         * Runs after the rename and before the delete, so it sees the record under its new label;
         * a thrown exception fails the test before the delete.
         */
        void on(F created) throws Exception;
    }

    @BeforeAll
    static void signIn() throws Exception {
        FederationStandin.signIn();
    }

    @AfterAll
    static void stop() {
        FederationStandin.stop();
    }

    /**
     * Fetches the list through the screen's list wave and reads each row's label property; the
     * unchecked cast inside call decides the row type F.
     */
    private static <F> List<String> labels(final Screen<F> screen) throws Exception {
        final List<F> rows = call(screen.service(), screen.list());
        return rows.stream().map(r -> screen.label().apply(r).get()).toList();
    }

    /** Brouillon refusé puis complété, créé, renommé et supprimé ; {@code whileCreated} agit sur la fiche créée. */
    private static <F> void crud(final Screen<F> screen, final F draft, final Runnable complete,
            final Step<F> whileCreated) throws Exception {
        // Snapshot taken before any change; the final assertEquals compares against it in order,
        // so the delete must restore both the content and the order of the list.
        final List<String> seeded = labels(screen);
        // The draft arrives with one required field empty; complete fills exactly that field, so
        // the check must fail before it and pass after.
        assertFalse(screen.valid().test(draft), "champ obligatoire vide refusé par le formulaire");
        complete.run();
        assertTrue(screen.valid().test(draft));

        // The created record, not the draft, is used from here on, because its id comes back from
        // the service.
        final F created = call(screen.service(), screen.create(), draft);
        final String name = screen.label().apply(created).get();
        assertTrue(labels(screen).contains(name));
        // Renames through the label property of the created record and sends the whole record with
        // its id, then rereads the list to see the suffixed label.
        screen.label().apply(created).set(name + " (modifié)");
        call(screen.service(), screen.update(), screen.id().apply(created), created);
        assertTrue(labels(screen).contains(name + " (modifié)"));
        whileCreated.on(created);

        // The delete uses the same id function as the update; for reference grades this is the
        // diploma code, not a numeric id.
        call(screen.service(), screen.delete(), screen.id().apply(created));
        assertEquals(seeded, labels(screen));
    }

    @Test
    void federations() throws Exception {
        final FederationFxo draft = new FederationFxo();
        // Code is set up front, and the name is left for the complete step, so the form check sees
        // a missing name.
        draft.codeProperty().set("FFKMDA");
        crud(new Screen<>(new FederationRestService(), FederationRestService.LIST_ALL_FEDERATIONS,
                FederationRestService.CREATE_FEDERATION, FederationRestService.UPDATE_FEDERATION,
                FederationRestService.DELETE_FEDERATION, FederationFxo::getId, FederationFxo::nameProperty,
                FederationFxo::isValid),
                draft, () -> draft.nameProperty().set("Fédération de kick-boxing et disciplines associées"), f -> { });
    }

    @Test
    void disciplines() throws Exception {
        final DisciplineFxo draft = new DisciplineFxo();
        draft.labelProperty().set("Karaté contact");
        // Wave constants are named after style groups while the service and FXO are disciplines;
        // call resolves each one by its own name, so the pairing must stay as written.
        crud(new Screen<>(new DisciplineRestService(), DisciplineRestService.LIST_ALL_DISCIPLINES,
                DisciplineRestService.CREATE_STYLE_GROUP, DisciplineRestService.UPDATE_STYLE_GROUP,
                DisciplineRestService.DELETE_STYLE_GROUP, f -> f.formIdProperty().get(), DisciplineFxo::labelProperty,
                DisciplineFxo::isValid),
                draft, () -> draft.codeProperty().set("CONTACT"), f -> { });
    }

    @Test
    void styles() throws Exception {
        final DisciplineRestService disciplines = new DisciplineRestService();
        final List<DisciplineFxo> choices = call(disciplines, DisciplineRestService.LIST_ALL_DISCIPLINES);
        final StyleFxo draft = new StyleFxo();
        draft.codeProperty().set("KYOKUSHIN");
        draft.labelProperty().set("Kyokushinkai");
        crud(new Screen<>(new StyleRestService(), StyleRestService.LIST_ALL_STYLES, StyleRestService.CREATE_STYLE,
                StyleRestService.UPDATE_STYLE, StyleRestService.DELETE_STYLE, f -> f.formIdProperty().get(),
                StyleFxo::labelProperty, StyleFxo::isValid),
                draft, () -> draft.disciplineProperty().set(disciplines.toDto(choices.getFirst())), f -> { });
    }

    @Test
    void activityGroups() throws Exception {
        final ActivityGroupFxo draft = new ActivityGroupFxo();
        draft.codeProperty().set("ENFANTS");
        crud(new Screen<>(new ActivityGroupRestService(), ActivityGroupRestService.LIST_ALL_ACTIVITY_GROUPS,
                ActivityGroupRestService.CREATE_ACTIVITY_GROUP, ActivityGroupRestService.UPDATE_ACTIVITY_GROUP,
                ActivityGroupRestService.DELETE_ACTIVITY_GROUP, f -> f.formIdProperty().get(),
                ActivityGroupFxo::labelProperty, ActivityGroupFxo::isValid),
                draft, () -> draft.labelProperty().set("Éveil et enfants"), f -> { });
    }

    @Test
    void activities() throws Exception {
        final ActivityGroupRestService groups = new ActivityGroupRestService();
        // choices.get(1) needs at least two activity groups in the list; the second one becomes
        // the activity's group.
        final List<ActivityGroupFxo> choices = call(groups, ActivityGroupRestService.LIST_ALL_ACTIVITY_GROUPS);
        final ActivityFxo draft = new ActivityFxo();
        draft.codeProperty().set("KARATE_MIX");
        draft.labelProperty().set("Karaté mix");
        crud(new Screen<>(new ActivityRestService(), ActivityRestService.LIST_ALL_ACTIVITIES,
                ActivityRestService.CREATE_ACTIVITY, ActivityRestService.UPDATE_ACTIVITY,
                ActivityRestService.DELETE_ACTIVITY, f -> f.formIdProperty().get(), ActivityFxo::labelProperty,
                ActivityFxo::isValid),
                draft, () -> draft.activityGroupProperty().set(groups.toDto(choices.get(1))), f -> { });
    }

    @Test
    void referenceGrades() throws Exception {
        final ReferentielGradeFxo draft = new ReferentielGradeFxo();
        draft.diplomeCodeProperty().set("DAN3");
        draft.nameProperty().set("Ceinture noire 3e dan");
        // These bytes are only compared after a round trip; the test expects the bandeau endpoint
        // to return them unchanged, along with the MIME type set next.
        final byte[] bandeau = {(byte) 0x89, 'P', 'N', 'G'};
        draft.bandeauProperty().set(bandeau);
        draft.bandeauMimeTypeProperty().set("image/png");
        final ReferentielGradeRestService service = new ReferentielGradeRestService();
        // The diploma code is the id, so the bandeau lookup by the same code still works after the
        // rename, which only touches the name.
        crud(new Screen<>(service, ReferentielGradeRestService.LIST_ALL_REF_GRADES,
                ReferentielGradeRestService.CREATE_REF_GRADE, ReferentielGradeRestService.UPDATE_REF_GRADE,
                ReferentielGradeRestService.DELETE_REF_GRADE, ReferentielGradeFxo::getDiplomeCode,
                ReferentielGradeFxo::nameProperty, ReferentielGradeFxo::isValid),
                draft, () -> draft.libelleFederalProperty().set("3e dan"), f -> assertArrayEquals(bandeau,
                        ((EntityImageFetchResult) call(service, ReferentielGradeRestService.GET_REF_GRADE_BANDEAU, "DAN3")).getData()));
    }

    @Test
    void organisationalFunctionsWithTheirScopeMandates() throws Exception {
        final OrganizationalFunctionScopeMandateRestService mandates = new OrganizationalFunctionScopeMandateRestService();
        final OrganizationalFunctionFxo draft = new OrganizationalFunctionFxo();
        draft.labelProperty().set("Directeur technique");
        crud(new Screen<>(new OrganizationalFunctionRestService(),
                OrganizationalFunctionRestService.LIST_ALL_ORGANIZATIONAL_FUNCTIONS,
                OrganizationalFunctionRestService.CREATE_ORGANIZATIONAL_FUNCTION,
                OrganizationalFunctionRestService.UPDATE_ORGANIZATIONAL_FUNCTION,
                OrganizationalFunctionRestService.DELETE_ORGANIZATIONAL_FUNCTION, f -> f.formIdProperty().get(),
                OrganizationalFunctionFxo::labelProperty, OrganizationalFunctionFxo::isValid),
                draft, () -> draft.codeProperty().set("DTN"), created -> {
                    // One mandate at club scope with a single permission key is written and read
                    // back while the function exists.
                    final OrganizationalFunctionScopeMandateWriteDto club = new OrganizationalFunctionScopeMandateWriteDto();
                    club.setScopeLevel(ScopeLevel.CLUB);
                    club.setPermissionKeys(Set.of("club.managePeople:club.people:read"));
                    // The scope mandate endpoints take the function's form id, not its label or
                    // code.
                    final Long id = created.formIdProperty().get();
                    // A replace call sets the function's whole set of mandates to the given list.
                    call(mandates, OrganizationalFunctionScopeMandateRestService.REPLACE_SCOPE_MANDATES, id,
                            new ArrayList<>(List.of(club)));
                    final List<OrganizationalFunctionScopeMandateDto> saved = call(mandates,
                            OrganizationalFunctionScopeMandateRestService.LIST_SCOPE_MANDATES, id);
                    // Only the first saved mandate is checked; its key set must equal the one
                    // written, compared as a Set so order does not matter.
                    assertEquals(Set.of("club.managePeople:club.people:read"), saved.getFirst().getPermissionKeys());
                });
    }
}
