/*
 * Binds the Club activities dashboard model class to the shared activity configuration type.
 */
package net.lanvilin.manager.client.club.ui;

import net.lanvilin.manager.client.common.ui.home.ActivityModelConfig;

public final class ClubHomeActivitiesViewObject extends ActivityModelConfig<ClubHomeActivitiesModel> {

    public ClubHomeActivitiesViewObject() {
        super(ClubHomeActivitiesModel.class);
    }
}
