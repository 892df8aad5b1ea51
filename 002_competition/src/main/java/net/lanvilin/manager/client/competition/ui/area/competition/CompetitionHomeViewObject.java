/*
 * View object for the Competition area that stores its activity groups, bound to
 * CompetitionHomeModel through the inherited configuration.
 */
package net.lanvilin.manager.client.competition.ui.area.competition;

import net.lanvilin.manager.client.common.ui.home.ActivityModelConfig;

/**
 * ViewObject de l'Area compétition (groupes d'actions).
 */
public final class CompetitionHomeViewObject extends ActivityModelConfig<CompetitionHomeModel> {

    public CompetitionHomeViewObject() {
        super(CompetitionHomeModel.class);
    }
}
