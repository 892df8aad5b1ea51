/*
 * Ties the home view object to FederationHomeModel through its ActivityModelConfig parent and adds
 * no fields.
 */
package net.lanvilin.manager.client.federation.ui.area.federation;

import net.lanvilin.manager.client.common.ui.home.ActivityModelConfig;

/** Mutable ViewObject for {@code FederationHomeModel}. */
public final class FederationHomeViewObject extends ActivityModelConfig<FederationHomeModel> {
    public FederationHomeViewObject() {
        super(FederationHomeModel.class);
    }
}
