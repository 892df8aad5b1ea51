package net.lanvilin.manager.client.app.stage;

/**
 * Preferences for the application window and the public display window.
 * <p>
 * Chaque cible garde son dernier mode (fenêtré / plein écran), son dernier écran connu et sa géométrie fenêtrée.
 */
public record StageLayoutPreferences(
        StageTargetLayout app,
        StageTargetLayout publicDisplay) {

    public static final double DEFAULT_PUBLIC_WIDTH = 960;
    public static final double DEFAULT_PUBLIC_HEIGHT = 540;

    /**
     * Null targets are replaced by their defaults, so app() and publicDisplay() never return null.
     */
    public StageLayoutPreferences {
        if (app == null) {
            app = defaultApp();
        }
        if (publicDisplay == null) {
            publicDisplay = defaultPublic();
        }
    }

    /**
     * Préférences par défaut des deux cibles.
     */
    public static StageLayoutPreferences defaults() {
        return new StageLayoutPreferences(defaultApp(), defaultPublic());
    }

    public static StageTargetLayout defaultApp() {
        // Default application window is windowed, 1300 by 900 at (100, 80), with no screen key.
        return new StageTargetLayout(
                "",
                StageWindowMode.WINDOWED,
                new WindowGeometry(100, 80, 1300, 900));
    }

    /**
     * Default public window is windowed, 960 by 540 at (100, 100), with no screen key.
     */
    public static StageTargetLayout defaultPublic() {
        return new StageTargetLayout(
                "",
                StageWindowMode.WINDOWED,
                new WindowGeometry(100, 100, DEFAULT_PUBLIC_WIDTH, DEFAULT_PUBLIC_HEIGHT));
    }

    /**
     * Returns a new record and leaves this one unchanged; passing null resets the application
     * target to defaultApp().
     */
    public StageLayoutPreferences withApp(final StageTargetLayout layout) {
        return new StageLayoutPreferences(layout, this.publicDisplay);
    }

    public StageLayoutPreferences withPublic(final StageTargetLayout layout) {
        return new StageLayoutPreferences(this.app, layout);
    }
}
