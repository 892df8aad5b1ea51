package net.lanvilin.manager.client.app.stage;

import javafx.stage.Stage;

import org.jrebirth.af.api.facade.GlobalFacade;

/**
 * Mode de la fenêtre principale selon la page : l'écran de connexion est fenêtré, les espaces de
 * travail prennent la disposition mémorisée ({@link StageLayoutCoordinator}), et la bascule du shell
 * passe en plein écran ou en sort.
 */
public final class PrimaryStageWindowMode {

    private PrimaryStageWindowMode() {
    }

    /**
     * @param globalFacade façade JRebirth
     * @return la fenêtre principale, ou {@code null} si l'application n'en a pas encore
     */
    public static Stage stageOf(final GlobalFacade globalFacade) {
        // Before the application has started, or without a facade, every method here becomes a
        // no-op. applyPreferredLayout is the exception: it passes the null on.
        if (globalFacade == null || globalFacade.application() == null) {
            return null;
        }
        return globalFacade.application().stage();
    }

    /**
     * Applique la disposition mémorisée (plein écran ou fenêtre) à la fenêtre principale.
     *
     * @param globalFacade façade JRebirth
     */
    public static void applyPreferredLayout(final GlobalFacade globalFacade) {
        StageLayoutCoordinator.applyPrimary(stageOf(globalFacade));
    }

    /**
     * Ramène la fenêtre principale en fenêtre (écran de connexion) sans changer la disposition
     * mémorisée, que la prochaine entrée dans un espace réappliquera.
     *
     * @param globalFacade façade JRebirth
     */
    public static void restoreWindowed(final GlobalFacade globalFacade) {
        final Stage stage = stageOf(globalFacade);
        if (stage == null) {
            return;
        }
        if (stage.isFullScreen()) {
            // La sortie du plein écran est mémorisée comme mode fenêtré : on garde le mode préféré.
            final StageLayoutPreferences preferred = StageLayoutCoordinator.current();
            stage.setFullScreen(false);
            // The preference read before the exit is written back, so the next workspace can go
            // full screen again.
            StageLayoutCoordinator.updateAndPersist(preferred);
        }
        if (stage.isMaximized()) {
            // A maximized window is also brought back to normal size for the login screen. The
            // stored layout is left untouched.
            stage.setMaximized(false);
        }
    }

    /**
     * Passe la fenêtre principale en plein écran.
     *
     * @param globalFacade façade JRebirth
     */
    public static void enterFullScreen(final GlobalFacade globalFacade) {
        final Stage stage = stageOf(globalFacade);
        // Already in full screen means nothing to do, so the toggle does not fire a second
        // full-screen change.
        if (stage != null && !stage.isFullScreen()) {
            stage.setFullScreen(true);
        }
    }

    /**
     * Sort du plein écran : la fenêtre reprend sa géométrie fenêtrée mémorisée, et le mode fenêtré
     * devient le mode préféré.
     *
     * @param globalFacade façade JRebirth
     */
    public static void exitFullScreenToPreferred(final GlobalFacade globalFacade) {
        final Stage stage = stageOf(globalFacade);
        if (stage == null) {
            return;
        }
        if (stage.isFullScreen()) {
            stage.setFullScreen(false);
        }
        final StageLayoutPreferences current = StageLayoutCoordinator.current();
        // Windowed mode is stored before applying, so applyPrimary restores the stored windowed
        // geometry instead of going full screen again.
        StageLayoutCoordinator.updateAndPersist(current.withApp(current.app().withMode(StageWindowMode.WINDOWED)));
        StageLayoutCoordinator.applyPrimary(stage);
    }
}
