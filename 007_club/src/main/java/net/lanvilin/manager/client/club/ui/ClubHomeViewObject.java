/*
 * Binds the Club home model class to the shared activity configuration type.
 */
package net.lanvilin.manager.client.club.ui;

import net.lanvilin.manager.client.common.ui.home.ActivityModelConfig;

public final class ClubHomeViewObject extends ActivityModelConfig<ClubHomeModel> {

    public ClubHomeViewObject() {
        super(ClubHomeModel.class);
    }
}
