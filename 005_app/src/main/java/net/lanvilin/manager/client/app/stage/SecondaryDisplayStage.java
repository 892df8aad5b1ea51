package net.lanvilin.manager.client.app.stage;

import java.net.URL;
import java.util.List;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import net.lanvilin.manager.client.app.resource.AppStageIcons;
import net.lanvilin.manager.client.app.resource.LanvilinStyles;
import net.lanvilin.manager.client.app.ui.secondaryscreen.SecondaryScreenModel;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayMode;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayModeHolder;

import org.jrebirth.af.api.application.JRebirthApplication;
import org.jrebirth.af.api.facade.GlobalFacade;

/**
 * Stage JavaFX pour l'affichage public : plein écran ou fenêtre redimensionnable selon la
 * disposition mémorisée, sur l'écran mémorisé ou à défaut un écran secondaire disponible.
 *
 * <p>
 * Lorsqu'un seul moniteur est disponible, la fenêtre principale est remise au premier plan.
 * L'utilisateur peut déplacer la fenêtre publique et la redimensionner.
 * </p>
 */
public final class SecondaryDisplayStage {

    /**
     * Scene size used when the public window is windowed, and always on a single monitor.
     */
    private static final double SINGLE_SCREEN_PUBLIC_WIDTH = 960;

    private static final double SINGLE_SCREEN_PUBLIC_HEIGHT = 540;

    /**
     * The flag is set before the stage exists, so a re-entrant call during bootstrap returns early
     * instead of creating a second stage.
     */
    private static volatile boolean bootstrapped;

    private static Stage stage;

    /** Visibilité de la fenêtre publique (mis à jour via {@code showingProperty}). */
    private static final ReadOnlyBooleanWrapper publicWindowShowing = new ReadOnlyBooleanWrapper(false);

    private SecondaryDisplayStage() {
    }

    private static boolean isSingleScreen() {
        final List<?> screens = Screen.getScreens();
        // A null screen list counts as a single screen.
        return screens == null || screens.size() <= 1;
    }

    /**
     * Initialise la fenêtre une seule fois (masquée après création).
     *
     * @param globalFacade
     *            façade JRebirth
     */
    public static synchronized void bootstrap(final GlobalFacade globalFacade) {
        if (bootstrapped) {
            return;
        }
        bootstrapped = true;
        final JRebirthApplication<?> app = globalFacade.application();
        final Stage primary = app.stage();
        // Preferences are re-read from storage before the public layout is read, so bootstrap uses
        // the stored choice instead of any earlier in-memory state.
        StageLayoutCoordinator.reloadFromDisk();
        final StageTargetLayout publicTarget = StageLayoutCoordinator.current().publicDisplay();
        // With one monitor, windowed mode is forced, so the public window never covers the only
        // screen.
        final boolean windowed = publicTarget.mode() == StageWindowMode.WINDOWED || isSingleScreen();

        stage = new Stage();
        stage.initStyle(StageStyle.DECORATED);
        stage.setTitle("LanviLin — affichage public");
        stage.getIcons().setAll(AppStageIcons.forStage());
        stage.setResizable(true);

        final SecondaryScreenModel secondaryScreen = globalFacade.uiFacade()
                .retrieve(SecondaryScreenModel.class);
        // In full-screen mode the 720×420 scene is only an initial size. The layout replaces it
        // with the target screen's bounds.
        final double sceneW = windowed ? SINGLE_SCREEN_PUBLIC_WIDTH : 720;
        final double sceneH = windowed ? SINGLE_SCREEN_PUBLIC_HEIGHT : 420;
        final Scene scene = new Scene((Parent) secondaryScreen.node(), sceneW, sceneH);
        scene.setFill(Color.BLACK);
        applyStylesheet(scene);
        stage.setScene(scene);

        secondaryScreen.presentPublicLogo();

        // This mirrors every show and hide, including hide() below, into the read-only property
        // that callers observe.
        stage.showingProperty().addListener((obs, old, visible) -> publicWindowShowing.set(Boolean.TRUE.equals(visible)));

        if (windowed) {
            // sizeToScene runs before the layout, so a stored or default windowed geometry
            // overrides the scene size.
            stage.sizeToScene();
        }

        // The stage is placed once and then hidden. It only appears through showCombatDisplay,
        // showKataPublicDisplay or showPublicWindow.
        layoutPublicAndPrimaryStages(primary, stage);
        stage.hide();
        raisePrimaryIfSingleScreen(primary);

        // Closing the main window also closes the public window. This replaces any close handler
        // already set on the primary stage.
        primary.setOnCloseRequest(e -> {
            if (stage != null) {
                stage.close();
            }
        });
    }

    /**
     * Affiche le tableau de combat à l'écran public et ouvre la fenêtre (plein écran ou fenêtrée
     * selon la disposition mémorisée).
     *
     * @param globalFacade
     *            façade JRebirth
     */
    public static void showCombatDisplay(final GlobalFacade globalFacade) {
        ensureStage(globalFacade);
        // The mode is recorded before the view changes, so a later refresh from the holder shows
        // the same content.
        PublicDisplayModeHolder.set(PublicDisplayMode.COMBAT_SCOREBOARD);
        final SecondaryScreenModel shell = globalFacade.uiFacade()
                .retrieve(SecondaryScreenModel.class);
        shell.presentCombatDisplay();
        final Stage primary = globalFacade.application().stage();
        // Layout runs before show(), so the window appears directly at its target position.
        layoutPublicAndPrimaryStages(primary, stage);
        stage.show();
        raisePrimaryIfSingleScreen(primary);
    }

