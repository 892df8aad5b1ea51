/*
 * Persists the layout of two stage targets, the app window and the public display, as twelve flat
 * keys in the shared local properties file. load reads the file and hands it to fromProperties,
 * which builds each target with readTarget and takes every missing or unparsable value from
 * StageLayoutPreferences.defaults(). save first loads the existing file so that keys owned by
 * other code survive, then overlays the layout keys through writeInto and writeTarget, and
 * rewrites the whole file. fromProperties and writeInto work on an in-memory Properties and have
 * package visibility, so they need no file.
 */
package net.lanvilin.manager.client.app.service;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.lanvilin.manager.client.app.config.LanvilinApiConfiguration;
import net.lanvilin.manager.client.app.stage.StageLayoutPreferences;
import net.lanvilin.manager.client.app.stage.StageTargetLayout;
import net.lanvilin.manager.client.app.stage.StageWindowMode;
import net.lanvilin.manager.client.app.stage.WindowGeometry;

/**
 * Loads and saves app / public stage layout in the local properties file.
 */
public final class StageLayoutPreferencesService {

    /** Property key: app target screen key. */
    public static final String PROPERTY_APP_SCREEN = "lanvilin.display.app.screenKey";

    /** Property key: app target window mode. */
    public static final String PROPERTY_APP_MODE = "lanvilin.display.app.windowMode";

    /** Property key: app windowed X. */
    public static final String PROPERTY_APP_X = "lanvilin.display.app.x";

    /** Property key: app windowed Y. */
    public static final String PROPERTY_APP_Y = "lanvilin.display.app.y";

    /** Property key: app windowed width. */
    public static final String PROPERTY_APP_W = "lanvilin.display.app.width";

    /** Property key: app windowed height. */
    public static final String PROPERTY_APP_H = "lanvilin.display.app.height";

    /** Property key: public target screen key. */
    public static final String PROPERTY_PUBLIC_SCREEN = "lanvilin.display.public.screenKey";

    /** Property key: public target window mode. */
    public static final String PROPERTY_PUBLIC_MODE = "lanvilin.display.public.windowMode";

    /** Property key: public windowed X. */
    public static final String PROPERTY_PUBLIC_X = "lanvilin.display.public.x";

    /** Property key: public windowed Y. */
    public static final String PROPERTY_PUBLIC_Y = "lanvilin.display.public.y";

    /** Property key: public windowed width. */
    public static final String PROPERTY_PUBLIC_W = "lanvilin.display.public.width";

    /** Property key: public windowed height. */
    public static final String PROPERTY_PUBLIC_H = "lanvilin.display.public.height";

    private StageLayoutPreferencesService() {
        // utility
    }

    /**
     * Loads layout from the local properties file.
     *
     * @return stored layout, or defaults
     */
    public static StageLayoutPreferences load() {
        final Path path = LanvilinApiConfiguration.localPropertiesPath();
        // A missing file, or a directory at that path, gives defaults without any read.
        if (!Files.isRegularFile(path)) {
            return StageLayoutPreferences.defaults();
        }
        // If reading fails, readProperties returns the Properties as loaded so far, and every
        // value not found falls back to the defaults.
        return fromProperties(readProperties(path));
    }

