/*
 * Module starter that registers the member area's home model as a JRebirth ModuleModel when the
 * module starts.
 */
package net.lanvilin.manager.client.member;

import net.lanvilin.manager.client.member.ui.MemberHomeModel;

import org.jrebirth.af.api.annotation.PriorityLevel;
import org.jrebirth.af.api.ui.ModuleModel;
import org.jrebirth.af.core.module.AbstractModuleStarter;

/**
 * Register the Member area.
 */
public final class MemberModuleStarter extends AbstractModuleStarter {

    @Override
    public void start() {
        // MemberHomeModel is registered with no priority level.
        register(ModuleModel.class, MemberHomeModel.class, PriorityLevel.None, 55);
    }
}
