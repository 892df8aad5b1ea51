/*
 * View object for the activities dashboard model, tying its activity configuration to
 * LeagueHomeActivitiesModel through the base class.
 */
package net.lanvilin.manager.client.league.ui.area;

import net.lanvilin.manager.client.common.ui.home.ActivityModelConfig;

public final class LeagueHomeActivitiesViewObject extends ActivityModelConfig<LeagueHomeActivitiesModel> {

    public LeagueHomeActivitiesViewObject() {
        super(LeagueHomeActivitiesModel.class);
    }
}
