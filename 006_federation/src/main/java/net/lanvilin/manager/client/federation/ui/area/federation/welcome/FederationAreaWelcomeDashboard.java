/*
 * Adapts the shared area welcome dashboard to the federation. It passes the base class the model's
 * view object, the home activity groups and a callback that opens an activity, and it supplies the
 * French section titles.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.welcome;

import net.lanvilin.manager.client.common.ui.home.AbstractAreaWelcomeDashboard;

public final class FederationAreaWelcomeDashboard extends AbstractAreaWelcomeDashboard {

    public FederationAreaWelcomeDashboard(final FederationAreaWelcomeModel model) {
        super(model.object(), model.homeGroups(), activity -> model.openHomeAction(activity));
    }

    @Override
    protected String competitionsSectionTitle() {
        return "Prochaines compétitions";
    }

    @Override
    protected String competitionsSectionSubtitle() {
        return "Vue fédérale des compétitions à venir.";
    }

    @Override
    protected String stagesSectionTitle() {
        return "Stages & qualifications";
    }

    @Override
    protected String stagesSectionSubtitle() {
        return "Épreuves qualificatives sur la période chargée.";
    }

    /**
     * Package-private bridge to the base class's wireCompetitionEvents, called by the welcome
     * model with the action that opens the competitions screen.
     */
    void wireCompetitionTiles(final Runnable openCompetitions) {
        this.wireCompetitionEvents(openCompetitions);
    }
}
