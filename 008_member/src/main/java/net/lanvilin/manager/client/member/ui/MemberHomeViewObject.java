/*
 * Object of the member home model: an ActivityModelConfig bound to MemberHomeModel, which stores
 * its groups in it.
 */
package net.lanvilin.manager.client.member.ui;

import net.lanvilin.manager.client.common.ui.home.ActivityModelConfig;

/**
 * Applicative configuration for the {@link MemberHomeModel}.
 */
public final class MemberHomeViewObject extends ActivityModelConfig<MemberHomeModel> {

    public MemberHomeViewObject() {
        super(MemberHomeModel.class);
    }
}
