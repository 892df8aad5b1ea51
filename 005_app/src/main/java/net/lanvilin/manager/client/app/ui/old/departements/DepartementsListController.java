package net.lanvilin.manager.client.app.ui.old.departements;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Contrôleur de la grille des comités. Les actions « Accueil » et « Actualiser » sont déléguées au {@link
 * DepartementsListModel}.
 */
public final class DepartementsListController extends AbstractController<DepartementsListModel, DepartementsListView> {

    public DepartementsListController(final DepartementsListView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException { }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Back returns to the Welcome screen through the shell; refresh starts a new asynchronous
        // REST load.
        view().backTopButton().setOnAction(e -> model().goWelcome());
        view().refreshButton().setOnAction(e -> model().reloadFromApi());
    }
}