    /**
     * Saves both stage targets to the local properties file.
     *
     * @param preferences layout to persist
     * @throws IOException when the file cannot be written
     */
    public static void save(final StageLayoutPreferences preferences) throws IOException {
        final Path path = LanvilinApiConfiguration.localPropertiesPath();
        final Properties props = new Properties();
        // Unlike load, a read failure here propagates as IOException, so save stops before writing
        // rather than replacing an unreadable file with only the layout keys.
        if (Files.isRegularFile(path)) {
            try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                props.load(r);
            }
        }
        // Layout keys already in the file are overwritten in place, and all other keys are kept as
        // loaded.
        writeInto(props, preferences);
        // The whole file is rewritten; Properties.store also writes the comment line and a
        // timestamp line at the top.
        writeProperties(path, props);
    }

    static StageLayoutPreferences fromProperties(final Properties props) {
        final StageLayoutPreferences defaults = StageLayoutPreferences.defaults();
        // Each target is read on its own, with its own default layout as the fallback.
        final StageTargetLayout app = readTarget(props,
                PROPERTY_APP_SCREEN, PROPERTY_APP_MODE, PROPERTY_APP_X, PROPERTY_APP_Y, PROPERTY_APP_W, PROPERTY_APP_H,
                defaults.app());
        final StageTargetLayout pub = readTarget(props,
                PROPERTY_PUBLIC_SCREEN, PROPERTY_PUBLIC_MODE, PROPERTY_PUBLIC_X, PROPERTY_PUBLIC_Y, PROPERTY_PUBLIC_W,
                PROPERTY_PUBLIC_H, defaults.publicDisplay());
        return new StageLayoutPreferences(app, pub);
    }

    static void writeInto(final Properties props, final StageLayoutPreferences preferences) {
        writeTarget(props, preferences.app(),
                PROPERTY_APP_SCREEN, PROPERTY_APP_MODE, PROPERTY_APP_X, PROPERTY_APP_Y, PROPERTY_APP_W, PROPERTY_APP_H);
        writeTarget(props, preferences.publicDisplay(),
                PROPERTY_PUBLIC_SCREEN, PROPERTY_PUBLIC_MODE, PROPERTY_PUBLIC_X, PROPERTY_PUBLIC_Y, PROPERTY_PUBLIC_W,
                PROPERTY_PUBLIC_H);
    }

    private static StageTargetLayout readTarget(
            final Properties props,
            final String screenKey,
            final String modeKey,
            final String xKey,
            final String yKey,
            final String wKey,
            final String hKey,
            final StageTargetLayout fallback) {
        final String screen = safe(props.getProperty(screenKey));
        final StageWindowMode mode = StageWindowMode.fromStorage(props.getProperty(modeKey), fallback.mode());
        // Each coordinate falls back separately: a file with only x=100 keeps x at 100.0, while y,
        // width and height come from the fallback geometry.
        final WindowGeometry geometry = new WindowGeometry(
                parseDouble(props.getProperty(xKey), fallback.windowedGeometry().x()),
                parseDouble(props.getProperty(yKey), fallback.windowedGeometry().y()),
                parseDouble(props.getProperty(wKey), fallback.windowedGeometry().width()),
                parseDouble(props.getProperty(hKey), fallback.windowedGeometry().height()));
        // A blank or whitespace-only stored screen key counts as absent and is replaced by the
        // fallback screen key.
        return new StageTargetLayout(screen.isEmpty() ? fallback.screenKey() : screen, mode, geometry);
    }

    private static void writeTarget(
            final Properties props,
            final StageTargetLayout layout,
            final String screenKey,
            final String modeKey,
            final String xKey,
            final String yKey,
            final String wKey,
            final String hKey) {
        // A null screen key is stored as an empty string, which readTarget later reads back as the
        // fallback screen key.
        props.setProperty(screenKey, layout.screenKey() == null ? "" : layout.screenKey());
        // layout.mode() must not be null, because name() is called on it.
        props.setProperty(modeKey, layout.mode().name());
        final WindowGeometry g = layout.windowedGeometry();
        // Geometry is written only when present and isValid() holds; otherwise the four keys keep
        // whatever the file already had, or stay absent.
        if (g != null && g.isValid()) {
            // Double.toString gives text that Double.parseDouble reads back to the same value, for
            // example 1280.0.
            props.setProperty(xKey, Double.toString(g.x()));
            props.setProperty(yKey, Double.toString(g.y()));
            props.setProperty(wKey, Double.toString(g.width()));
            props.setProperty(hKey, Double.toString(g.height()));
        }
    }

    private static Properties readProperties(final Path path) {
        final Properties props = new Properties();
        try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            props.load(r);
        } catch (final IOException e) {
            // Caller falls back to defaults when file is unreadable
        }
        return props;
    }

    private static void writeProperties(final Path path, final Properties props) throws IOException {
        // path.getParent() must not be null, so the properties path needs a parent directory.
        Files.createDirectories(path.getParent());
        try (Writer w = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            props.store(w, "LanviLin — local JRebirth overrides (application working directory)");
        }
    }

    private static double parseDouble(final String raw, final double fallback) {
        // Null and blank values skip parsing and return the fallback straight away.
        if (raw == null || raw.isBlank()) {
            return fallback;
        }
        try {
            // Whitespace is trimmed first, so " 640 " parses as 640.0, while text such as "abc"
            // throws NumberFormatException and gives the fallback; "NaN" and "Infinity" parse and
            // are returned as they are.
            return Double.parseDouble(raw.trim());
        } catch (final NumberFormatException ex) {
            return fallback;
        }
    }

    /**
     * Turns null into an empty string, so callers can test isEmpty() without a null check.
     */
    private static String safe(final String value) {
        return value != null ? value.trim() : "";
    }
}
