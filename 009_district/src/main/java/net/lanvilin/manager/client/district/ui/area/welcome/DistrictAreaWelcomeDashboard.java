/*
 * Supplies district-specific section titles and subtitles to the shared welcome dashboard, and
 * exposes a package-level hook for wiring clicks on competition tiles.
 */
package net.lanvilin.manager.client.district.ui.area.welcome;

import net.lanvilin.manager.client.common.ui.home.AbstractAreaWelcomeDashboard;

public final class DistrictAreaWelcomeDashboard extends AbstractAreaWelcomeDashboard {

    public DistrictAreaWelcomeDashboard(final DistrictAreaWelcomeModel model) {
        // The base receives the view object, the district home activity groups and a callback that
        // opens a chosen activity through the model.
        super(model.object(), model.homeGroups(), activity -> model.openHomeAction(activity));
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
     * The model calls this with the action to run when a competition tile is clicked.
     */
    void wireCompetitionTiles(final Runnable openPrimary) {
        wireCompetitionEvents(openPrimary);
    }
}
