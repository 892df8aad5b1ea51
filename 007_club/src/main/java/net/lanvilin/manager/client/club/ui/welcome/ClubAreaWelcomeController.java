package net.lanvilin.manager.client.club.ui.welcome;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Logique d'interaction de l'espace club.
 */
public final class ClubAreaWelcomeController extends AbstractController<ClubAreaWelcomeModel, ClubAreaWelcomeView> {

    public ClubAreaWelcomeController(final ClubAreaWelcomeView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // Aucun événement de vue global — mapper explicitement les nœuds si nécessaire.
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // The refresh button only asks the model to reload; the model checks for a connection and
        // picks the date range itself.
        view().dashboard().dashboardRefreshButton()
                .setOnAction(e -> model().refreshDashboard());
    }
}
