/*
 * Returns a new Properties object on each call, starting from the classpath copy and merging each
 * disk file found through loadIfExists over it. Read or parse errors are logged and that source is
 * skipped, so the result is never null but may be empty.
 */
package net.lanvilin.manager.video.config;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Charge {@code livefx-test.properties} depuis le classpath puis depuis le dossier courant et ses
 * dossiers parents ; les fichiers trouvés sur disque surchargent les valeurs déjà chargées.
 */
public final class LiveFxTestPropertiesLoader {

    private static final Logger LOG = LoggerFactory.getLogger(LiveFxTestPropertiesLoader.class);

    private LiveFxTestPropertiesLoader() {
    }

    public static Properties load() {
        final Properties props = new Properties();
        try (InputStream in = LiveFxTestPropertiesLoader.class.getClassLoader()
                .getResourceAsStream("livefx-test.properties")) {
            if (in != null) {
                props.load(in);
            }
        } catch (final Exception e) {
            LOG.debug("Classpath {} non chargé", "livefx-test.properties", e);
        }

        Path cursor = Path.of(System.getProperty("user.dir"));
        // Visits at most seven directories: the working directory, then up to six ancestors,
        // stopping early at the root where getParent returns null. Because later loads overwrite
        // earlier ones, a file higher up wins over a nearer one.
        for (int i = 0; i < 7 && cursor != null; i++) {
            loadIfExists(props, cursor.resolve("livefx-test.properties"));
            loadIfExists(props, cursor.resolve("src/main/resources/livefx-test.properties"));
            loadIfExists(props, cursor.resolve("livefx/src/main/resources/livefx-test.properties"));
            cursor = cursor.getParent();
        }
        return props;
    }

    private static void loadIfExists(final Properties props, final Path candidate) {
        if (candidate != null && Files.exists(candidate)) {
            try (InputStream in = Files.newInputStream(candidate)) {
                final Properties patch = new Properties();
                patch.load(in);
                // Merges key by key, so keys missing from this file keep their earlier values.
                for (final String name : patch.stringPropertyNames()) {
                    props.setProperty(name, patch.getProperty(name));
                }
            } catch (final Exception e) {
                LOG.warn("Impossible de charger {}", candidate, e);
            }
        }
    }
}
