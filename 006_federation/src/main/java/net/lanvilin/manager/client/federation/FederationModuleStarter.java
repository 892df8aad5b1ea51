/*
 * Module entry point discovered through the service declaration; when started, it registers the
 * federation home model under the ModuleModel key with weight 100.
 */
package net.lanvilin.manager.client.federation;

import net.lanvilin.manager.client.federation.ui.area.federation.FederationHomeModel;

import org.jrebirth.af.api.annotation.PriorityLevel;
import org.jrebirth.af.api.ui.ModuleModel;
import org.jrebirth.af.core.module.AbstractModuleStarter;

public final class FederationModuleStarter extends AbstractModuleStarter {

    @Override
    public void start() {
        register(ModuleModel.class, FederationHomeModel.class, PriorityLevel.None, 100);
    }
}
