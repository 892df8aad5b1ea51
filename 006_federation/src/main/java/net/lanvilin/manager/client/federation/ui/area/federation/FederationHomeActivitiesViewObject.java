package net.lanvilin.manager.client.federation.ui.area.federation;

import net.lanvilin.manager.client.common.ui.home.ActivityModelConfig;

/**
 * The Class FederationHomeActivitiesViewObject.
 */
public final class FederationHomeActivitiesViewObject extends ActivityModelConfig<FederationHomeActivitiesModel> {

    /**
     * Instantiates a new federation home activities view object.
     */
    public FederationHomeActivitiesViewObject() {
        // Ties this configuration to FederationHomeActivitiesModel through its class.
        super(FederationHomeActivitiesModel.class);
    }
}