    /**
     * Affiche l'enchaînement de kata sélectionné à l'écran public et ouvre la fenêtre.
     *
     * <p>
     * Réutilise la même fenêtre publique que le tableau de combat / la vitrine marque : seule la
     * vue publique affichée change.
     * </p>
     *
     * @param globalFacade
     *            façade JRebirth
     */
    public static void showKataPublicDisplay(final GlobalFacade globalFacade) {
        ensureStage(globalFacade);
        PublicDisplayModeHolder.set(PublicDisplayMode.KATA_SEQUENCE);
        final SecondaryScreenModel shell = globalFacade.uiFacade()
                .retrieve(SecondaryScreenModel.class);
        shell.presentKataPublicBoard();
        final Stage primary = globalFacade.application().stage();
        layoutPublicAndPrimaryStages(primary, stage);
        stage.show();
        stage.toFront();
        // Sur un seul moniteur, le focus revient à la fenêtre principale pour piloter l'enchaînement.
        raisePrimaryIfSingleScreen(primary);
    }

    /**
     * Revient au logo (vitrine marque) et met à jour la disposition de la fenêtre.
     *
     * <p>
     * N'ouvre pas la fenêtre publique si elle est fermée : seul l'affichage interne est mis à jour.
     * </p>
     *
     * @param globalFacade
     *            façade JRebirth
     */
    public static void showBrandDisplay(final GlobalFacade globalFacade) {
        ensureStage(globalFacade);
        // Returns without change if bootstrap did not produce a stage with a scene. It never calls
        // show(), so a hidden window stays hidden.
        if (stage == null || stage.getScene() == null) {
            return;
        }
        PublicDisplayModeHolder.set(PublicDisplayMode.BRAND_LOGO);
        final SecondaryScreenModel shell = globalFacade.uiFacade()
                .retrieve(SecondaryScreenModel.class);
        shell.presentPublicLogo();
        final Stage primary = globalFacade.application().stage();
        layoutPublicAndPrimaryStages(primary, stage);
        raisePrimaryIfSingleScreen(primary);
    }

    public static ReadOnlyBooleanProperty publicWindowShowingProperty() {
        return publicWindowShowing.getReadOnlyProperty();
    }

    /**
     * Ouvre la fenêtre publique avec le contenu indiqué par le {@link PublicDisplayModeHolder}.
     *
     * @param globalFacade
     *            façade JRebirth
     */
    public static synchronized void showPublicWindow(final GlobalFacade globalFacade) {
        ensureStage(globalFacade);
        applyPublicContentFromHolder(globalFacade);
        if (stage != null) {
            // Here show() runs before the layout, so the layout is applied to a window that is
            // already showing.
            stage.show();
            stage.toFront();
        }
        final Stage primary = globalFacade.application().stage();
        layoutPublicAndPrimaryStages(primary, stage);
        raisePrimaryIfSingleScreen(primary);
    }

    /**
     * Met à jour l'affichage public depuis le {@link PublicDisplayModeHolder} (sans changer la
     * disposition de la fenêtre).
     *
     * @param globalFacade
     *            façade JRebirth
     */
    public static synchronized void refreshPublicContent(final GlobalFacade globalFacade) {
        // Does nothing while the public window is hidden. Content is applied from the holder on
        // the next showPublicWindow.
        if (stage == null || !stage.isShowing()) {
            return;
        }
        applyPublicContentFromHolder(globalFacade);
    }

    /**
     * Re-applique la disposition (plein écran / fenêtre) depuis les préférences courantes.
     *
     * @param globalFacade
     *            façade JRebirth
     */
    public static synchronized void relayout(final GlobalFacade globalFacade) {
        ensureStage(globalFacade);
        final Stage primary = globalFacade.application().stage();
        layoutPublicAndPrimaryStages(primary, stage);
    }

    private static void applyPublicContentFromHolder(final GlobalFacade globalFacade) {
        final SecondaryScreenModel shell = globalFacade.uiFacade()
                .retrieve(SecondaryScreenModel.class);
        shell.presentFromHolder();
    }

    /** Masque la fenêtre publique. */
    public static void hidePublicDisplay() {
        if (stage == null) {
            return;
        }
        // Quitte le plein écran avant de masquer.
        if (stage.isFullScreen()) {
            // Full screen is left before hiding, so the next show starts windowed until the layout
            // applies the stored mode again.
            stage.setFullScreen(false);
        }
        stage.hide();
    }

    private static void ensureStage(final GlobalFacade globalFacade) {
        // Bootstraps only while no stage exists. After that, bootstrap is never re-run.
        if (stage == null) {
            bootstrap(globalFacade);
        }
    }

    private static void applyStylesheet(final Scene scene) {
        final URL lanvilin = LanvilinStyles.APPLICATION.get();
        // Without the stylesheet resource, the scene keeps its default styling.
        if (lanvilin != null) {
            scene.getStylesheets().add(lanvilin.toExternalForm());
        }
    }

    private static void layoutPublicAndPrimaryStages(final Stage primary, final Stage secondary) {
        StageLayoutCoordinator.applyBoth(primary, secondary);
    }

    /** Met la fenêtre principale au premier plan lorsqu'un seul moniteur est disponible. */
    private static void raisePrimaryIfSingleScreen(final Stage primary) {
        if (isSingleScreen()) {
            // The main window is raised only on a single monitor, where the public window would
            // otherwise hide it. With two or more screens, focus is left as is.
            primary.toFront();
            primary.requestFocus();
        }
    }
}
