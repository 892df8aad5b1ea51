package net.lanvilin.manager.client.app.ui.shell;

import static net.lanvilin.manager.client.app.RunningProgram.await;
import static net.lanvilin.manager.client.app.RunningProgram.fx;
import static net.lanvilin.manager.client.app.RunningProgram.fxRun;
import static net.lanvilin.manager.client.app.RunningProgram.model;
import static net.lanvilin.manager.client.app.RunningProgram.signIn;
import static net.lanvilin.manager.client.app.RunningProgram.signOut;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableRow;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import net.lanvilin.manager.client.app.RunningProgram;
import net.lanvilin.manager.client.app.ui.auth.login.LoginWorkspace;
import net.lanvilin.manager.client.club.api.LicenceApiService;
import net.lanvilin.manager.client.club.fxo.CourseFxo;
import net.lanvilin.manager.client.club.fxo.ItemAssignationFxo;
import net.lanvilin.manager.client.club.fxo.ItemKindFxo;
import net.lanvilin.manager.client.club.fxo.LicenceFxo;
import net.lanvilin.manager.client.club.fxo.MembershipEnrollmentFxo;
import net.lanvilin.manager.client.club.fxo.PersonOrganizationAssignmentFxo;
import net.lanvilin.manager.client.club.fxo.TrainingGroupFxo;
import net.lanvilin.manager.client.club.ui.ClubActivityGroups;
import net.lanvilin.manager.client.club.ui.course.CourseCrudModel;
import net.lanvilin.manager.client.club.ui.itemassignation.ItemAssignationCrudModel;
import net.lanvilin.manager.client.club.ui.itemkind.ItemKindCrudModel;
import net.lanvilin.manager.client.club.ui.licence.LicenceCrudModel;
import net.lanvilin.manager.client.club.ui.membershipenrollment.MembershipEnrollmentCrudModel;
import net.lanvilin.manager.client.club.ui.personorganizationassignment.PersonOrganizationAssignmentCrudModel;
import net.lanvilin.manager.client.club.ui.registration.CompetitorPreRegistrationModel;
import net.lanvilin.manager.client.club.ui.registration.RegisterCompetitionFlowModel;
import net.lanvilin.manager.client.club.ui.registration.RegisterCompetitionFlowStep;
import net.lanvilin.manager.client.club.ui.traininggroup.TrainingGroupCrudModel;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;
import net.lanvilin.manager.client.common.fxo.CompetitionsFxo;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.service.CompetitionRegistrationRestService;
import net.lanvilin.manager.client.common.service.CompetitionRestService;
import net.lanvilin.manager.client.common.service.WeightCategoryCatalogRestService;
import net.lanvilin.manager.client.common.ui.competition.competition.CompetitionsCrudModel;
import net.lanvilin.manager.client.common.ui.home.ActivityResolver;
import net.lanvilin.manager.client.common.ui.home.NavigationBridge;
import net.lanvilin.manager.client.common.ui.person.PersonCrudModel;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.CompetitionDto;
import net.lanvilin.manager.dto.ItemKindDto;
import net.lanvilin.manager.dto.LicenceDto;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.RegistrationCandidateDto;
import net.lanvilin.manager.dto.WeightCategoryDto;

import org.jrebirth.af.api.ui.Model;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.concurrent.JRebirthThread;
import org.jrebirth.af.core.wave.WBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Formulaires de l'espace club (club 1) ouverts depuis le menu comme un utilisateur : nouvelle compétition, inscriptions,
 * types d'objets, assistant d'inscription aux compétitions.
 */
class ClubFormsTest {

    @BeforeAll
    static void signInClub() throws Exception {
        RunningProgram.start();
        signIn(LoginWorkspace.CLUB, "admin", "admin");
        fxRun(() -> workspace().selectOrgId(1L));
    }

    @AfterAll
    static void signOutClub() throws Exception {
        signOut();
    }

