/*
 * Object of the dashboard model: an ActivityModelConfig bound to MemberHomeActivitiesModel, in
 * which the model stores its activity groups.
 */
package net.lanvilin.manager.client.member.ui;

import net.lanvilin.manager.client.common.ui.home.ActivityModelConfig;

/**
 * Applicative configuration for the Adhérent dashboard model.
 */
public final class MemberHomeActivitiesViewObject extends ActivityModelConfig<MemberHomeActivitiesModel> {

    public MemberHomeActivitiesViewObject() {
        super(MemberHomeActivitiesModel.class);
    }
}
