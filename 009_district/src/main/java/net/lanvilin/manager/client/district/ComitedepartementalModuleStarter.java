/*
 * On start, registers DistrictHomeModel as an implementation of ModuleModel, with
 * PriorityLevel.None and the value 60 as the remaining registration arguments.
 */
package net.lanvilin.manager.client.district;

import net.lanvilin.manager.client.district.ui.area.DistrictHomeModel;

import org.jrebirth.af.api.annotation.PriorityLevel;
import org.jrebirth.af.api.ui.ModuleModel;
import org.jrebirth.af.core.module.AbstractModuleStarter;

public final class ComitedepartementalModuleStarter extends AbstractModuleStarter {

    @Override
    public void start() {
        register(ModuleModel.class, DistrictHomeModel.class, PriorityLevel.None, 60);
    }
}
