/*
 * Builds the fixed catalogue of league dashboard activities, arranged in four keyed groups, where
 * each activity pairs a label, a description, an icon and the model class that opens it. Two of
 * the model classes are referenced directly. The other six are named by fully qualified string and
 * loaded reflectively through crudModelClass each time all() runs, so a name that cannot be found
 * surfaces as an IllegalStateException from all() rather than at compile time.
 */
package net.lanvilin.manager.client.league.ui.area;

import java.util.List;

import net.lanvilin.manager.client.club.ui.personorganizationassignment.PersonOrganizationAssignmentCrudModel;
import net.lanvilin.manager.client.common.ui.competition.competition.CompetitionsCrudModel;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.client.common.ui.person.PersonCrudModel;

import org.jrebirth.af.api.ui.Model;

public final class LeagueActivityGroups {

    private LeagueActivityGroups() {}

    /**
     * Returns a new immutable list on each call and repeats all six Class.forName lookups each
     * time. If any lookup fails, the whole list is abandoned, so one missing model class leaves
     * the league area with no groups at all. LeagueHomeModel.groups calls this on every request,
     * and both home models call it in initModel.
     */
    public static List<ActivityGroup> all() {
        return List.of(
                new ActivityGroup("league.manageStructures", List.of(
                        new Activity("Ligue", "Ligue régionale", DashboardIcon.BUILDING, leagueCrudModelClass()),
                        new Activity("District", "Comités départementaux de la ligue", DashboardIcon.BUILDING,
                                districtCrudModelClass()),
                        new Activity("Club", "Clubs de la ligue", DashboardIcon.BUILDING, clubCrudModelClass()))),
                new ActivityGroup("league.manageAdherents", List.of(
                        new Activity("Inscrire", "Enregistrer un adhérent", DashboardIcon.USERS, PersonCrudModel.class))),
                new ActivityGroup("league.fonctionsQualifications", List.of(
                        new Activity("Gérer les fonctions", "Affectations des personnes aux fonctions organisationnelles",
                                DashboardIcon.USERS, PersonOrganizationAssignmentCrudModel.class),
                        new Activity("Gérer les grades", "Saisir et suivre les grades", DashboardIcon.AWARD, gradeCrudModelClass()),
                        new Activity("Passage de grade", "Enregistrer un passage de grade pour plusieurs candidats", DashboardIcon.AWARD, passageGradeCrudModelClass()),
                        new Activity("Gérer les diplômes", "Consulter et gérer les diplômes", DashboardIcon.CERTIFICATE, diplomeCrudModelClass()))),
                new ActivityGroup("federation.manageCompetitions", List.of(
                                new Activity("Gérer les compétitions", "Créer et paramétrer les compétitions", DashboardIcon.TROPHY,
                                                CompetitionsCrudModel.class)))
        );
    }

    /**
     * Class names resolved by crudModelClass at call time; a misspelt name here is only detected
     * on the first all() call, when the lookup throws.
     */
    private static final String LEAGUE_CRUD_MODEL =
                    "net.lanvilin.manager.client.league.ui.area.league.LeagueCrudModel";
    private static final String DISTRICT_CRUD_MODEL =
                    "net.lanvilin.manager.client.district.ui.area.district.DistrictCrudModel";
    private static final String CLUB_CRUD_MODEL =
                    "net.lanvilin.manager.client.club.ui.club.ClubCrudModel";
    private static final String GRADE_CRUD_MODEL =
                    "net.lanvilin.manager.client.club.ui.gradeObtenu.GradeObtenuCrudModel";
    private static final String PASSAGE_GRADE_CRUD_MODEL =
                    "net.lanvilin.manager.client.club.ui.passageDeGrade.PassageDeGradeCrudModel";
    private static final String DIPLOME_CRUD_MODEL =
                    "net.lanvilin.manager.client.club.ui.diplomeObtenu.DiplomeObtenuCrudModel";

    private static Class<? extends Model> leagueCrudModelClass() {
        return crudModelClass(LEAGUE_CRUD_MODEL);
    }

    private static Class<? extends Model> districtCrudModelClass() {
        return crudModelClass(DISTRICT_CRUD_MODEL);
    }

    private static Class<? extends Model> clubCrudModelClass() {
        return crudModelClass(CLUB_CRUD_MODEL);
    }

    private static Class<? extends Model> gradeCrudModelClass() {
        return crudModelClass(GRADE_CRUD_MODEL);
    }

    private static Class<? extends Model> passageGradeCrudModelClass() {
        return crudModelClass(PASSAGE_GRADE_CRUD_MODEL);
    }

    private static Class<? extends Model> diplomeCrudModelClass() {
        return crudModelClass(DIPLOME_CRUD_MODEL);
    }

    /**
     * The cast is unchecked, so the Model bound is assumed from the names above rather than
     * verified by this method.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Model> crudModelClass(final String fqcn) {
        try {
            return (Class<? extends Model>) Class.forName(fqcn);
        } catch (final ClassNotFoundException ex) {
            // Wraps the checked exception in an unchecked one so that all() can stay a plain
            // static factory; the message carries the name that could not be loaded.
            throw new IllegalStateException("CRUD model not on module path: " + fqcn, ex);
        }
    }
}
