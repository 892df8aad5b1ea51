package net.lanvilin.manager.client.league;

import net.lanvilin.manager.client.league.ui.area.LeagueHomeModel;

import org.jrebirth.af.api.annotation.PriorityLevel;
import org.jrebirth.af.api.ui.ModuleModel;
import org.jrebirth.af.core.module.AbstractModuleStarter;

/**
 * Démarre le module League et enregistre son accueil.
 */
public final class LeagueModuleStarter extends AbstractModuleStarter {

    /**
     * Only the league home is registered here, as a ModuleModel; the 80 is passed to register as
     * given.
     */
    @Override
    public void start() {
        // Accueil du module.
        register(ModuleModel.class, LeagueHomeModel.class, PriorityLevel.None, 80);
    }
}
