/*
 * Builds the fixed catalogue of club-area activity groups and finds single activities in it.
 * `allGroups` creates eight named groups, each holding activities with a title, a description, an
 * icon and either a model class or, for the person list, a prebuilt unique key. `all` and
 * `allIncludingDevOnly` both return that catalogue unfiltered; permission filtering is left to
 * callers such as `ClubHomeActivitiesModel.groups`. Each lookup method flattens every group and
 * returns the first activity whose resolved model class equals the one it looks for, and throws if
 * none does.
 */
package net.lanvilin.manager.client.club.ui;

import java.util.List;

import net.lanvilin.manager.client.club.ui.automaticemail.AutomaticEmailCrudModel;
import net.lanvilin.manager.client.club.ui.club.ClubCrudModel;
import net.lanvilin.manager.client.club.ui.course.CourseCrudModel;
import net.lanvilin.manager.client.club.ui.courseaffectation.CourseAffectationModel;
import net.lanvilin.manager.client.club.ui.datepoll.DatePollCrudModel;
import net.lanvilin.manager.client.club.ui.diplomeObtenu.DiplomeObtenuCrudModel;
import net.lanvilin.manager.client.club.ui.emailtemplate.EmailTemplateCrudModel;
import net.lanvilin.manager.client.club.ui.ffkdaimport.FfkdaImportModel;
import net.lanvilin.manager.client.club.ui.gradeObtenu.GradeObtenuCrudModel;
import net.lanvilin.manager.client.club.ui.groupemail.GroupEmailModel;
import net.lanvilin.manager.client.club.ui.itemassignation.ItemAssignationCrudModel;
import net.lanvilin.manager.client.club.ui.itemkind.ItemKindCrudModel;
import net.lanvilin.manager.client.club.ui.licence.LicenceCrudModel;
import net.lanvilin.manager.client.club.ui.membershipcategory.MembershipCategoryCrudModel;
import net.lanvilin.manager.client.club.ui.membershipenrollment.MembershipEnrollmentCrudModel;
import net.lanvilin.manager.client.club.ui.membershipoption.MembershipOptionCrudModel;
import net.lanvilin.manager.client.club.ui.membershipreduction.MembershipReductionCrudModel;
import net.lanvilin.manager.client.club.ui.multichoicepoll.MultiChoicePollCrudModel;
import net.lanvilin.manager.client.club.ui.passageDeGrade.PassageDeGradeCrudModel;
import net.lanvilin.manager.client.club.ui.personemail.PersonEmailModel;
import net.lanvilin.manager.client.club.ui.personorganizationassignment.PersonOrganizationAssignmentCrudModel;
import net.lanvilin.manager.client.club.ui.place.PlaceCrudModel;
import net.lanvilin.manager.client.club.ui.registration.RegisterCompetitionFlowModel;
import net.lanvilin.manager.client.club.ui.seasonconfig.SeasonConfigExchangeModel;
import net.lanvilin.manager.client.club.ui.setup.ClubSetupModel;
import net.lanvilin.manager.client.club.ui.surveyform.SurveyFormCrudModel;
import net.lanvilin.manager.client.club.ui.traininggroup.TrainingGroupCrudModel;
import net.lanvilin.manager.client.club.ui.trainingstage.TrainingStageCrudModel;
import net.lanvilin.manager.client.common.ui.clubcoachhabilitation.ClubCoachHabilitationCrudModel;
import net.lanvilin.manager.client.common.ui.competition.competition.CompetitionsCrudModel;
import net.lanvilin.manager.client.common.ui.family.FamilyCrudModel;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.client.common.ui.person.PersonCrudModel;
import net.lanvilin.manager.client.common.ui.person.PersonCrudViewObject;
import net.lanvilin.manager.client.competition.ui.area.competition.competitionParticipation.CompetitionParticipationCrudModel;

import org.jrebirth.af.api.key.UniqueKey;
import org.jrebirth.af.core.key.Key;

/**
 * Club-area activity catalogue.
 */
public final class ClubActivityGroups {

   /**
    * The same literal is written out again as the name of the last group in `allGroups`, not taken
    * from this constant, so the two must be changed together to stay equal.
    */
   public static final String COMPETITION_GROUP_NAME = "club.manageCompetition";

   /**
    * Key to access the Person activity (objet de vue en donnée optionnelle : JRebirth 8.6.0 ne lit pas un ModelConfig parmi plusieurs parts de clé)
    */
   public static final UniqueKey<PersonCrudModel> PERSON_CRUD_CLUB_REGISTER_KEY = Key.createMulti(PersonCrudModel.class, new Object[] {"club-register"}, personCrudViewObjectClubScoped());

   /**
    * Create the viewObject for Club register
    *
    * @return the viewObject to trigger
    */
   private static PersonCrudViewObject personCrudViewObjectClubScoped() {
      // Called once, while the class is being initialised to build
      // `PERSON_CRUD_CLUB_REGISTER_KEY`, so every use of that key shares this one view object.
      return new PersonCrudViewObject();
   }

