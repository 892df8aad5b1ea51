package net.lanvilin.manager.video.runtime;

/**
 * Stores the latest video configuration snapshot.
 */
public final class VideoConfigHolder {

    /**
     * The field is volatile so the preview and output threads see a replaced snapshot. It starts
     * with defaults.
     */
    private static volatile VideoConfig config = new VideoConfig();

    private VideoConfigHolder() {
    }

    /** Returns current configuration snapshot. */
    public static VideoConfig get() {
        return config;
    }

    /** Replaces current configuration snapshot; null is ignored. */
    public static void set(final VideoConfig newConfig) {
        // Dropping null means get() never returns null.
        if (newConfig == null) {
            return;
        }
        config = newConfig;
    }
}
