package net.lanvilin.manager.client.app;

import net.lanvilin.manager.client.app.appnav.AppNavigationService;

import org.jrebirth.af.core.module.AbstractModuleStarter;

/**
 * Démarre les composants du module applicatif.
 */
public class AppModuleStarter extends AbstractModuleStarter {

    /**
     * Called when JRebirth starts this module; each component booted here starts with it.
     */
    @Override
    public void start() {

        // Boot navigation service
        bootComponent(AppNavigationService.class);

    }

}
