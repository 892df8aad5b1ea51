/*
 * Gives the shared welcome dashboard its league-specific section titles and subtitles. It is built
 * from the model's view object, home groups and activity-opening callback.
 */
package net.lanvilin.manager.client.league.ui.area.welcome;

import net.lanvilin.manager.client.common.ui.home.AbstractAreaWelcomeDashboard;

/** Tableau de bord ligue — tuiles zone d'accueil (clics gérés dans {@link LeagueAreaWelcomeModel}). */
public final class LeagueAreaWelcomeDashboard extends AbstractAreaWelcomeDashboard {

    public LeagueAreaWelcomeDashboard(final LeagueAreaWelcomeModel model) {
        // The method reference hands activity opening back to the model, which forwards it to
        // LeagueHomeActivitiesModel.
        super(model.object(), model.homeGroups(), model::openHomeAction);
    }

    @Override
    protected String competitionsSectionTitle() {
        return "Prochaines compétitions";
    }

    @Override
    protected String competitionsSectionSubtitle() {
        return "Calendrier compétitions sur la période chargée.";
    }

    @Override
    protected String stagesSectionTitle() {
        return "Stages & qualifications";
    }

    @Override
    protected String stagesSectionSubtitle() {
        return "Épreuves qualificatives à venir.";
    }

    /**
     * Exposes the protected wiring to this package so the model can attach its click action to
     * competition tiles.
     */
    void wireCompetitionTiles(final Runnable openPrimary) {
        wireCompetitionEvents(openPrimary);
    }
}
