/*
 * Keeps one in-memory copy of the layout preferences for the main window and the public window,
 * loads it lazily from StageLayoutPreferencesService, and applies it to JavaFX stages.
 * applyPrimary and applyPublic resolve the remembered screen through FxScreenCatalog, place the
 * stage full screen or windowed on it, then attach listeners once per role. Those listeners record
 * full-screen changes at once and debounce move and resize events before they rebuild and save the
 * preferences. Every save goes through updateAndPersist, which replaces CURRENT before writing, so
 * the in-memory value is used even when writing fails.
 */
package net.lanvilin.manager.client.app.stage;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javafx.animation.PauseTransition;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Rectangle2D;
import javafx.stage.Stage;
import javafx.util.Duration;

import net.lanvilin.manager.client.app.service.StageLayoutPreferencesService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gère le chargement, l'application et la persistance des préférences de disposition des fenêtres.
 */
public final class StageLayoutCoordinator {

    private static final Logger LOG = LoggerFactory.getLogger(StageLayoutCoordinator.class);

    /**
     * Each move or resize restarts the timer, so a save happens only after 450 ms with no further
     * geometry change; a drag that fires many x/y events ends in a single write.
     */
    private static final Duration SAVE_DELAY = Duration.millis(450);

    /**
     * Starts at the defaults, so CURRENT.get() never returns null before loading; ensureLoaded
     * replaces this value on first access.
     */
    private static final AtomicReference<StageLayoutPreferences> CURRENT = new AtomicReference<>(StageLayoutPreferences
            .defaults());

    /**
     * Also set by reloadFromDisk and updateAndPersist, so a later ensureLoaded never overwrites
     * preferences already placed in memory.
     */
    private static final AtomicBoolean LOADED = new AtomicBoolean(false);

    /**
     * Created on the first scheduled save and then reused; its onFinished handler keeps the stage
     * passed on that first call.
     */
    private static PauseTransition appSaveTimer;

    private static PauseTransition publicSaveTimer;

    /**
     * Listeners are added once per role, not once per stage. Without these flags each applyBoth
     * call (show, relayout) would stack another set of listeners and multiply saves.
     */
    private static boolean appListenersAttached;

    private static boolean publicListenersAttached;

    private StageLayoutCoordinator() {
    }

    /**
     * Disposition courante en mémoire (chargée au premier accès).
     *
     * @return préférences courantes
     */
    public static StageLayoutPreferences current() {
        ensureLoaded();
        return CURRENT.get();
    }

    /**
     * Recharge les préférences depuis le stockage.
     */
    public static void reloadFromDisk() {
        // Replaces the in-memory value even if it was already loaded.
        CURRENT.set(StageLayoutPreferencesService.load());
        LOADED.set(true);
    }

    /**
     * Met à jour la disposition en mémoire et la sauvegarde.
     *
     * @param preferences
     *            préférences à mémoriser
     */
    public static void updateAndPersist(final StageLayoutPreferences preferences) {
        CURRENT.set(preferences);
        LOADED.set(true);
        // A failed write is only logged; CURRENT already holds the new preferences, so this
        // session keeps them, but the next reloadFromDisk returns what was last stored.
        try {
            StageLayoutPreferencesService.save(preferences);
        } catch (final IOException ex) {
            LOG.warn("Unable to persist stage layout preferences", ex);
        }
    }

    /**
     * Applique la disposition persistée à la fenêtre principale et attache la persistance automatique.
     *
     * @param stage
     *            fenêtre principale
     */
    public static void applyPrimary(final Stage stage) {
        if (stage == null) {
            return;
        }
        ensureLoaded();
        final StageTargetLayout layout = CURRENT.get().app();
        // resolveOrPrimary always returns a screen: the remembered one when its geometry still
        // matches, else the primary, else the first listed.
        final FxScreenCatalog.ScreenInfo screen = FxScreenCatalog.resolveOrPrimary(layout.screenKey());
        applyToStage(stage, layout, screen, true);
        // On later calls the listeners already exist, so the placement just done by applyToStage
        // fires them and can schedule saves or record the mode.
        attachPrimaryListeners(stage);
    }

    /**
     * Applique la disposition persistée à la fenêtre publique et attache la persistance automatique.
     *
     * @param stage
     *            fenêtre publique
     */
    public static void applyPublic(final Stage stage) {
        if (stage == null) {
            return;
        }
        ensureLoaded();
        final StageTargetLayout layout = CURRENT.get().publicDisplay();
        // The public window falls back to the first non-primary screen, or to the first listed
        // when only one monitor is present.
        final FxScreenCatalog.ScreenInfo screen = FxScreenCatalog.resolveOrSecondary(layout.screenKey());
        applyToStage(stage, layout, screen, false);
        attachPublicListeners(stage);
    }

