/*
 * Carries DistrictHomeModel's activity groups as an ActivityModelConfig bound to that model class.
 */
package net.lanvilin.manager.client.district.ui.area;

import net.lanvilin.manager.client.common.ui.home.ActivityModelConfig;

public final class DistrictHomeViewObject extends ActivityModelConfig<DistrictHomeModel> {

    public DistrictHomeViewObject() {
        super(DistrictHomeModel.class);
    }
}
