/*
 * Turns a Throwable and its cause chain into short text for FFmpeg / JavaCPP failures:
 * formatErrorChain renders the chain, and nativeLibraryHint adds a launch hint when the chain
 * points at a broken native binding. Both walk getCause() with no shared state.
 */
package net.lanvilin.manager.video.livefx.util;

/**
 * Outils de diagnostic pour les erreurs FFmpeg / JavaCPP (liaisons natives, causes en chaîne).
 */
public final class LiveFxFfmpegDiagnostics {

    private LiveFxFfmpegDiagnostics() {
    }

    public static String formatErrorChain(Throwable t) {
        StringBuilder sb = new StringBuilder();
        // Stops after five links, so a chain of seven causes shows only the outer five; a null t
        // yields an empty string.
        for (int i = 0; t != null && i < 5; i++, t = t.getCause()) {
            if (i > 0) {
                sb.append(" ← ");
            }
            sb.append(t.getClass().getSimpleName());
            String msg = t.getMessage();
            if (msg != null && !msg.isBlank()) {
                sb.append(": ").append(msg);
            }
        }
        return sb.toString();
    }

    /**
     * Indication utilisateur : messages / causes suggerant un mauvais link natif JavaCPP ou un JNI casse.
     */
    public static String nativeLibraryHint(Throwable t) {
        boolean jniavutil = false;
        boolean avutilInitFailed = false;
        // First pass sets flags for any link error naming jniavutil or a NoClassDefFoundError
        // mentioning avutil anywhere in the chain; this JPMS hint takes priority over the generic
        // one.
        for (Throwable x = t; x != null; x = x.getCause()) {
            if (x instanceof UnsatisfiedLinkError ule) {
                String m = ule.getMessage();
                if (m != null && m.contains("jniavutil")) {
                    jniavutil = true;
                }
            }
            if (x instanceof NoClassDefFoundError ncdf) {
                String m = ncdf.getMessage();
                if (m != null && m.contains("avutil")) {
                    avutilInitFailed = true;
                }
            }
        }
        if (jniavutil || avutilInitFailed) {
            return " | FFmpeg JPMS: lancer avec --add-modules=ALL-MODULE-PATH et "
                    + "--enable-native-access=org.bytedeco.javacpp,org.bytedeco.ffmpeg (voir LanviLin Application JPMS). "
                    + "MSVC x64 si besoin.";
        }
        // Reached only without an avutil marker: any other UnsatisfiedLinkError gets the generic
        // hint, otherwise the result is empty; both hints begin with a " | " separator.
        for (Throwable x = t; x != null; x = x.getCause()) {
            if (x instanceof UnsatisfiedLinkError) {
                return " | Natives FFmpeg: --add-modules=ALL-MODULE-PATH, MSVC x64, effacer .javacpp/cache.";
            }
        }
        return "";
    }
}