    /**
     * Replace les deux fenêtres selon les préférences courantes (plein écran ou fenêtré).
     *
     * @param primary
     *            fenêtre principale
     * @param secondary
     *            fenêtre publique
     */
    public static void applyBoth(final Stage primary, final Stage secondary) {
        applyPrimary(primary);
        applyPublic(secondary);
    }

    private static void applyToStage(final Stage stage, final StageTargetLayout layout,
            final FxScreenCatalog.ScreenInfo screen, final boolean isPrimary) {
        final Rectangle2D bounds = screen.visualBounds();
        // Full screen and maximized are left first so the position and size setters act on a
        // normal window; the window is then moved onto the target screen's visual bounds before
        // full screen is turned on, so it enters full screen on that screen.
        if (layout.mode() == StageWindowMode.FULLSCREEN) {
            if (stage.isFullScreen()) {
                stage.setFullScreen(false);
            }
            if (stage.isMaximized()) {
                stage.setMaximized(false);
            }
            stage.setX(bounds.getMinX());
            stage.setY(bounds.getMinY());
            stage.setWidth(bounds.getWidth());
            stage.setHeight(bounds.getHeight());
            stage.setFullScreen(true);
            return;
        }
        if (stage.isFullScreen()) {
            stage.setFullScreen(false);
        }
        if (stage.isMaximized()) {
            stage.setMaximized(false);
        }
        // Stored geometry is used only when present and valid, and is clamped to the current
        // screen's visual bounds; otherwise a default placement is computed.
        final WindowGeometry geom = layout.windowedGeometry() != null && layout.windowedGeometry().isValid()
                ? layout.windowedGeometry().clampedTo(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds
                        .getHeight())
                : defaultWindowedOn(bounds, isPrimary);
        stage.setX(geom.x());
        stage.setY(geom.y());
        stage.setWidth(geom.width());
        stage.setHeight(geom.height());
    }

    private static WindowGeometry defaultWindowedOn(final Rectangle2D bounds, final boolean isPrimary) {
        // Main window: at most 1300×900, centred. On a 1920×1080 screen at (0,0): w=1300, h=900,
        // x=(1920−1300)/2=310, y=(1080−900)/2=90.
        if (isPrimary) {
            final double w = Math.min(1300, bounds.getWidth());
            final double h = Math.min(900, bounds.getHeight());
            return new WindowGeometry(bounds.getMinX() + (bounds.getWidth() - w) / 2,
                    bounds.getMinY() + (bounds.getHeight() - h) / 2, w, h);
        }
        // Public window: capped at the default public size, centred horizontally, with its bottom
        // edge 8 px above the bottom of the visual bounds (y = minY + height − h − 8).
        final double w = Math.min(StageLayoutPreferences.DEFAULT_PUBLIC_WIDTH, bounds.getWidth());
        final double h = Math.min(StageLayoutPreferences.DEFAULT_PUBLIC_HEIGHT, bounds.getHeight());
        return new WindowGeometry(bounds.getMinX() + (bounds.getWidth() - w) / 2,
                bounds.getMinY() + bounds.getHeight() - h - 8, w, h);
    }

    private static void attachPrimaryListeners(final Stage stage) {
        if (appListenersAttached) {
            return;
        }
        appListenersAttached = true;
        // One listener is shared by the four geometry properties; any of them restarts the save
        // timer.
        final ChangeListener<? super Number> geomListener = (obs, old, val) -> scheduleAppSave(stage);
        stage.xProperty().addListener(geomListener);
        stage.yProperty().addListener(geomListener);
        stage.widthProperty().addListener(geomListener);
        stage.heightProperty().addListener(geomListener);
        // Entering full screen records only the mode, so the stored windowed geometry is kept;
        // leaving it records WINDOWED and schedules a save to capture the restored size.
        stage.fullScreenProperty().addListener((obs, wasFs, isFs) -> {
            if (Boolean.TRUE.equals(isFs)) {
                rememberModeOnly(true, StageWindowMode.FULLSCREEN);
            }
            else {
                rememberModeOnly(true, StageWindowMode.WINDOWED);
                scheduleAppSave(stage);
            }
        });
    }