   /**
    * Because `all` builds new objects on every call, each lookup rebuilds the whole catalogue
    * before scanning it. The first match in group order wins, and `orElseThrow` raises
    * `NoSuchElementException` when no activity resolves to the class.
    */
   public static net.lanvilin.manager.client.common.ui.home.Activity membershipEnrollmentActivity() {
      return all().stream()
            .flatMap(g -> g.activities().stream())
            .filter(a -> MembershipEnrollmentCrudModel.class.equals(a.resolveModelClass()))
            .findFirst()
            .orElseThrow();
   }

   /**
    * The licence activity is declared in the `club.managePeople` group with `LicenceCrudModel` as
    * its model class.
    */
   public static net.lanvilin.manager.client.common.ui.home.Activity licenceActivity() {
      return all().stream()
            .flatMap(g -> g.activities().stream())
            .filter(a -> LicenceCrudModel.class.equals(a.resolveModelClass()))
            .findFirst()
            .orElseThrow();
   }

   /**
    * The person activity is declared with `PERSON_CRUD_CLUB_REGISTER_KEY` instead of a class. The
    * match therefore depends on `resolveModelClass` giving back the key's model class,
    * `PersonCrudModel`; otherwise this method throws.
    */
   public static net.lanvilin.manager.client.common.ui.home.Activity personActivity() {
      return all().stream()
            .flatMap(g -> g.activities().stream())
            .filter(a -> PersonCrudModel.class.equals(a.resolveModelClass()))
            .findFirst()
            .orElseThrow();
   }

   /**
    * Matches the grades activity in the `club.fonctionsQualifications` group.
    */
   public static net.lanvilin.manager.client.common.ui.home.Activity gradeObtenuActivity() {
      return all().stream()
            .flatMap(g -> g.activities().stream())
            .filter(a -> GradeObtenuCrudModel.class.equals(a.resolveModelClass()))
            .findFirst()
            .orElseThrow();
   }

   /**
    * Matches the functions activity, the first entry of the `club.fonctionsQualifications` group.
    */
   public static net.lanvilin.manager.client.common.ui.home.Activity personOrganizationAssignmentActivity() {
      return all().stream()
            .flatMap(g -> g.activities().stream())
            .filter(a -> PersonOrganizationAssignmentCrudModel.class.equals(a.resolveModelClass()))
            .findFirst()
            .orElseThrow();
   }

   /**
    * Matches the one-person e-mail activity, which sits in the `club.manageCourses` group rather
    * than with the people activities.
    */
   public static net.lanvilin.manager.client.common.ui.home.Activity personEmailActivity() {
      return all().stream()
            .flatMap(g -> g.activities().stream())
            .filter(a -> PersonEmailModel.class.equals(a.resolveModelClass()))
            .findFirst()
            .orElseThrow();
   }

   /**
    * Private, because the class only holds static members and is never instantiated.
    */
   private ClubActivityGroups() {
   }

   /**
    * All club activity groups. Identical to {@link #allIncludingDevOnly()}.
    *
    * @return the full catalogue
    */
   public static List<ActivityGroup> all() {
      // Returns the full catalogue, with no filtering by permission.
      return allGroups();
   }

   /** All club activity groups, dev-only ones included. */
   public static List<ActivityGroup> allIncludingDevOnly() {
      // Returns exactly the same list as `all`, since both delegate to `allGroups`.
      return allGroups();
   }

