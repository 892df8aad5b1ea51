/*
 * View object for the league home model, binding its activity configuration to LeagueHomeModel
 * through the base class.
 */
package net.lanvilin.manager.client.league.ui.area;

import net.lanvilin.manager.client.common.ui.home.ActivityModelConfig;

public final class LeagueHomeViewObject extends ActivityModelConfig<LeagueHomeModel> {

    public LeagueHomeViewObject() {
        super(LeagueHomeModel.class);
    }
}
