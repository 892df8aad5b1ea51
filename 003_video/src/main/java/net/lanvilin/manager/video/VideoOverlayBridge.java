/*
 * Keeps one process-wide supplier of overlay state; overlay() queries it on each call and returns
 * null until a supplier is set.
 */
package net.lanvilin.manager.video;

import java.util.function.Supplier;

import net.lanvilin.manager.video.livefx.overlay.KumiteOverlayState;

/**
 * Bridge pour récupérer l'état courant de l'overlay de scores kumité Live FX.
 */
public final class VideoOverlayBridge {

    private static volatile Supplier<KumiteOverlayState> overlaySupplier;

    private VideoOverlayBridge() {
        // utility
    }

    public static void setOverlaySupplier(final Supplier<KumiteOverlayState> overlaySupplier) {
        VideoOverlayBridge.overlaySupplier = overlaySupplier;
    }

    public static KumiteOverlayState overlay() {
        // Reads the volatile field once, so a concurrent reset to null cannot slip in between the
        // check and the call.
        final Supplier<KumiteOverlayState> s = overlaySupplier;
        return s != null ? s.get() : null;
    }
}
