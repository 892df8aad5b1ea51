package net.lanvilin.manager.video.config;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import net.lanvilin.manager.video.runtime.VideoConfig;
import net.lanvilin.manager.video.runtime.VideoConfigHolder;

/**
 * Valeurs par défaut Live FX ; {@code livefx-test.properties} est optionnel.
 */
public final class LiveFxUiDefaults {

    private static final Object EXTRACT_LOCK = new Object();
    /**
     * Cached after the first extraction, so later calls reuse one temp file instead of copying the
     * video again.
     */
    private static volatile String extractedBundledVideoPath;

    private LiveFxUiDefaults() {
    }

    /**
     * URL de stream lue dans {@code livefx-test.properties}, ou chaîne vide si absente.
     */
    public static String youtubeStreamUrl() {
        // Loads the whole properties chain on each call. The result is trimmed and never null.
        final String v = LiveFxTestPropertiesLoader.load().getProperty("youtube.stream.url");
        return v != null ? v.trim() : "";
    }

    /**
     * Clé YouTube lue dans {@code livefx-test.properties}, ou chaîne vide si absente.
     */
    public static String youtubeStreamKey() {
        final String v = LiveFxTestPropertiesLoader.load().getProperty("youtube.stream.key");
        return v != null ? v.trim() : "";
    }

    /**
     * Chemin vidéo par défaut pour le mode {@code FILE} :
     * <ol>
     * <li>{@code preview.video.path} dans {@code livefx-test.properties} si le fichier existe</li>
     * <li>{@code SampleVideo_1920-1080.mp4} sur le disque</li>
     * <li>Extraction du mp4 du classpath vers un fichier temporaire</li>
     * </ol>
     *
     * @return chemin absolu ou chaîne vide si rien n'a été trouvé / extrait
     */
    public static String defaultPreviewVideoPath() {
        // A configured path that is blank or not a regular file falls through silently to the
        // bundled sample.
        final Properties props = LiveFxTestPropertiesLoader.load();
        final String configured = props.getProperty("preview.video.path");
        if (configured != null && !configured.isBlank()) {
            final Path p = Paths.get(configured.trim());
            if (Files.isRegularFile(p)) {
                return p.toAbsolutePath().normalize().toString();
            }
        }
        final String disk = findBundledVideoOnDisk();
        if (!disk.isEmpty()) {
            return disk;
        }
        return extractBundledVideoFromClasspath();
    }

    private static String findBundledVideoOnDisk() {
        final String name = "SampleVideo_1920-1080.mp4";
        Path cursor = Path.of(System.getProperty("user.dir"));
        // Checks the working directory and up to seven ancestors. At each level the livefx path is
        // tried first.
        for (int i = 0; i < 8 && cursor != null; i++) {
            Path p = cursor.resolve("livefx/src/main/resources").resolve(name);
            if (Files.isRegularFile(p)) {
                return p.toAbsolutePath().normalize().toString();
            }
            p = cursor.resolve("competition-manager-gui/competition-video/src/main/resources").resolve(name);
            if (Files.isRegularFile(p)) {
                return p.toAbsolutePath().normalize().toString();
            }
            p = cursor.resolve("src/main/resources").resolve(name);
            if (Files.isRegularFile(p)) {
                return p.toAbsolutePath().normalize().toString();
            }
            cursor = cursor.getParent();
        }
        return "";
    }

    private static String extractBundledVideoFromClasspath() {
        final String name = "SampleVideo_1920-1080.mp4";
        // Uses the context class loader, unlike LiveFxTestPropertiesLoader, which uses its own
        // class's loader.
        final URL url = Thread.currentThread().getContextClassLoader().getResource(name);
        if (url == null) {
            return "";
        }
        // A resource that already sits on disk is returned in place. Other URLs, such as jar
        // entries, are copied out. A file URL that is not a regular file also falls through to the
        // copy.
        if ("file".equalsIgnoreCase(url.getProtocol())) {
            try {
                final Path p = Paths.get(url.toURI());
                if (Files.isRegularFile(p)) {
                    return p.toAbsolutePath().normalize().toString();
                }
            } catch (final Exception e) {
                return "";
            }
        }
        // The check is made under the lock, so concurrent callers extract only once and share the
        // same path.
        synchronized (EXTRACT_LOCK) {
            if (extractedBundledVideoPath != null) {
                return extractedBundledVideoPath;
            }
            try (InputStream in = url.openStream()) {
                if (in == null) {
                    return "";
                }
                final Path tmp = Files.createTempFile("lanvilin-livefx-default-", ".mp4");
                // The temp file is deleted when the JVM exits normally, so the path is only valid
                // for this process.
                tmp.toFile().deleteOnExit();
                Files.copy(in, tmp, StandardCopyOption.REPLACE_EXISTING);
                extractedBundledVideoPath = tmp.toAbsolutePath().toString();
                return extractedBundledVideoPath;
            } catch (final Exception e) {
                // Any failure returns "", which callers treat as no video. The cache stays null,
                // so a later call retries.
                return "";
            }
        }
    }

    /**
     * {@code true} si la configuration est {@code null}, ou si tous ses champs texte sont vides ET
     * {@code inputMode} vaut {@link
     * net.lanvilin.manager.video.runtime.VideoConfig.InputMode#WEBCAM}.
     */
    public static boolean isHolderFresh(final net.lanvilin.manager.video.runtime.VideoConfig cfg) {
        if (cfg == null) {
            return true;
        }
        // Null and blank both count as unset. Any mode other than WEBCAM means a source was
        // already chosen.
        return (cfg.webcamName() == null || cfg.webcamName().isBlank())
                && (cfg.videoInputPath() == null || cfg.videoInputPath().isBlank())
                && (cfg.youtubeStreamUrl() == null || cfg.youtubeStreamUrl().isBlank())
                && (cfg.youtubeStreamKey() == null || cfg.youtubeStreamKey().isBlank())
                && (cfg.localOutputPath() == null || cfg.localOutputPath().isBlank())
                && cfg.inputMode() == net.lanvilin.manager.video.runtime.VideoConfig.InputMode.WEBCAM;
    }

    /**
     * Si le holder n'est pas encore configuré (voir {@link #isHolderFresh(VideoConfig)}), passe en
     * mode fichier avec la vidéo par défaut. Une configuration déjà renseignée n'est pas modifiée.
     */
    public static void ensureDefaultFileSourceIfHolderUnconfigured() {
        final var current = VideoConfigHolder.get();
        if (!isHolderFresh(current)) {
            return; // configuration existante -> jamais touchée
        }
        final String path = defaultPreviewVideoPath();
        // If no sample was found or extracted, the holder stays as it is rather than switching to
        // FILE with an empty path.
        if (path == null || path.isBlank()) {
            return;
        }
        // Replaces the whole config. The stream URL and key come from the properties file, and the
        // other text fields are reset to empty.
        VideoConfigHolder.set(new VideoConfig()
                .inputMode(VideoConfig.InputMode.FILE)
                .webcamName("")
                .videoInputPath(path)
                .youtubeStreamUrl(youtubeStreamUrl())
                .youtubeStreamKey(youtubeStreamKey())
                .localOutputPath(""));
    }
}
