/*
 * Builds the fixed catalogue of Competition dashboard activities: two groups, each pairing an
 * identifier with activities that carry a title, a subtitle, an icon and the model class opened
 * when the activity is chosen. The area model stores this catalogue as it is, while the dashboard
 * model passes it through a permission filter before display.
 */
package net.lanvilin.manager.client.competition.ui.area.competition;

import java.util.List;

import net.lanvilin.manager.client.common.ui.competition.competition.CompetitionsCrudModel;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.client.competition.ui.area.competition.combatmanager.CombatManagerModel;
import net.lanvilin.manager.client.competition.ui.area.competition.competitionParticipation.CompetitionParticipationCrudModel;
import net.lanvilin.manager.client.competition.ui.area.competition.katapublic.KataPublicControlModel;
import net.lanvilin.manager.client.competition.ui.area.competition.tatamibouts.TatamiBoutsModel;
import net.lanvilin.manager.client.competition.ui.area.competition.todaycompetitions.TodayCompetitionsModel;

/**
 * Activités du dashboard Compétition.
 */
public final class CompetitionActivityGroups {

    /**
     * Not instantiable; only the static factory is meant to be used.
     */
    private CompetitionActivityGroups() {
    }

    /**
     * Builds new immutable lists on every call, so callers cannot alter the catalogue and each
     * call yields fresh Activity instances; the first group holds four activities, the second two.
     */
    public static List<ActivityGroup> all() {
        return List.of(
                new ActivityGroup("competition.runEvent", List.of(
                        new Activity("Pupitre combat", "Ouvrir le pupitre combat", DashboardIcon.MONITOR, CombatManagerModel.class),
                        new Activity("Tatami", "Gestion des combats tatami", DashboardIcon.TROPHY, TatamiBoutsModel.class),
                        new Activity("Kata public", "Séquence kata écran public", DashboardIcon.TARGET, KataPublicControlModel.class),
                        new Activity("Compétitions du jour", "Compétitions de la période choisie", DashboardIcon.CALENDAR, TodayCompetitionsModel.class)
                )),
                new ActivityGroup("competition.manageSetup", List.of(
                        new Activity("Gérer les compétitions", "Créer et paramétrer les compétitions", DashboardIcon.TROPHY, CompetitionsCrudModel.class),
                        new Activity("Participations", "Inscriptions et participations", DashboardIcon.CLIPBOARD, CompetitionParticipationCrudModel.class)
                ))
        );
    }
}