    private static WorkspaceOrgContextService workspace() {
        return JRebirthThread.getThread().getFacade().serviceFacade().retrieve(WorkspaceOrgContextService.class);
    }

    /** Ouvre l'activité du menu qui affiche ce modèle, et attend que sa liste montre une ligne de ce type. */
    static <M extends Model> M open(final Class<M> modelClass, final Class<?> rowType) throws Exception {
        fxRun(() -> NavigationBridge.openActivity(
                ActivityResolver.findByModelClass(NavigationBridge.get().groups(), modelClass).orElseThrow()));
        // Le programme crée l'écran sur un autre fil ; le modèle existe avant sa vue, et la lire d'ici avant
        // qu'il l'ait créée en créerait une seconde. On attend donc l'écran affiché, comme un utilisateur.
        await(() -> Window.getWindows().stream().filter(Window::isShowing)
                .flatMap(window -> window.getScene().getRoot().lookupAll(".table-row-cell").stream())
                .anyMatch(node -> rowType.isInstance(((TableRow<?>) node).getItem())));
        return fx(() -> model(modelClass));
    }

    /** Double-clic sur la ligne affichée de l'écran qui porte l'objet choisi. */
    static void openRow(final Model crud, final Predicate<Object> item) throws Exception {
        final Supplier<Optional<TableRow<?>>> row = () -> crud.view().node().lookupAll(".table-row-cell").stream()
                .<TableRow<?>>map(node -> (TableRow<?>) node).filter(r -> item.test(r.getItem())).findFirst();
        await(() -> row.get().isPresent());
        fxRun(() -> row.get().orElseThrow().fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0,
                MouseButton.PRIMARY, 2, false, false, false, false, true, false, false, true, false, false, null)));
    }

    /** Entrée de ce texte dans le menu contextuel de la ligne de licence affichée de cette personne. */
    private static void licenceRowMenu(final long personId, final String text) throws Exception {
        final LicenceCrudModel licences = open(LicenceCrudModel.class, LicenceFxo.class);
        final Supplier<Optional<MenuItem>> item = () -> licences.view().node().lookupAll(".table-row-cell").stream()
                .<TableRow<?>>map(node -> (TableRow<?>) node)
                .filter(r -> r.getItem() instanceof LicenceFxo licence && licence.personProperty().get() != null
                        && personId == licence.personProperty().get().getId() && r.getContextMenu() != null)
                .flatMap(r -> r.getContextMenu().getItems().stream()).filter(i -> text.equals(i.getText())).findFirst();
        await(() -> item.get().isPresent());
        // Comme un utilisateur qui regarde la liste : l'écran des licences a fini de charger avant le clic.
        Thread.sleep(1500);
        fxRun(() -> item.get().orElseThrow().fire());
    }

    /** Bouton de l'écran qui porte cette infobulle. */
    static Button button(final Model crud, final String tooltip) throws Exception {
        return fx(() -> crud.view().node().lookupAll(".button").stream().map(Button.class::cast)
                .filter(b -> b.getTooltip() != null && tooltip.equals(b.getTooltip().getText())).findFirst().orElseThrow());
    }

    /** Libellé ou bouton de ce texte dans une fenêtre affichée. */
    private static Optional<Labeled> shown(final String text) {
        return Window.getWindows().stream().filter(Window::isShowing)
                .flatMap(window -> Stream.of(".label", ".button").flatMap(css -> window.getScene().getRoot().lookupAll(css).stream()))
                .map(Labeled.class::cast).filter(labeled -> text.equals(labeled.getText())).findFirst();
    }

    @Test
    void registrationWizardKeepsTheSavedCompetitorsChosen() throws Exception {
        final Wave wave = WBuilder.wave();
        final CompetitionDto seniors = new CompetitionRestService().doListAllCompetitions(wave).stream()
                .filter(c -> c.getId() == 3L).findFirst().orElseThrow();
        final List<RegistrationCandidateDto> candidates =
                new CompetitionRegistrationRestService().doListRegistrationCandidates(3L, 1L, wave);
        final List<WeightCategoryDto> weights = new WeightCategoryCatalogRestService().doListAllWeightCategoryDtos(wave);
        // Bernard Lucas (2) en Seniors hommes -75 kg (4).
        final long lucas = 2 * 100_000L + 4;
        fxRun(() -> NavigationBridge.openActivity(ActivityResolver.findByModelClass(
                NavigationBridge.get().groups(), RegisterCompetitionFlowModel.class).orElseThrow()));
        await(() -> shown("Championnat Île-de-France seniors").isPresent());
        final RegisterCompetitionFlowModel flow = fx(() -> model(RegisterCompetitionFlowModel.class));
        fxRun(() -> flow.doRegisterCompetitionFlowNext(RegisterCompetitionFlowStep.COMPETITION, seniors, wave));
        fxRun(() -> flow.doRegisterCompetitionFlowNext(RegisterCompetitionFlowStep.COACHES, null, wave));
        // L'étape 3 tient Lucas dans son index une fois ses candidats et catégories arrivés (la ligne d'état, que les
        // étapes partagent, peut dire la réponse des coaches arrivée après).
        await(() -> flow.object().competitorLeafBySelectionId().containsKey(lucas));
        fxRun(() -> flow.selectedCompetitorSelectionIds().add(lucas));
        fxRun(() -> flow.doRegisterCompetitionFlowNext(RegisterCompetitionFlowStep.COMPETITORS, null, wave));
        await(() -> shown("Valider les inscriptions").isPresent());

        // Après l'envoi, le compétiteur enregistré est choisi de nouveau et le récapitulatif le dit inscrit ;
        // un second envoi ne change rien.
        fxRun(() -> ((Button) shown("Valider les inscriptions").orElseThrow()).fire());
        await(() -> shown("• Seniors hommes -75 kg — Bernard Lucas (inscrit)").isPresent()
                && flow.selectedCompetitorSelectionIds().equals(List.of(lucas)));
        fxRun(() -> ((Button) shown("Valider les inscriptions").orElseThrow()).fire());
        // Réponse de l'envoi, puis participations relues : l'index de l'étape 3 tient de nouveau Lucas inscrit.
        await(() -> "Inscriptions enregistrées — coaches +0/-0, compétiteurs +0/-0".equals(flow.statusMessageProperty().get())
                && flow.object().competitorLeafBySelectionId().containsKey(lucas)
                && flow.object().competitorLeafBySelectionId().get(lucas).persisted());

        // Étape 3 : les candidats arrivent avant les catégories de poids ; l'inscription enregistrée reste choisie.
        fxRun(() -> flow.doRegisterCompetitionFlowNext(RegisterCompetitionFlowStep.COACHES, null, wave));
        final CompetitorPreRegistrationModel competitors = fx(() -> model(CompetitorPreRegistrationModel.class));
        assertTrue(fx(() -> {
            competitors.doListAllWeightCategoryDtosDone(List.of(), wave);
            flow.selectedCompetitorSelectionIds().clear();
            competitors.doListRegistrationCandidatesDone(candidates, wave);
            competitors.doListAllWeightCategoryDtosDone(weights, wave);
            return flow.selectedCompetitorSelectionIds().contains(lucas);
        }));
    }

    @Test
    void newCompetitionIsOrganizedByTheWorkspaceClub() throws Exception {
        final CompetitionsCrudModel crud = open(CompetitionsCrudModel.class, CompetitionsFxo.class);
        fxRun(crud::prepareNewDraft);

        final CompetitionsFxo draft = fx(crud.competitionsFormModel()::object);
        assertEquals("Club", draft.organizerKindProperty().get());
        assertEquals(1L, draft.organizerClubIdProperty().get());
    }

    @Test
    void anOpenedCourseShowsItsClubAndItsCopyKeepsNoIdOfItsSlotInstructors() throws Exception {
        final CourseCrudModel crud = open(CourseCrudModel.class, CourseFxo.class);
        openRow(crud, row -> row instanceof CourseFxo course && course.formIdProperty().get() == 3L);
        await(() -> crud.courseFormModel().object().clubProperty().get() != null
                && crud.courseFormModel().object().clubProperty().get().getId() == 1L);

        // Le cours 3, resté choisi, dupliqué : le professeur de son créneau (51) est celui du cours d'origine,
        // la copie ne doit pas le reprendre.
        fxRun(button(crud, "Annuler")::fire);
        fxRun(button(crud, "Dupliquer")::fire);
        await(() -> crud.courseFormModel().object().formIdProperty().get() == null);
        assertEquals(List.of(), fx(() -> crud.courseFormModel().object().timeSlots().stream()
                .flatMap(slot -> slot.instructors().stream()).map(i -> i.idProperty().get()).filter(Objects::nonNull).toList()));
        fxRun(button(crud, "Annuler")::fire);
    }

    @Test
    void anEnrolmentIsSavedAgainAfterASave() throws Exception {
        final MembershipEnrollmentCrudModel crud = open(MembershipEnrollmentCrudModel.class, MembershipEnrollmentFxo.class);
        openRow(crud, row -> row instanceof MembershipEnrollmentFxo enrolment && enrolment.formIdProperty().get() == 3L);
        // Dossier chargé avec son formulaire d'édition (qui donne la personne) : « Add a payment » ajoute une ligne en
        // espèces, choisie, dont l'éditeur (type, montant) reste affiché sous la liste.
        // La ligne de la liste porte déjà la personne : on attend les choix de type, que seul le formulaire donne.
        await(() -> Long.valueOf(3L).equals(crud.membershipEnrollmentFormModel().object().personIdProperty().get())
                && !crud.membershipEnrollmentFormModel().object().categoryChoices().isEmpty());
        fxRun(() -> ((Button) shown("Add a payment").orElseThrow()).fire());
        await(() -> crud.view().node().lookupAll(".combo-box").stream().map(ComboBox.class::cast)
                .filter(method -> "CASH".equals(method.getValue()))
                .anyMatch(method -> Stream.iterate((Node) method, Objects::nonNull, Node::getParent).allMatch(Node::isVisible)));
        // Sur une seconde ligne (que le tri de la liste déplace), un montant tapé avec ses décimales reste tel que
        // tapé, et la ligne le dit.
        final TextField amount = fx(() -> crud.view().node().lookupAll(".text-field").stream().map(TextField.class::cast)
                .filter(field -> "77.00".equals(field.getText())).findFirst().orElseThrow());
        fxRun(() -> ((Button) shown("Add a payment").orElseThrow()).fire());
        await(() -> crud.view().node().lookupAll(".list-cell").stream().map(Labeled.class::cast)
                .filter(line -> line.getText() != null && line.getText().contains(" · ")).count() == 2);
        fxRun(amount::clear);
        for (final String key : List.of("1", "2", ",", "5", "0")) {
            fxRun(() -> amount.appendText(key));
        }
        assertEquals("12,50", fx(amount::getText));
        assertTrue(fx(() -> crud.view().node().lookupAll(".list-cell").stream().map(Labeled.class::cast)
                .anyMatch(line -> line.getText() != null && line.getText().endsWith("12.50 €"))));
        final Button save = button(crud, "Enregistrer");

        // Le bouton disparaît pendant l'enregistrement et revient quand le statut l'annonce fini.
        for (int i = 0; i < 2; i++) {
            fxRun(save::fire);
            await(() -> !save.isDisabled());
        }
    }

    @Test
    void aLicenceRowShowsTheEnrolmentOfItsPerson() throws Exception {
        // Lucas Bernard (2) : son inscription ADH-2026-0002, seule ligne, ouverte.
        licenceRowMenu(2L, "Valider les adhésions");
        final MembershipEnrollmentCrudModel enrolments = fx(() -> model(MembershipEnrollmentCrudModel.class));
        final Supplier<MembershipEnrollmentFxo> form = () -> enrolments.membershipEnrollmentFormModel().object();
        await(() -> enrolments.rows().size() == 1 && enrolments.rows().getFirst().formIdProperty().get() == 2L
                && Long.valueOf(2L).equals(form.get().formIdProperty().get()) && !form.get().categoryChoices().isEmpty());
        // Décocher son option « Cours adultes » redemande l'aperçu du formulaire, dont le total remplace l'ancien.
        final Object before = fx(() -> form.get().amountDueProperty().get());
        fxRun(() -> enrolments.view().node().lookupAll(".check-box").stream().map(CheckBox.class::cast)
                .filter(option -> option.getText().startsWith("Cours adultes") && !option.isDisable())
                .findFirst().orElseThrow().fire());
        await(() -> !Objects.equals(before, form.get().amountDueProperty().get()));
    }

    @Test
    void aScreenOpenedBeforeShowsTheFunctionsOfTheRowPerson() throws Exception {
        final PersonOrganizationAssignmentCrudModel functions =
                open(PersonOrganizationAssignmentCrudModel.class, PersonOrganizationAssignmentFxo.class);
        await(() -> functions.rows().size() == 4);
        // Comme un utilisateur : l'écran des fonctions a fini de s'afficher avant qu'on rouvre celui des licences.
        Thread.sleep(1500);
        // Claire Martin (1) : sa fonction de présidente seule, ouverte avec sa fonction et son club.
        licenceRowMenu(1L, "Mes fonctions");
        await(() -> functions.rows().size() == 1);
        final PersonOrganizationAssignmentFxo form = fx(functions.assignmentFormModel()::object);
        await(() -> form.organizationalFunctionProperty().get() != null && form.clubProperty().get() != null);
        assertEquals("Président", fx(() -> form.organizationalFunctionProperty().get().getLabel()));
        assertEquals(1L, fx(() -> form.clubProperty().get().getId()));
        // Une nouvelle lecture ne se restreint plus à Claire.
        fxRun(functions::refreshList);
        await(() -> functions.rows().size() == 4);
    }

    @Test
    void anOpenedLicenceKeepsItsSeasonStateAndTariffThroughASave() throws Exception {
        final LicenceDto stored = new LicenceApiService().getById(22L);
        final LicenceCrudModel crud = open(LicenceCrudModel.class, LicenceFxo.class);
        openRow(crud, row -> row instanceof LicenceFxo licence && Long.valueOf(22L).equals(licence.formIdProperty().get()));
        final LicenceFxo form = fx(crud.licenceFormModel()::object);
        await(() -> Long.valueOf(22L).equals(form.formIdProperty().get()));
        assertEquals("2026", fx(form.seasonYearProperty()::get));

        // Enregistrée sans changement, la licence garde sa saison, son état et son tarif.
        final AtomicBoolean saved = new AtomicBoolean();
        fxRun(() -> crud.requestSaveFromForm(() -> saved.set(true)));
        await(saved::get);
        final LicenceDto after = new LicenceApiService().getById(22L);
        assertEquals(List.of(stored.getSeasonYear(), stored.getLicenceState(), stored.getTariffLabel()),
                List.of(after.getSeasonYear(), after.getLicenceState(), after.getTariffLabel()));
        fxRun(button(crud, "Annuler")::fire);
    }

    @Test
    void theClubPersonListTakesNoListAskedByAnotherScreen() throws Exception {
        fxRun(() -> NavigationBridge.openActivity(ClubActivityGroups.personActivity()));
        await(() -> Window.getWindows().stream().filter(Window::isShowing)
                .flatMap(window -> window.getScene().getRoot().lookupAll(".table-row-cell").stream())
                .anyMatch(node -> ((TableRow<?>) node).getItem() instanceof PersonFxo));
        final PersonCrudModel persons = fx(() -> JRebirthThread.getThread().getFacade().uiFacade()
                .retrieve(ClubActivityGroups.PERSON_CRUD_CLUB_REGISTER_KEY));
        await(() -> persons.rows().size() == 7);
        // L'écran des licences demande toutes les personnes (11, tous clubs) pour ses choix ; la liste du club reste à 7.
        final LicenceCrudModel licences = open(LicenceCrudModel.class, LicenceFxo.class);
        await(() -> licences.personChoices().size() == 11);
        Thread.sleep(1000);
        assertEquals(7, fx(persons.rows()::size));
    }

    @Test
    void itemKindOpensWithItsParentOnceTheParentChoicesArrive() throws Exception {
        final ItemKindCrudModel crud = open(ItemKindCrudModel.class, ItemKindFxo.class);
        // « Gants de kumite », dont le parent est « Protections kumite » (3), rouvert quand la liste des parents
        // est déjà remplie : celle qui arrive la remplace.
        openRow(crud, row -> row instanceof ItemKindFxo kind && kind.formIdProperty().get() == 4L);
        await(() -> crud.itemKindChoices().size() > 1);
        fxRun(button(crud, "Annuler")::fire);
        openRow(crud, row -> row instanceof ItemKindFxo kind && kind.formIdProperty().get() == 4L);
        Thread.sleep(1000);

        assertEquals(3L, fx(() -> crud.itemKindFormModel().object().parentProperty().get().getId()));
    }

    @Test
    void anOpenedItemAssignationKeepsItsPersonAndItemKind() throws Exception {
        final ItemAssignationCrudModel crud = open(ItemAssignationCrudModel.class, ItemAssignationFxo.class);
        final Supplier<ItemAssignationFxo> form = () -> crud.itemAssignationFormModel().object();
        openRow(crud, row -> row instanceof ItemAssignationFxo assignation && assignation.formIdProperty().get() == 1L);
        await(() -> Long.valueOf(1L).equals(form.get().formIdProperty().get()) && !crud.clubChoices().isEmpty());
        fxRun(button(crud, "Annuler")::fire);
        // Liste relue (⟳) : les clubs du formulaire arrivent de nouveau.
        final ClubDto club = fx(() -> crud.clubChoices().getFirst());
        fxRun(crud::refreshList);
        await(() -> !crud.clubChoices().isEmpty() && crud.clubChoices().getFirst() != club);

        // « Badge d'accès » (2) confié à Karim Benali (11).
        openRow(crud, row -> row instanceof ItemAssignationFxo assignation && assignation.formIdProperty().get() == 2L);
        await(() -> Long.valueOf(2L).equals(form.get().formIdProperty().get()));
        Thread.sleep(1000);
        assertEquals(List.of(11L, 2L), fx(() -> Stream.of(form.get().personProperty().get(), form.get().itemKindProperty().get())
                .map(choice -> choice instanceof PersonDto person ? person.getId()
                        : choice instanceof ItemKindDto kind ? kind.getId() : null).toList()));
        fxRun(button(crud, "Annuler")::fire);
    }

    @Test
    void anOpenedTrainingGroupListsItsMembers() throws Exception {
        final TrainingGroupCrudModel crud = open(TrainingGroupCrudModel.class, TrainingGroupFxo.class);
        // « Groupe kata » (2) : Lefebvre (8), Roux (9), Petit (3).
        openRow(crud, row -> row instanceof TrainingGroupFxo group && group.formIdProperty().get() == 2L);
        await(() -> crud.trainingGroupFormModel().view().node().lookupAll(".list-view").stream()
                .map(ListView.class::cast).anyMatch(list -> List.of(8L, 9L, 3L).equals(list.getItems())));
    }
}