   /**
    * Every call returns new immutable lists holding new `ActivityGroup` and `Activity` objects.
    * Callers cannot change the catalogue, and activities from two different calls must be compared
    * by content, not by identity.
    */
   private static List<ActivityGroup> allGroups() {
      // `List.of` keeps the order written here: people, courses, communication, training,
      // functions and qualifications, season setup, club setup, then competitions, with each
      // group's activities in the order listed. It also rejects null entries, so no group or
      // activity in the catalogue is ever null.
      return List.of(
            // ----- Gerer les adherents -----
            new ActivityGroup("club.managePeople", List.of(
                  new Activity("Liste des personnes", "Consulter et gérer les adhérents du club", DashboardIcon.USERS, PERSON_CRUD_CLUB_REGISTER_KEY),
                  new Activity("Familles", "Regrouper les adhérents par adresse postale", DashboardIcon.USERS, FamilyCrudModel.class),
                  new Activity("Gérer les licences", "Consulter et gérer les licences FFKDA du club", DashboardIcon.CERTIFICATE, LicenceCrudModel.class),
                  new Activity(
                        "Valider les adhésions", "Valider les inscriptions en ligne et suivre les paiements", DashboardIcon.SHIELD, MembershipEnrollmentCrudModel.class))),
            // ----- Cours -----
            new ActivityGroup("club.manageCourses", List.of(
                  new Activity("Affectations aux cours",
                        "Licenciés inscrits aux cours du club. Sélectionnez un club et un filtre adhésion, optionnellement des cours, puis cliquez sur Appliquer (aucun cours sélectionné = tous les cours actifs).",
                        DashboardIcon.BOOK, CourseAffectationModel.class),
                  new Activity("Envoyer email groupe", "Contacter un groupe d'adhérents par cours ou créneau", DashboardIcon.USERS, GroupEmailModel.class),
                  new Activity("Envoyer e-mail personne", "Contacter une ou plusieurs personnes sélectionnées", DashboardIcon.MAIL, PersonEmailModel.class),
                  new Activity("Modèles d'e-mail", "Créer et personnaliser les modèles d'e-mail du club", DashboardIcon.MAIL, EmailTemplateCrudModel.class),
                  new Activity("E-mails automatiques",
                        "Choisir quel modèle utiliser pour chaque e-mail envoyé automatiquement", DashboardIcon.MAIL, AutomaticEmailCrudModel.class))),
            // ----- Communication -----
            new ActivityGroup("club.manageCommunication", List.of(
                  new Activity("Sondages à choix multiple", "Créer et gérer les sondages à choix multiple du club", DashboardIcon.CLIPBOARD,
                        MultiChoicePollCrudModel.class),
                  new Activity("Sondages de dates", "Créer et gérer les sondages de dates du club", DashboardIcon.CALENDAR, DatePollCrudModel.class),
                  new Activity("Formulaires", "Créer et gérer les formulaires du club", DashboardIcon.BOOK, SurveyFormCrudModel.class))),
            // ----- Entrainement / groupes -----
            new ActivityGroup("club.manageTraining", List.of(
                  new Activity("Gestion des groupes", "Groupes de licenciés pour stages et entraînements", DashboardIcon.USERS, TrainingGroupCrudModel.class),
                  new Activity("Gestion des Stages/Entraînements", "Planifier stages, sessions et notifications", DashboardIcon.CALENDAR,
                        TrainingStageCrudModel.class))),
            // ----- Fonctions et qualifications -----
            new ActivityGroup("club.fonctionsQualifications", List.of(
                  new Activity("Gérer les fonctions", "Affectations des personnes aux fonctions organisationnelles", DashboardIcon.USERS,
                        PersonOrganizationAssignmentCrudModel.class),
                  new Activity("Gérer les grades", "Saisir et suivre les grades", DashboardIcon.AWARD, GradeObtenuCrudModel.class),
                  new Activity("Passage de grade", "Enregistrer un passage de grade pour plusieurs candidats", DashboardIcon.AWARD,
                        PassageDeGradeCrudModel.class),
                  new Activity("Gérer les diplômes", "Consulter et gérer les diplômes", DashboardIcon.CERTIFICATE, DiplomeObtenuCrudModel.class))),
            // ----- Configuration de saison -----
            new ActivityGroup("club.seasonConfiguration", List.of(
                  new Activity("Configurer les adhésions", "Types d'adhésion, tarifs, options et réductions du club", DashboardIcon.CALENDAR,
                        MembershipCategoryCrudModel.class),
                  new Activity("Gérer les options", "Catalogue des options d'adhésion du club", DashboardIcon.BOOK, MembershipOptionCrudModel.class),
                  new Activity("Gérer les réductions", "Catalogue des réductions d'adhésion du club", DashboardIcon.AWARD,
                        MembershipReductionCrudModel.class),
                  new Activity("Sauvegarder / restaurer saison", "Exporter ou importer la configuration saison du club (JSON)", DashboardIcon.IMPORT,
                        SeasonConfigExchangeModel.class))),
            // ----- Configuration du club -----
            new ActivityGroup("club.clubConfiguration", List.of(
                  new Activity("Configurer mon club", "Checklist de première configuration du club", DashboardIcon.SETTINGS, ClubSetupModel.class),
                  new Activity("Configurer les cours", "Cours proposés sur le formulaire d'inscription publique", DashboardIcon.BOOK,
                  CourseCrudModel.class),
                  new Activity("Gérer les clubs", "Consulter et gérer les clubs", DashboardIcon.BUILDING, ClubCrudModel.class),
                  new Activity("Gérer les lieux", "Catalogue des dojos et salles du club", DashboardIcon.BUILDING, PlaceCrudModel.class),
                  new Activity("Gérer les types d'objets", "Catalogue des clés, badges, ceintures et équipements", DashboardIcon.BOOK,
                        ItemKindCrudModel.class),
                  new Activity("Gérer les affectations d'objets", "Suivi des objets confiés aux adhérents", DashboardIcon.CLIPBOARD,
                        ItemAssignationCrudModel.class),
                  new Activity("Importer FFKDA", "Importer des données FFKDA", DashboardIcon.IMPORT, FfkdaImportModel.class))),
            // ----- Gestion des competitions -----
            new ActivityGroup("club.manageCompetition", List.of(
                  new Activity("Gérer les compétitions", "Créer et paramétrer les compétitions", DashboardIcon.TROPHY, CompetitionsCrudModel.class),
                  new Activity("Gérer les coachs", "Habilitations et coachs du club", DashboardIcon.USERS_COACH, ClubCoachHabilitationCrudModel.class),
                  new Activity("Inscrire compétiteurs", "Inscrire coaches et compétiteurs à une compétition", DashboardIcon.CLIPBOARD, RegisterCompetitionFlowModel.class),
                  new Activity("Inscrire un compétiteur", "Gérer les participations", DashboardIcon.USERS, CompetitionParticipationCrudModel.class))))
            ;
   }
}
