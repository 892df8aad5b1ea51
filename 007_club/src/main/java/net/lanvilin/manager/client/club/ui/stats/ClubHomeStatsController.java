package net.lanvilin.manager.client.club.ui.stats;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Contrôleur de la vue Stats club.
 */
public final class ClubHomeStatsController extends AbstractController<ClubHomeStatsModel, ClubHomeStatsView> {

    /**
     * Only hands the view to AbstractController. This view needs no adapters or handlers, so both
     * hooks below stay empty.
     */
    public ClubHomeStatsController(final ClubHomeStatsView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // Aucun adaptateur d'événement propre à cette vue.
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Aucun gestionnaire d'événement propre à cette vue.
    }
}
