/*
 * Connects the three buttons of the tatami bout view to model actions: going back, advancing the
 * queue, and opening the combat pupitre.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.tatamibouts;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller of {@link TatamiBoutsView}.
 */
public final class TatamiBoutsController extends AbstractController<TatamiBoutsModel, TatamiBoutsView> {

    public TatamiBoutsController(final TatamiBoutsView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // None for now
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Going back also drops any tatami–pupitre link held by the model.
        this.view().backButton().setOnAction(event -> this.model().backToWelcomePage());
        // The model shifts the queue first and the tiles are then redrawn, so they read the new
        // slots.
        this.view().startNextBoutButton().setOnAction(event -> {
            this.model().startNextBout();
            this.view().refreshAllTiles();
        });
        this.view().pupitreButton().setOnAction(event -> this.model().openCombatManagerPage());
    }
}
