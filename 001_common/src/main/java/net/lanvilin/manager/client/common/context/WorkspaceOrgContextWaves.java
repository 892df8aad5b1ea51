/*
 * Declares the change wave sent by the organisation context service. It carries the active area
 * and the selected organisation id, which may be null when the bar was hidden.
 */
package net.lanvilin.manager.client.common.context;

import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Wave contract for workspace organisation context changes.
 */
public final class WorkspaceOrgContextWaves {

    public static final WaveItem<ClientAppArea> AREA = new WaveItemBase<>() {};

    public static final WaveItem<Long> ORG_ID = new WaveItemBase<>() {};

    public static final WaveType WORKSPACE_ORG_CHANGED = WBuilder.waveType("WORKSPACE_ORG_CHANGED")
            .items(AREA, ORG_ID);

    private WorkspaceOrgContextWaves() {
        // not used
    }
}
