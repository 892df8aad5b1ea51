/*
 * Defines the Fédération dashboard as fixed groups of activities, and maps some CRUD models that
 * have no tile of their own to the activity screen that hosts them. all() builds the group and
 * tile structure, each tile pairing a French title and description with an icon and the model
 * class to open. hostActivityModel answers the reverse question: given a model class, which
 * activity model should host it. FederationCrudModel, DisciplineCrudModel and StyleCrudModel
 * appear only in that mapping, not as tiles.
 */
package net.lanvilin.manager.client.federation.ui.area.federation;

import java.util.List;
import java.util.Optional;

import net.lanvilin.manager.client.club.ui.club.ClubCrudModel;
import net.lanvilin.manager.client.club.ui.diplomeObtenu.DiplomeObtenuCrudModel;
import net.lanvilin.manager.client.club.ui.gradeObtenu.GradeObtenuCrudModel;
import net.lanvilin.manager.client.club.ui.passageDeGrade.PassageDeGradeCrudModel;
import net.lanvilin.manager.client.club.ui.personorganizationassignment.PersonOrganizationAssignmentCrudModel;
import net.lanvilin.manager.client.common.ui.competition.competition.CompetitionsCrudModel;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.client.common.ui.person.PersonCrudModel;
import net.lanvilin.manager.client.competition.ui.area.competition.category.CategoryCrudModel;
import net.lanvilin.manager.client.competition.ui.area.competition.weightcategory.WeightCategoryCrudModel;
import net.lanvilin.manager.client.district.ui.area.district.DistrictCrudModel;
import net.lanvilin.manager.client.federation.ui.area.federation.activities.ActivitiesModel;
import net.lanvilin.manager.client.federation.ui.area.federation.authorizations.AuthorizationsModel;
import net.lanvilin.manager.client.federation.ui.area.federation.configure.ConfigureFederationModel;
import net.lanvilin.manager.client.federation.ui.area.federation.discipline.DisciplineCrudModel;
import net.lanvilin.manager.client.federation.ui.area.federation.federation.FederationCrudModel;
import net.lanvilin.manager.client.federation.ui.area.federation.organizationalfunction.OrganizationalFunctionCrudModel;
import net.lanvilin.manager.client.federation.ui.area.federation.referentielGrade.ReferentielGradeCrudModel;
import net.lanvilin.manager.client.federation.ui.area.federation.style.StyleCrudModel;
import net.lanvilin.manager.client.federation.ui.area.federation.styles.StylesModel;
import net.lanvilin.manager.client.league.ui.area.league.LeagueCrudModel;

import org.jrebirth.af.api.ui.Model;

/**
 * Static catalog of activity groups for the Fédération area dashboard.
 */
public final class FederationActivityGroups {

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private FederationActivityGroups() { }

    /**
     * Builds a fresh immutable list on each call. The order of groups and of activities inside
     * each group is the order written here.
     */
    public static List<ActivityGroup> all() {
        // The first argument of each ActivityGroup is a dotted key string rather than display
        // text. The Activity titles and descriptions are literal French text.
        return List.of(
            new ActivityGroup("federation.manageStructures", List.of(
                new Activity("Gérer les ligues", "Ligues et périmètres territoriaux",
                    DashboardIcon.BUILDING, LeagueCrudModel.class),
                new Activity("Gérer les comités départementaux", "Comités départementaux de la fédération",
                    DashboardIcon.BUILDING, DistrictCrudModel.class),
                new Activity("Gérer les clubs", "Clubs rattachés aux comités",
                    DashboardIcon.BUILDING, ClubCrudModel.class)
            )),
            new ActivityGroup("federation.manageAdherents", List.of(
                new Activity("Inscrire", "Enregistrer une personne",
                    DashboardIcon.USERS, PersonCrudModel.class))),
            new ActivityGroup("federation.userManagement", List.of(
                new Activity("Autorisations", "Gérer les autorisations utilisateurs",
                    DashboardIcon.SHIELD, AuthorizationsModel.class),
                new Activity("Fonctions organisationnelles", "Référentiel des fonctions (président, secrétaire, …)",
                    DashboardIcon.CLIPBOARD, OrganizationalFunctionCrudModel.class)
            )),
            new ActivityGroup("federation.fonctionsQualifications", List.of(
                new Activity("Gérer les fonctions", "Affectations des personnes aux fonctions organisationnelles",
                    DashboardIcon.USERS, PersonOrganizationAssignmentCrudModel.class),
                new Activity("Gérer les grades", "Saisir et suivre les grades",
                    DashboardIcon.AWARD, GradeObtenuCrudModel.class),
                new Activity("Passage de grade", "Enregistrer un passage de grade pour plusieurs candidats",
                    DashboardIcon.AWARD, PassageDeGradeCrudModel.class),
                new Activity("Gérer les diplômes", "Consulter et gérer les diplômes",
                    DashboardIcon.CERTIFICATE, DiplomeObtenuCrudModel.class)
            )),
            new ActivityGroup("federation.manageReferentials", List.of(
                new Activity("Configurer la fédération", "Paramètres fédéraux",
                    DashboardIcon.SETTINGS, ConfigureFederationModel.class),
                new Activity("Référentiel grades", "Grades et référentiels",
                    DashboardIcon.AWARD, ReferentielGradeCrudModel.class),
                new Activity("Styles", "Catalogue des styles",
                    DashboardIcon.BOOK, StylesModel.class),
                new Activity("Activités", "Groupes d'activités et activités",
                    DashboardIcon.BOOK, ActivitiesModel.class)
            )),
            new ActivityGroup("federation.manageCompetitionReferential", List.of(
                new Activity("Catégories d'âge", "Référentiel des catégories d'âge",
                    DashboardIcon.BOOK, CategoryCrudModel.class),
                new Activity("Catégories de poids", "Référentiel des catégories de poids (kata / kumite)",
                    DashboardIcon.BOOK, WeightCategoryCrudModel.class)
            )),
            new ActivityGroup("federation.manageCompetitions", List.of(
                new Activity("Gérer les compétitions", "Créer et paramétrer les compétitions",
                    DashboardIcon.TROPHY, CompetitionsCrudModel.class)
            ))
        );
    }

    /**
     * Returns the activity model that hosts a CRUD model, or empty when none is declared. The
     * check uses Class.equals, so a subclass of a listed model does not match. For example,
     * StyleCrudModel.class gives Optional.of(StylesModel.class), while PersonCrudModel.class gives
     * Optional.empty().
     */
    public static Optional<Class<? extends Model>> hostActivityModel(final Class<? extends Model> modelClass) {
        // A null class is treated like an unknown one and yields empty instead of throwing.
        if (modelClass == null) {
            return Optional.empty();
        }
        // Federation, league, district and club CRUD screens are all hosted by the federation
        // configuration activity, even though league, district and club also have their own tiles
        // in all().
        if (FederationCrudModel.class.equals(modelClass)
            || LeagueCrudModel.class.equals(modelClass)
            || DistrictCrudModel.class.equals(modelClass)
            || ClubCrudModel.class.equals(modelClass)) {
            return Optional.of(ConfigureFederationModel.class);
        }
        // Discipline and style editing both live under the Styles activity.
        if (DisciplineCrudModel.class.equals(modelClass) || StyleCrudModel.class.equals(modelClass)) {
            return Optional.of(StylesModel.class);
        }
        // Any other class, including the activity models themselves, has no host.
        return Optional.empty();
    }
}
