/*
 * View object for the Competition dashboard that stores its activity groups, tied to
 * CompetitionHomeActivitiesModel through the inherited configuration.
 */
package net.lanvilin.manager.client.competition.ui.area.competition;

import net.lanvilin.manager.client.common.ui.home.ActivityModelConfig;

/**
 * ViewObject du dashboard (groupes d'actions).
 */
public final class CompetitionHomeActivitiesViewObject extends ActivityModelConfig<CompetitionHomeActivitiesModel> {

    public CompetitionHomeActivitiesViewObject() {
        super(CompetitionHomeActivitiesModel.class);
    }
}
