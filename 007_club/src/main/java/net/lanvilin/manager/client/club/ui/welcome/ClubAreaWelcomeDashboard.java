/*
 * Supplies the club-specific French section titles to the shared welcome dashboard, and feeds it
 * the model's view object, the home activity groups and a callback that opens a chosen activity.
 */
package net.lanvilin.manager.client.club.ui.welcome;

import net.lanvilin.manager.client.common.ui.home.AbstractAreaWelcomeDashboard;
import net.lanvilin.manager.client.common.ui.home.Activity;

/**
 * Tableau de bord « compétitions / stages » — liens d'onglet via {@link Activity}.
 */
public final class ClubAreaWelcomeDashboard extends AbstractAreaWelcomeDashboard {

    public ClubAreaWelcomeDashboard(final ClubAreaWelcomeModel model) {
        super(
                model.object(),
                model.homeGroups(),
                action -> model.openHomeAction(action));
    }

    @Override
    protected String competitionsSectionTitle() {
        return "Prochaines compétitions";
    }

    @Override
    protected String competitionsSectionSubtitle() {
        return "Compétitions dont la date de fin n'est pas passée, triées par date de début.";
    }

    @Override
    protected String stagesSectionTitle() {
        return "Stages & qualifications";
    }

    @Override
    protected String stagesSectionSubtitle() {
        return "Épreuves qualificatives (stages, passages…).";
    }

    /**
     * Exposes the protected parent wiring to the model, which calls it again after every list
     * change, result or reload.
     */
    void wireCompetitionTiles(final Runnable openCompetitions) {
        wireCompetitionEvents(openCompetitions);
    }
}
