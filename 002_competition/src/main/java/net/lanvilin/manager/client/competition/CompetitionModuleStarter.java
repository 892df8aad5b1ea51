package net.lanvilin.manager.client.competition;

import net.lanvilin.manager.client.competition.ui.area.competition.CompetitionHomeModel;

import org.jrebirth.af.api.annotation.PriorityLevel;
import org.jrebirth.af.api.ui.ModuleModel;
import org.jrebirth.af.core.module.AbstractModuleStarter;

/**
 * Démarre le module compétition : enregistre l'accueil sous le slot {@code ModuleModel}.
 */
public final class CompetitionModuleStarter extends AbstractModuleStarter {

    @Override
    public void start() {
        // CompetitionHomeModel is registered as an implementation of ModuleModel. The priority
        // level and the trailing 20 are passed through unchanged.
        register(ModuleModel.class, CompetitionHomeModel.class, PriorityLevel.None, 20);
    }
}
