/*
 * Hooks the club module into JRebirth startup: start registers ClubHomeModel as a ModuleModel
 * implementation with PriorityLevel.None and the value 40.
 */
package net.lanvilin.manager.client.club;

import net.lanvilin.manager.client.club.ui.ClubHomeModel;

import org.jrebirth.af.api.annotation.PriorityLevel;
import org.jrebirth.af.api.ui.ModuleModel;
import org.jrebirth.af.core.module.AbstractModuleStarter;

public final class ClubModuleStarter extends AbstractModuleStarter {

    @Override
    public void start() {
        register(ModuleModel.class, ClubHomeModel.class, PriorityLevel.None, 40);
    }
}
