/*
 * Immutable memory of one display target: its screen key, window mode and windowed geometry. Each
 * with-method returns a copy with one component replaced. The constructor turns a null key into an
 * empty string and a null mode into WINDOWED.
 */
package net.lanvilin.manager.client.app.stage;

/**
 * État mémorisé pour une cible d'affichage (fenêtre application ou pop-up public).
 */
public record StageTargetLayout(
        String screenKey,
        StageWindowMode mode,
        WindowGeometry windowedGeometry) {

    public StageTargetLayout {
        if (screenKey == null) {
            screenKey = "";
        }
        if (mode == null) {
            mode = StageWindowMode.WINDOWED;
        }
    }

    public StageTargetLayout withMode(final StageWindowMode newMode) {
        return new StageTargetLayout(this.screenKey, newMode, this.windowedGeometry);
    }

    public StageTargetLayout withScreenKey(final String newKey) {
        return new StageTargetLayout(newKey, this.mode, this.windowedGeometry);
    }

    public StageTargetLayout withGeometry(final WindowGeometry geometry) {
        return new StageTargetLayout(this.screenKey, this.mode, geometry);
    }
}
