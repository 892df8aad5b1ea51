package net.lanvilin.manager.client.common;

import net.lanvilin.manager.client.common.context.AppContextService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;

import org.jrebirth.af.core.module.AbstractModuleStarter;

/**
 * Amorce les services de contexte partagés (contexte applicatif, organisation de l'espace de travail).
 */
public class CommonModuleStarter extends AbstractModuleStarter {

    @Override
    public void start() {
        // Invoked through the ModuleStarter provider declared in module-info. AppContextService is
        // booted before WorkspaceOrgContextService.
        bootComponent(AppContextService.class);
        bootComponent(WorkspaceOrgContextService.class);
    }
}
