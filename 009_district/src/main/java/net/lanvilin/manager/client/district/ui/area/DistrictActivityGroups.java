/*
 * Builds the fixed menu for the district dashboard as two groups of activities. Each activity
 * pairs a title, a subtitle, an icon and the CRUD model class it opens. Both DistrictHomeModel and
 * DistrictHomeActivitiesModel call all() from initModel to fill their view objects, so the shell
 * and the dashboard page hold the same groups.
 */
package net.lanvilin.manager.client.district.ui.area;

import java.util.List;

import net.lanvilin.manager.client.club.ui.affectationInstance.AffectationInstanceCrudModel;
import net.lanvilin.manager.client.club.ui.club.ClubCrudModel;
import net.lanvilin.manager.client.club.ui.diplomeObtenu.DiplomeObtenuCrudModel;
import net.lanvilin.manager.client.club.ui.gradeObtenu.GradeObtenuCrudModel;
import net.lanvilin.manager.client.club.ui.licence.LicenceCrudModel;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.client.common.ui.person.PersonCrudModel;

/** Activités de la zone district. */
public final class DistrictActivityGroups {

    /**
     * Private so the class is used only through its static factory.
     */
    private DistrictActivityGroups() {}

    /**
     * Builds a new unmodifiable List.of structure on each call, so callers cannot add to or remove
     * from it. Order follows the source: the first group holds the single club activity, and the
     * second holds the five member activities from "Inscrire" to "Gérer les cours".
     */
    public static List<ActivityGroup> all() {
        return List.of(
                new ActivityGroup(
                        "Gérer les clubs",
                        List.of(new Activity(
                                "Gérer les clubs",
                                "Clubs du département",
                                DashboardIcon.BUILDING,
                                ClubCrudModel.class))),
                new ActivityGroup(
                        "Gérer les adhérents",
                        List.of(
                                new Activity(
                                        "Inscrire",
                                        "Enregistrer un adhérent",
                                        DashboardIcon.USERS,
                                        PersonCrudModel.class),
                                new Activity(
                                        "Valider",
                                        "Valider les licences",
                                        DashboardIcon.SHIELD,
                                        LicenceCrudModel.class),
                                new Activity(
                                        "Gérer les grades",
                                        "Saisir et suivre les grades",
                                        DashboardIcon.AWARD,
                                        GradeObtenuCrudModel.class),
                                new Activity(
                                        "Gérer les diplômes",
                                        "Diplômes obtenus",
                                        DashboardIcon.CERTIFICATE,
                                        DiplomeObtenuCrudModel.class),
                                new Activity(
                                        "Gérer les cours",
                                        "Affectations et cours",
                                        DashboardIcon.BOOK,
                                        AffectationInstanceCrudModel.class))));
    }
}
