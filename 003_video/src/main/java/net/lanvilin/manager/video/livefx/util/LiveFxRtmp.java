package net.lanvilin.manager.video.livefx.util;

public final class LiveFxRtmp {

    private LiveFxRtmp() {
    }

    /**
     * Reconstruit l'URL RTMP complète (base UI sans clé + clé de diffusion).
     */
    public static String mergeRtmpUrl(String baseField, String keyField) {
        // An empty base yields "" even if a key is given. An empty key returns the base with its
        // trailing slashes kept.
        String base = baseField == null ? "" : baseField.trim();
        String key = keyField == null ? "" : keyField.trim();
        if (base.isEmpty()) {
            return "";
        }
        if (key.isEmpty()) {
            return base;
        }
        String b = base.replaceAll("/+$", "");
        String k = key.replaceAll("^/+", "");
        return b + "/" + k;
    }

    /**
     * Vrai si l'URL YouTube se termine par {@code live2} sans cle de diffusion.
     */
    public static boolean youtubeIngestMissingStreamKey(String url) {
        if (url == null || url.isBlank()) {
            return false;
        }
        String u = url.trim().replaceAll("/+$", "");
        // The "youtube" match is case-insensitive and can appear anywhere in the URL.
        if (!u.toLowerCase().contains("youtube")) {
            return false;
        }
        // Les slashs finaux sont retires ; la cle serait le segment apres live2.
        return u.endsWith("/live2") || u.endsWith("live2");
    }

    /** Affichage court sans exposer la cle de diffusion dans le statut ou les logs UI. */
    public static String shortenRtmpForStatus(String url) {
        if (url == null || url.isBlank()) {
            return "(empty)";
        }
        int i = url.indexOf("/live2/");
        if (i >= 0) {
            // Everything after "/live2" is replaced by "/…", so the key segment never shows.
            return url.substring(0, i + "/live2".length()) + "/…";
        }
        // Without "/live2/", URLs over 64 characters keep their first 61 characters plus "…".
        return url.length() > 64 ? url.substring(0, 61) + "…" : url;
    }
}
