/*
 * Supplies the French section titles for the competition area home dashboard and passes the
 * model's data and actions to the shared dashboard base. Tile clicks reach the model through the
 * activity callback and the runnable given to wireCompetitionTiles.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.welcome;

import net.lanvilin.manager.client.common.ui.home.AbstractAreaWelcomeDashboard;

/**
 * Upcoming dates + tile actions for the competition area home.
 */
public final class CompetitionAreaWelcomeDashboard extends AbstractAreaWelcomeDashboard {

    public CompetitionAreaWelcomeDashboard(final CompetitionAreaWelcomeModel model) {
        // Passes the view object holding the lists, the home activity groups, and a callback so
        // that each tile action opens through the model.
        super(model.object(), model.homeGroups(), action -> model.openHomeAction(action));
    }

    @Override
    protected String competitionsSectionTitle() {
        return "Compétitions à venir";
    }

    @Override
    protected String competitionsSectionSubtitle() {
        return "Événements planifiés sur la période chargée.";
    }

    @Override
    protected String stagesSectionTitle() {
        return "Qualifications & stages";
    }

    @Override
    protected String stagesSectionSubtitle() {
        return "Épreuves qualificatives.";
    }

    /**
     * The model calls this again after each list change, so the competition tiles stay linked to
     * the current handler.
     */
    void wireCompetitionTiles(final Runnable openCompetitions) {
        wireCompetitionEvents(openCompetitions);
    }
}
