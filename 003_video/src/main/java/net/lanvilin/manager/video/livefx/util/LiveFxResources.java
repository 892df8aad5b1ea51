/*
 * Helpers for the live preview UI: turning the bundled sample video into a real file path,
 * pre-filling the stream URL and key fields from an optional test properties file, and trimming
 * long paths for a status line. The methods are independent and share only the logger; failures
 * are logged and become a null result or a no-op instead of an exception.
 */
package net.lanvilin.manager.video.livefx.util;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import javafx.scene.control.TextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LiveFxResources {

    private static final Logger log = LoggerFactory.getLogger(LiveFxResources.class);

    private LiveFxResources() {
    }

    /**
     * Returns a filesystem path to the bundled sample preview video, extracting from a JAR if needed.
     */
    public static String resolveBundledDefaultVideoPath() {
        String resource = LiveFxConstants.DEFAULT_PREVIEW_VIDEO_RESOURCE;
        // Tries the class-relative absolute name first, then the class loader, which expects the
        // name without a leading slash.
        URL url = LiveFxResources.class.getResource("/" + resource);
        if (url == null) {
            url = LiveFxResources.class.getClassLoader().getResource(resource);
        }
        if (url == null) {
            log.warn("Ressource classpath introuvable : /{}", resource);
            return null;
        }
        log.info("Ressource vidéo classpath : {} ({})", url, url.getProtocol());
        try {
            // A resource in an exploded classpath directory has a file: URL that can be used as
            // is.
            if ("file".equalsIgnoreCase(url.getProtocol())) {
                String abs = new File(url.toURI()).getAbsolutePath();
                log.info("Vidéo embarquée (fichier) : {}", abs);
                return abs;
            }
            if ("jar".equalsIgnoreCase(url.getProtocol())) {
                // A resource inside a JAR has no filesystem path, so it is copied to a temp file;
                // each call creates a new copy, removed when the JVM exits.
                Path tmp = Files.createTempFile("livefx-bundled-preview-", ".mp4");
                tmp.toFile().deleteOnExit();
                try (InputStream in = url.openStream()) {
                    Files.copy(in, tmp, StandardCopyOption.REPLACE_EXISTING);
                }
                String abs = tmp.toAbsolutePath().toString();
                log.info("Vidéo embarquée extraite vers temp : {}", abs);
                return abs;
            }
            log.warn("Protocole URL non géré pour la vidéo embarquée : {}", url.getProtocol());
            return null;
        } catch (Exception e) {
            log.error("Erreur résolution vidéo embarquée", e);
            return null;
        }
    }

    /**
     * Si un fichier {@link LiveFxConstants#TEST_STREAM_CONFIG} est present (dossier de travail
     * ou classpath), renseigne URL et cle de flux.
     */
    public static void applyTestStreamConfigIfPresent(TextField streamUrlField, TextField streamKeyField) {
        Properties p = new Properties();
        boolean loaded = false;
        // The working-directory file wins; the classpath is consulted only when that file is
        // absent or failed to load.
        Path cwdFile = Path.of(System.getProperty("user.dir", ".")).resolve(LiveFxConstants.TEST_STREAM_CONFIG);
        if (Files.isRegularFile(cwdFile)) {
            try (InputStream in = Files.newInputStream(cwdFile)) {
                p.load(in);
                loaded = true;
                log.debug("Config test stream : {}", cwdFile.toAbsolutePath());
            } catch (Exception e) {
                log.warn("Lecture {} impossible : {}", cwdFile.toAbsolutePath(), e.getMessage());
            }
        }
        if (!loaded) {
            // getResourceAsStream gives null when the resource is absent, and try-with-resources
            // accepts a null resource.
            try (InputStream in = LiveFxResources.class.getClassLoader().getResourceAsStream(LiveFxConstants.TEST_STREAM_CONFIG)) {
                if (in != null) {
                    p.load(in);
                    loaded = true;
                    log.debug("Config test stream : classpath {}", LiveFxConstants.TEST_STREAM_CONFIG);
                }
            } catch (Exception e) {
                log.debug("Pas de {} sur le classpath", LiveFxConstants.TEST_STREAM_CONFIG);
            }
        }
        // A missing or empty properties file leaves both fields untouched.
        if (!loaded || p.isEmpty()) {
            return;
        }
        String url = p.getProperty("youtube.stream.url", "").trim();
        String key = p.getProperty("youtube.stream.key", "").trim();
        // Each field is set only when its property is non-blank, so a file with just the URL keeps
        // the existing key text.
        if (!url.isEmpty()) {
            streamUrlField.setText(url);
        }
        if (!key.isEmpty()) {
            streamKeyField.setText(key);
        }
        // Only the file name is logged; the key value never is.
        log.info("Configuration test {} appliquée (Stream URL / clé pré-remplis, sans afficher la clé).",
                LiveFxConstants.TEST_STREAM_CONFIG);
    }

    public static String shortenPathForStatus(String path) {
        if (path == null || path.isBlank()) {
            return "";
        }
        String p = path.trim();
        // Example: a 100-character path becomes "…" plus its last 68 characters, 69 in total,
        // keeping the file name end; paths up to 72 characters are returned trimmed.
        if (p.length() <= 72) {
            return p;
        }
        return "…" + p.substring(p.length() - 68);
    }
}
