/*
 * Holds the activities model's state, including the groups set in initModel, as an
 * ActivityModelConfig bound to DistrictHomeActivitiesModel.
 */
package net.lanvilin.manager.client.district.ui.area;

import net.lanvilin.manager.client.common.ui.home.ActivityModelConfig;

public final class DistrictHomeActivitiesViewObject
        extends ActivityModelConfig<DistrictHomeActivitiesModel> {

    public DistrictHomeActivitiesViewObject() {
        super(DistrictHomeActivitiesModel.class);
    }
}
