/*
 * Hosts the club dashboard in the centre of a BorderPane styled with the shared dashboard
 * stylesheet. On reload it refreshes the tiles from the model and asks the model to re-attach
 * their actions.
 */
package net.lanvilin.manager.client.club.ui.welcome;

import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.common.resource.CommonStylesheets;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Vue d'accueil de l'espace club, centrée sur le tableau de bord.
 */
public final class ClubAreaWelcomeView extends AbstractView<ClubAreaWelcomeModel, BorderPane, ClubAreaWelcomeController> {

    private ClubAreaWelcomeDashboard dashboard;

    public ClubAreaWelcomeView(final ClubAreaWelcomeModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().getStylesheets().add(CommonStylesheets.DASHBOARD.get().toExternalForm());
        // Built here from the model, so dashboard() returns null until initView has run.
        dashboard = new ClubAreaWelcomeDashboard(model());
        node().setCenter(dashboard.buildRightColumn());
    }

    /** Tableau de bord — accès direct depuis le modèle / contrôleur. */
    ClubAreaWelcomeDashboard dashboard() {
        return dashboard;
    }

    public void reloadDashboardTiles() {
        if (dashboard != null) {
            dashboard.reloadFromModel();
        }
        // Re-wiring runs even without a dashboard, since the model's method checks for one itself.
        model().requestDashboardTileActionsRewire();
    }

    @Override
    protected void bootView() {

    }

    @Override
    public void start() {
    }

    @Override
    public void reload() {
        reloadDashboardTiles();
    }

    @Override
    public void hide() {

    }
}
