/*
 * Two remembered display modes, each with fixed labels in French, English and Spanish, plus a
 * lenient parser for stored text.
 */
package net.lanvilin.manager.client.app.stage;

/**
 * Modes d'affichage memorises pour une cible.
 */
public enum StageWindowMode {
    WINDOWED,
    FULLSCREEN;

    public String labelFr() {
        return switch (this) {
            case WINDOWED -> "Fen\u00eatr\u00e9";
            case FULLSCREEN -> "Plein \u00e9cran";
        };
    }

    public String labelEn() {
        return switch (this) {
            case WINDOWED -> "Windowed";
            case FULLSCREEN -> "Full screen";
        };
    }

    public String labelEs() {
        return switch (this) {
            case WINDOWED -> "Ventana";
            case FULLSCREEN -> "Pantalla completa";
        };
    }

    /**
     * Null or blank input, and any name that matches no constant, give the fallback. Otherwise
     * trimming and upper-casing let, for example, " fullscreen " parse as FULLSCREEN.
     */
    public static StageWindowMode fromStorage(final String raw, final StageWindowMode fallback) {
        if (raw == null || raw.isBlank()) {
            return fallback;
        }
        try {
            return StageWindowMode.valueOf(raw.trim().toUpperCase());
        } catch (final IllegalArgumentException ex) {
            return fallback;
        }
    }
}