    private static void attachPublicListeners(final Stage stage) {
        if (publicListenersAttached) {
            return;
        }
        publicListenersAttached = true;
        final ChangeListener<? super Number> geomListener = (obs, old, val) -> schedulePublicSave(stage);
        stage.xProperty().addListener(geomListener);
        stage.yProperty().addListener(geomListener);
        stage.widthProperty().addListener(geomListener);
        stage.heightProperty().addListener(geomListener);
        stage.fullScreenProperty().addListener((obs, wasFs, isFs) -> {
            if (Boolean.TRUE.equals(isFs)) {
                rememberModeOnly(false, StageWindowMode.FULLSCREEN);
            }
            else {
                rememberModeOnly(false, StageWindowMode.WINDOWED);
                schedulePublicSave(stage);
            }
        });
    }

    private static void scheduleAppSave(final Stage stage) {
        // Changes made while full screen or maximized are ignored, so those sizes are never stored
        // as windowed geometry.
        if (stage.isFullScreen() || stage.isMaximized()) {
            return;
        }
        if (appSaveTimer == null) {
            appSaveTimer = new PauseTransition(SAVE_DELAY);
            appSaveTimer.setOnFinished(e -> persistGeometry(stage, true));
        }
        appSaveTimer.playFromStart();
    }

    private static void schedulePublicSave(final Stage stage) {
        if (stage.isFullScreen() || stage.isMaximized()) {
            return;
        }
        if (publicSaveTimer == null) {
            publicSaveTimer = new PauseTransition(SAVE_DELAY);
            publicSaveTimer.setOnFinished(e -> persistGeometry(stage, false));
        }
        publicSaveTimer.playFromStart();
    }

    private static void persistGeometry(final Stage stage, final boolean isApp) {
        // Checked again when the timer fires, because the window may have gone full screen or
        // maximized during the delay.
        if (stage == null || stage.isFullScreen() || stage.isMaximized()) {
            return;
        }
        final WindowGeometry geom = new WindowGeometry(stage.getX(), stage.getY(), stage.getWidth(), stage.getHeight());
        // CURRENT is read at fire time, so a mode change recorded during the delay is merged
        // rather than lost; the result is always forced to WINDOWED.
        final StageLayoutPreferences cur = CURRENT.get();
        final StageTargetLayout target = isApp ? cur.app() : cur.publicDisplay();
        final String screenKey = resolveKeyForStage(stage, target.screenKey(), isApp);
        final StageTargetLayout updated = target.withScreenKey(screenKey).withMode(StageWindowMode.WINDOWED).withGeometry(
                geom);
        final StageLayoutPreferences next = isApp ? cur.withApp(updated) : cur.withPublic(updated);
        updateAndPersist(next);
    }

    /**
     * Only the mode changes; the screen key and the windowed geometry stay as they were.
     */
    private static void rememberModeOnly(final boolean isApp, final StageWindowMode mode) {
        final StageLayoutPreferences cur = CURRENT.get();
        final StageTargetLayout target = isApp ? cur.app() : cur.publicDisplay();
        final StageTargetLayout updated = target.withMode(mode);
        final StageLayoutPreferences next = isApp ? cur.withApp(updated) : cur.withPublic(updated);
        updateAndPersist(next);
    }

    private static String resolveKeyForStage(final Stage stage, final String previous, final boolean isApp) {
        // The screen is chosen by the window's centre. Example: x=2000, width=800 gives a centre
        // at 2400, inside a screen spanning 1920 to 3840. When the centre lies on no screen, the
        // previous key is resolved with the role's fallback.
        final FxScreenCatalog.ScreenInfo current = net.lanvilin.manager.client.app.stage.FxScreenCatalog.listScreens()
                .stream().filter(
                s -> contains(s.visualBounds(), stage.getX() + stage.getWidth() / 2, stage.getY() + stage.getHeight()
                        / 2)).findFirst().orElse(isApp ? FxScreenCatalog.resolveOrPrimary(previous) : FxScreenCatalog
                                .resolveOrSecondary(previous));
        return current.fingerprint().key();
    }

    private static boolean contains(final Rectangle2D bounds, final double x, final double y) {
        // Min edges are inclusive and max edges exclusive, so a point on the shared edge of two
        // adjacent screens belongs to only one.
        return x >= bounds.getMinX() && x < bounds.getMaxX() && y >= bounds.getMinY() && y < bounds.getMaxY();
    }

    private static void ensureLoaded() {
        // compareAndSet loads only on the first call that finds LOADED false; after reloadFromDisk
        // or updateAndPersist it never loads.
        if (LOADED.compareAndSet(false, true)) {
            CURRENT.set(StageLayoutPreferencesService.load());
        }
    }
}
