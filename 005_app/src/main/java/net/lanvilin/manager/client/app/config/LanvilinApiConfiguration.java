package net.lanvilin.manager.client.app.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import net.lanvilin.manager.client.app.i18n.CompetitionI18n;
import net.lanvilin.manager.client.app.resource.LanvilinParameters;
import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;

/**
 * Central JVM property and optional {@code jrebirth-local.properties} bridge for API base and developer flags.
 *
 * <p>API base resolution order:</p>
 * <ol>
 *   <li>{@value #SYSTEM_PROPERTY_API_BASE} JVM property (if set)</li>
 *   <li>Phase 1: {@code jrebirth-local.properties} at {@code ${user.dir}/jrebirth-local.properties}</li>
 *   <li>Phase 2: classpath {@code lanvilin.properties} ({@code lanvilinApiBaseUrl})</li>
 *   <li>Fall back to {@link LanvilinParameters#API_BASE_URL}</li>
 * </ol>
 *
 * <p>Phase 1 also applies stream settings and UI language when present, e.g.
 * {@value PROPERTY_STREAM_LATENCY_SECONDS}, {@value PROPERTY_LANGUAGE}.</p>
 *
 * <p>Install-time defaults are applied first when {@code lanvilin.install.dir}
 * is set: {@code {install}/lanvilin.properties}, {@code {install}/jpackage/lanvilin.properties}, then
 * parent-relative locations such as {@code app/lanvilin.properties}.</p>
 *
 * <p>Log files use {@code lanvilin.log.dir} when set, otherwise {@code ${user.dir}/logs} (portable).</p>
 *
 * <p>Developer mode uses {@code -DdeveloperMode}, {@code -Dlanvilin.developer.mode} or classpath {@code developerMode}.</p>
 */
public final class LanvilinApiConfiguration {

    /** Name of the local overrides file in the working directory. */
    public static final String LOCAL_PROPERTIES_FILE = "jrebirth-local.properties";

    /** Property key read from local properties and classpath resources. */
    public static final String PROPERTY_API_BASE_URL = "lanvilinApiBaseUrl";

    /** Property key for stream activity detection window in seconds. */
    public static final String PROPERTY_STREAM_LATENCY_SECONDS = "lanvilinStreamLatencySeconds";

    /** Property key for stream video bitrate (bits/s). */
    public static final String PROPERTY_STREAM_VIDEO_BITRATE = "lanvilinStreamVideoBitrate";

    /** Property key for stream nominal output FPS. */
    public static final String PROPERTY_STREAM_OUTPUT_FPS = "lanvilinStreamOutputFps";

    /** Property key for max capture width. */
    public static final String PROPERTY_STREAM_MAX_WIDTH = "lanvilinStreamMaxWidth";

    /** Property key for max capture height. */
    public static final String PROPERTY_STREAM_MAX_HEIGHT = "lanvilinStreamMaxHeight";

    /** Property key for stream GOP / keyframe interval. */
    public static final String PROPERTY_STREAM_GOP_SIZE = "lanvilinStreamGopSize";

    /** Property key for stream zerolatency tune (true/false). */
    public static final String PROPERTY_STREAM_ZERO_LATENCY_TUNE = "lanvilinStreamZeroLatencyTune";

    /** Property key for stream flush_packets (0 or 1). */
    public static final String PROPERTY_STREAM_FLUSH_PACKETS = "lanvilinStreamFlushPackets";

    /** Property key for stream VBV buffer size in kbit. */
    public static final String PROPERTY_STREAM_VBV_BUFSIZE_KB = "lanvilinStreamVbvBufsizeKb";

    /** Property key for stream frame skip (true/false). */
    public static final String PROPERTY_STREAM_ENABLE_FRAME_SKIP = "lanvilinStreamEnableFrameSkip";

    /** Property key for UI language (BCP-47 tag). */
    public static final String PROPERTY_LANGUAGE = "lanvilinLanguage";

    /** JVM system property holding the resolved API base URL. */
    public static final String SYSTEM_PROPERTY_API_BASE = "lanvilin.api.base";

    /** JVM system property holding the stream latency window in seconds. */
    public static final String SYSTEM_PROPERTY_STREAM_LATENCY_SECONDS = "lanvilin.stream.latency.seconds";

    /** JVM system property holding the stream video bitrate (bits/s). */
    public static final String SYSTEM_PROPERTY_STREAM_VIDEO_BITRATE = "lanvilin.stream.video.bitrate";

    /** JVM system property holding the stream output FPS cap. */
    public static final String SYSTEM_PROPERTY_STREAM_OUTPUT_FPS = "lanvilin.stream.output.fps";

    /** JVM system property holding the max capture width. */
    public static final String SYSTEM_PROPERTY_STREAM_MAX_WIDTH = "lanvilin.stream.max.width";

    /** JVM system property holding the max capture height. */
    public static final String SYSTEM_PROPERTY_STREAM_MAX_HEIGHT = "lanvilin.stream.max.height";

    /** JVM system property for stream GOP size. */
    public static final String SYSTEM_PROPERTY_STREAM_GOP_SIZE = "lanvilin.stream.gop.size";

    /** JVM system property for stream zerolatency tune. */
    public static final String SYSTEM_PROPERTY_STREAM_ZERO_LATENCY_TUNE = "lanvilin.stream.zerolatency.tune";

    /** JVM system property for stream flush_packets (0/1). */
    public static final String SYSTEM_PROPERTY_STREAM_FLUSH_PACKETS = "lanvilin.stream.flush.packets";

    /** JVM system property for stream VBV buffer size (kbit). */
    public static final String SYSTEM_PROPERTY_STREAM_VBV_BUFSIZE_KB = "lanvilin.stream.vbv.bufsize.kb";

    /** JVM system property for stream frame skip enable flag. */
    public static final String SYSTEM_PROPERTY_STREAM_ENABLE_FRAME_SKIP = "lanvilin.stream.enable.frame.skip";

    /** JVM system property holding the active UI language code (e.g. {@code fr}). */
    public static final String SYSTEM_PROPERTY_LANGUAGE = "lanvilin.language";

    /** In-memory API base read from properties files or saved by {@link #saveLocalApiBaseUrl(String)}. */
    private static volatile String localFileOverride;

    /** API base value this class last wrote into {@link #SYSTEM_PROPERTY_API_BASE}. */
    private static volatile String publishedApiBase;

    /** Utility class — no instances. */
    private LanvilinApiConfiguration() {
        // Utility
    }

    /**
     * Apply install defaults and {@value #LOCAL_PROPERTIES_FILE}, then publish the API base
     * into {@link #SYSTEM_PROPERTY_API_BASE} when that JVM property is absent.
     */
    public static void loadLocalOverrideEarly() {
        final String installDir = System.getProperty("lanvilin.install.dir");
        if (installDir != null && !installDir.isBlank()) {
            for (final Path candidate : installDefaultsCandidates(installDir.trim())) {
                // Candidates are applied in order with clearOnAbsence false. A later file
                // overwrites keys it defines and leaves earlier values for keys it lacks.
                applyPropertiesFile(candidate, false);
            }
        }
        // The local file runs last so its values replace install defaults. With clearOnAbsence
        // true, a stream key missing from an existing local file removes the JVM property, even
        // one an install file or a -D flag set. When the file does not exist, nothing is cleared.
        applyPropertiesFile(localPropertiesPath(), true);
        publishApiBaseUrlForHttpClients();
    }

    /**
     * Write file-derived API base into {@link #SYSTEM_PROPERTY_API_BASE} for REST clients.
     */
    public static void publishApiBaseUrlForHttpClients() {
        if (isJvmApiBaseSet()) {
            // An existing JVM property stays authoritative
            return;
        }
        // publishedApiBase is assigned before the property is set, so isJvmApiBaseSet recognises
        // the value as this class's own on later calls.
        publishedApiBase = resolveApiBaseUrlWithoutJvmOverride();
        System.setProperty(SYSTEM_PROPERTY_API_BASE, publishedApiBase);
    }

    /** Candidate paths for install-bundled defaults. */
    private static Iterable<Path> installDefaultsCandidates(final String installDir) {
        // A relative install dir is resolved against the current working directory.
        final Path base = Path.of(installDir).toAbsolutePath().normalize();
        // LinkedHashSet keeps the listed order and drops duplicate paths, so no file is applied
        // twice.
        final Set<Path> candidates = new LinkedHashSet<>();
        candidates.add(base.resolve("lanvilin.properties"));
        candidates.add(base.resolve("jpackage").resolve("lanvilin.properties"));
        candidates.add(base.resolve("jpackage-app-content").resolve("lanvilin.properties"));
        // There is no parent at the filesystem root, so only the base candidates are used.
        final Path parent = base.getParent();
        if (parent != null) {
            candidates.add(parent.resolve("lanvilin.properties"));
            candidates.add(parent.resolve("jpackage").resolve("lanvilin.properties"));
            candidates.add(parent.resolve("app").resolve("lanvilin.properties"));
            candidates.add(parent.resolve("app").resolve("jpackage").resolve("lanvilin.properties"));
            candidates.add(parent.resolve("jpackage-app-content").resolve("lanvilin.properties"));
        }
        return new ArrayList<>(candidates);
    }

    /** Resolve launcher log directory (install override or portable fallback). */
    public static Path logDirectoryPath() {
        final String dir = System.getProperty("lanvilin.log.dir");
        if (dir != null && !dir.isBlank()) {
            return Path.of(dir.trim()).toAbsolutePath().normalize();
        }
        // user.dir is the working directory of the JVM, so the portable log folder moves with the
        // launch directory.
        return Path.of(System.getProperty("user.dir"), "logs").toAbsolutePath().normalize();
    }

    /** Ensure the log directory exists. */
    public static void ensureLogDirectoryExists() {
        try {
            // Failure is ignored here. Whatever later writes log files will meet the same error.
            Files.createDirectories(logDirectoryPath());
        } catch (IOException ignored) {
            // Best effort
        }
    }

    /** Apply one properties file into in-memory overrides and JVM system properties. */
    private static void applyPropertiesFile(final Path path, final boolean clearOnAbsence) {
        // A missing file changes nothing, even when clearOnAbsence is true.
        if (!Files.isRegularFile(path)) {
            return;
        }
        final Properties props = new Properties();
        try (final Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            props.load(r);
        } catch (final IOException e) {
            // An unreadable file is skipped as a whole, so no key from it is applied and earlier
            // state stays.
            return;
        }
        final String v = props.getProperty(PROPERTY_API_BASE_URL);
        // A missing or blank API base leaves localFileOverride as the previous file set it, so a
        // later file cannot unset an earlier one this way.
        if (v != null && !v.isBlank()) {
            localFileOverride = v.trim();
        }
        final String latency = props.getProperty(PROPERTY_STREAM_LATENCY_SECONDS);
        if (latency != null && !latency.isBlank()) {
            System.setProperty(SYSTEM_PROPERTY_STREAM_LATENCY_SECONDS, latency.trim());
        } else if (clearOnAbsence) {
            System.clearProperty(SYSTEM_PROPERTY_STREAM_LATENCY_SECONDS);
        }
        final String bitrate = props.getProperty(PROPERTY_STREAM_VIDEO_BITRATE);
        if (bitrate != null && !bitrate.isBlank()) {
            System.setProperty(SYSTEM_PROPERTY_STREAM_VIDEO_BITRATE, bitrate.trim());
        } else if (clearOnAbsence) {
            System.clearProperty(SYSTEM_PROPERTY_STREAM_VIDEO_BITRATE);
        }
        final String fps = props.getProperty(PROPERTY_STREAM_OUTPUT_FPS);
        if (fps != null && !fps.isBlank()) {
            System.setProperty(SYSTEM_PROPERTY_STREAM_OUTPUT_FPS, fps.trim());
        } else if (clearOnAbsence) {
            System.clearProperty(SYSTEM_PROPERTY_STREAM_OUTPUT_FPS);
        }
        final String maxW = props.getProperty(PROPERTY_STREAM_MAX_WIDTH);
        if (maxW != null && !maxW.isBlank()) {
            System.setProperty(SYSTEM_PROPERTY_STREAM_MAX_WIDTH, maxW.trim());
        } else if (clearOnAbsence) {
            System.clearProperty(SYSTEM_PROPERTY_STREAM_MAX_WIDTH);
        }
        final String maxH = props.getProperty(PROPERTY_STREAM_MAX_HEIGHT);
        if (maxH != null && !maxH.isBlank()) {
            System.setProperty(SYSTEM_PROPERTY_STREAM_MAX_HEIGHT, maxH.trim());
        } else if (clearOnAbsence) {
            System.clearProperty(SYSTEM_PROPERTY_STREAM_MAX_HEIGHT);
        }
        // The five advanced keys follow the same split as the keys above. The local file clears
        // absent ones, and install files only add or overwrite.
        if (clearOnAbsence) {
            syncOptionalProperty(props, PROPERTY_STREAM_GOP_SIZE, SYSTEM_PROPERTY_STREAM_GOP_SIZE);
            syncOptionalProperty(props, PROPERTY_STREAM_ZERO_LATENCY_TUNE, SYSTEM_PROPERTY_STREAM_ZERO_LATENCY_TUNE);
            syncOptionalProperty(props, PROPERTY_STREAM_FLUSH_PACKETS, SYSTEM_PROPERTY_STREAM_FLUSH_PACKETS);
            syncOptionalProperty(props, PROPERTY_STREAM_VBV_BUFSIZE_KB, SYSTEM_PROPERTY_STREAM_VBV_BUFSIZE_KB);
            syncOptionalProperty(props, PROPERTY_STREAM_ENABLE_FRAME_SKIP, SYSTEM_PROPERTY_STREAM_ENABLE_FRAME_SKIP);
        } else {
            setIfPresent(props, PROPERTY_STREAM_GOP_SIZE, SYSTEM_PROPERTY_STREAM_GOP_SIZE);
            setIfPresent(props, PROPERTY_STREAM_ZERO_LATENCY_TUNE, SYSTEM_PROPERTY_STREAM_ZERO_LATENCY_TUNE);
            setIfPresent(props, PROPERTY_STREAM_FLUSH_PACKETS, SYSTEM_PROPERTY_STREAM_FLUSH_PACKETS);
            setIfPresent(props, PROPERTY_STREAM_VBV_BUFSIZE_KB, SYSTEM_PROPERTY_STREAM_VBV_BUFSIZE_KB);
            setIfPresent(props, PROPERTY_STREAM_ENABLE_FRAME_SKIP, SYSTEM_PROPERTY_STREAM_ENABLE_FRAME_SKIP);
        }
        // Language is applied from any file that has it, whatever clearOnAbsence is. The JVM
        // property keeps only the language subtag of the normalized locale, so any region part is
        // not stored there. CompetitionI18n is updated right away as well.
        final String language = props.getProperty(PROPERTY_LANGUAGE);
        if (language != null && !language.isBlank()) {
            final Locale resolvedLocale = resolveLanguage(language);
            System.setProperty(SYSTEM_PROPERTY_LANGUAGE, resolvedLocale.getLanguage());
            CompetitionI18n.setLocale(resolvedLocale);
        }
    }

    /** Absolute path to the local properties file. */
    public static Path localPropertiesPath() {
        return Path.of(System.getProperty("user.dir"), LOCAL_PROPERTIES_FILE).toAbsolutePath().normalize();
    }

    /**
     * Resolve the effective API base URL.
     *
     * @return normalized API base URL
     */
    public static String resolveApiBaseUrl() {
        // Any non-blank JVM value wins here, including one this class published itself.
        final String sys = System.getProperty(SYSTEM_PROPERTY_API_BASE);
        if (sys != null && !sys.isBlank()) {
            return AbstractLanvilinApiClient.normalizeBaseUrl(sys);
        }
        return resolveApiBaseUrlWithoutJvmOverride();
    }

    /** Resolve API base from file overrides or classpath, ignoring an existing JVM property. */
    private static String resolveApiBaseUrlWithoutJvmOverride() {
        // This is the order after the JVM property: file override, then classpath resource, then
        // packaged parameter. Every branch is normalized.
        if (localFileOverride != null && !localFileOverride.isBlank()) {
            return AbstractLanvilinApiClient.normalizeBaseUrl(localFileOverride);
        }
        final String classpathUrl = readClasspathApiBaseUrl();
        if (classpathUrl != null) {
            return AbstractLanvilinApiClient.normalizeBaseUrl(classpathUrl);
        }
        return AbstractLanvilinApiClient.normalizeBaseUrl(LanvilinParameters.API_BASE_URL.get());
    }

    /** Read {@code lanvilinApiBaseUrl} from classpath {@code lanvilin.properties} when filtered correctly. */
    private static String readClasspathApiBaseUrl() {
        // The resource is read again on every call, with no cached value.
        try (final InputStream is = LanvilinApiConfiguration.class.getClassLoader().getResourceAsStream("lanvilin.properties")) {
            if (is == null) {
                return null;
            }
            final Properties props = new Properties();
            props.load(new InputStreamReader(is, StandardCharsets.UTF_8));
            String v = props.getProperty(PROPERTY_API_BASE_URL);
            // An unsubstituted ${...} placeholder is treated as absent, so resolution moves on to
            // LanvilinParameters.API_BASE_URL.
            if (v == null || v.isBlank() || v.startsWith("${")) {
                return null;
            }
            return v.trim();
        } catch (final IOException e) {
            return null;
        }
    }

    /** @return {@code true} when {@value #SYSTEM_PROPERTY_API_BASE} is set, not blank and not published by this class */
    private static boolean isJvmApiBaseSet() {
        final String sys = System.getProperty(SYSTEM_PROPERTY_API_BASE);
        // A value equal to publishedApiBase was written by this class, not passed with -D, so it
        // is not treated as an override. Without this, the first publish would block every later
        // save, clear or republish from updating the JVM property.
        return sys != null && !sys.isBlank() && !sys.equals(publishedApiBase);
    }

    /**
     * Persist API base URL to {@value #LOCAL_PROPERTIES_FILE} and update JVM property.
     *
     * @param url URL to save (normalized)
     * @throws IOException if the file cannot be written
     */
    public static void saveLocalApiBaseUrl(final String url) throws IOException {
        // localFileOverride is set before the file is touched. If reading or writing then throws,
        // the in-memory value is already the new URL, while the file and the JVM property are not
        // updated.
        final String normalized = AbstractLanvilinApiClient.normalizeBaseUrl(url);
        localFileOverride = normalized;
        final Path p = localPropertiesPath();
        final Properties props = new Properties();
        // Existing keys are loaded first so that rewriting the file keeps the other settings. A
        // read failure propagates before anything is written.
        if (Files.isRegularFile(p)) {
            try (final Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                props.load(r);
            }
        }
        props.setProperty(PROPERTY_API_BASE_URL, normalized);
        // The path is absolute and under user.dir, so getParent is not null. createDirectories is
        // a no-op when the directory exists.
        Files.createDirectories(p.getParent());
        try (final Writer w = Files.newBufferedWriter(p, StandardCharsets.UTF_8)) {
            props.store(w, "LanviLin — local JRebirth overrides (application working directory)");
        }
        // When the user passed -D, only the file and localFileOverride change. The JVM property
        // keeps the user's value, and resolveApiBaseUrl keeps returning it.
        if (!isJvmApiBaseSet()) {
            publishedApiBase = normalized;
            System.setProperty(SYSTEM_PROPERTY_API_BASE, normalized);
        }
    }

    /**
     * Resolve stream activity window in seconds from the JVM property, or the default.
     *
     * @param defaultSeconds value when no override is set
     * @return latency window in seconds
     */
    public static int resolveStreamLatencySeconds(final int defaultSeconds) {
        // Non-numeric, zero or negative text, e.g. "abc" or "0", all yield defaultSeconds.
        final String sys = System.getProperty(SYSTEM_PROPERTY_STREAM_LATENCY_SECONDS);
        if (sys != null && !sys.isBlank()) {
            try {
                final int value = Integer.parseInt(sys.trim());
                if (value <= 0) {
                    return defaultSeconds;
                }
                return value;
            } catch (final NumberFormatException e) {
                return defaultSeconds;
            }
        }
        return defaultSeconds;
    }

    /**
     * Persist stream latency seconds to {@value #LOCAL_PROPERTIES_FILE} and {@link #SYSTEM_PROPERTY_STREAM_LATENCY_SECONDS}.
     *
     * @param seconds window size (minimum 1)
     * @throws IOException if the file cannot be written
     */
    public static void saveLocalStreamLatencySeconds(final int seconds) throws IOException {
        // Zero or negative input is stored as 1, matching resolveStreamLatencySeconds, which
        // treats values ≤ 0 as unset.
        final int normalized = Math.max(1, seconds);
        // The JVM property is updated before the file, so the running session uses the new value
        // even if the write below throws.
        System.setProperty(SYSTEM_PROPERTY_STREAM_LATENCY_SECONDS, Integer.toString(normalized));
        final Path p = localPropertiesPath();
        final Properties props = new Properties();
        if (Files.isRegularFile(p)) {
            try (final Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                props.load(r);
            }
        }
        props.setProperty(PROPERTY_STREAM_LATENCY_SECONDS, Integer.toString(normalized));
        Files.createDirectories(p.getParent());
        try (final Writer w = Files.newBufferedWriter(p, StandardCharsets.UTF_8)) {
            props.store(w, "LanviLin — local JRebirth overrides (application working directory)");
        }
    }

    /**
     * Resolve stream video bitrate in bits/s (JVM override or default).
     *
     * @param defaultBitrate value when no override is set
     * @return bitrate in bits per second
     */
    public static int resolveStreamVideoBitrate(final int defaultBitrate) {
        final String sys = System.getProperty(SYSTEM_PROPERTY_STREAM_VIDEO_BITRATE);
        if (sys != null && !sys.isBlank()) {
            try {
                final int value = Integer.parseInt(sys.trim());
                return value <= 0 ? defaultBitrate : value;
            } catch (final NumberFormatException e) {
                return defaultBitrate;
            }
        }
        return defaultBitrate;
    }

    /**
     * Resolve stream output FPS cap (JVM override or default).
     *
     * @param defaultFps value when no override is set
     * @return output frames per second
     */
    public static double resolveStreamOutputFps(final double defaultFps) {
        final String sys = System.getProperty(SYSTEM_PROPERTY_STREAM_OUTPUT_FPS);
        if (sys != null && !sys.isBlank()) {
            try {
                final double value = Double.parseDouble(sys.trim());
                return value > 0 ? value : defaultFps;
            } catch (final NumberFormatException e) {
                return defaultFps;
            }
        }
        return defaultFps;
    }

    /**
     * Persist stream bitrate and fps to local properties and JVM properties.
     *
     * @param bitrate video bitrate (bits/s)
     * @param fps output FPS cap
     * @throws IOException if the file cannot be written
     */
    public static void saveLocalStreamVideoSettings(final int bitrate, final double fps) throws IOException {
        // Bitrate is clamped to 500_000..12_000_000 bits/s, e.g. 20_000_000 → 12_000_000 and
        // 100_000 → 500_000.
        final int normalizedBitrate = Math.max(500_000, Math.min(12_000_000, bitrate));
        // NaN passes through Math.max/min unchanged and is stored as "NaN". resolveStreamOutputFps
        // then returns its default because NaN > 0 is false. Examples: 90 → 60.0, 10 → 15.0.
        final double normalizedFps = Math.max(15, Math.min(60, fps));
        System.setProperty(SYSTEM_PROPERTY_STREAM_VIDEO_BITRATE, Integer.toString(normalizedBitrate));
        // Double.toString stores whole numbers with a fraction, e.g. 30 → "30.0".
        // Double.parseDouble reads this back.
        System.setProperty(SYSTEM_PROPERTY_STREAM_OUTPUT_FPS, Double.toString(normalizedFps));
        final Path p = localPropertiesPath();
        final Properties props = new Properties();
        if (Files.isRegularFile(p)) {
            try (final Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                props.load(r);
            }
        }
        props.setProperty(PROPERTY_STREAM_VIDEO_BITRATE, Integer.toString(normalizedBitrate));
        props.setProperty(PROPERTY_STREAM_OUTPUT_FPS, Double.toString(normalizedFps));
        Files.createDirectories(p.getParent());
        try (final Writer w = Files.newBufferedWriter(p, StandardCharsets.UTF_8)) {
            props.store(w, "LanviLin — local JRebirth overrides (application working directory)");
        }
    }

    /**
     * Resolve max capture width (negative values fall back to the default).
     *
     * @param defaultWidth value when no override is set
     * @return max width in pixels
     */
    public static int resolveStreamMaxWidth(final int defaultWidth) {
        final String sys = System.getProperty(SYSTEM_PROPERTY_STREAM_MAX_WIDTH);
        if (sys != null && !sys.isBlank()) {
            try {
                final int value = Integer.parseInt(sys.trim());
                // Zero is accepted and returned, unlike bitrate and latency, which reject it. Only
                // negative or non-numeric values fall back.
                return value < 0 ? defaultWidth : value;
            } catch (final NumberFormatException e) {
                return defaultWidth;
            }
        }
        return defaultWidth;
    }

    /**
     * Resolve max capture height (negative values fall back to the default).
     *
     * @param defaultHeight value when no override is set
     * @return max height in pixels
     */
    public static int resolveStreamMaxHeight(final int defaultHeight) {
        final String sys = System.getProperty(SYSTEM_PROPERTY_STREAM_MAX_HEIGHT);
        if (sys != null && !sys.isBlank()) {
            try {
                final int value = Integer.parseInt(sys.trim());
                return value < 0 ? defaultHeight : value;
            } catch (final NumberFormatException e) {
                return defaultHeight;
            }
        }
        return defaultHeight;
    }

    /**
     * Persist max capture resolution to local properties and JVM properties.
     *
     * @param maxWidth max width (0 to 3840)
     * @param maxHeight max height (0 to 2160)
     * @throws IOException if the file cannot be written
     */
    public static void saveLocalStreamMaxResolution(final int maxWidth, final int maxHeight) throws IOException {
        // Width is clamped to 0..3840 and height to 0..2160, e.g. 5000 → 3840 and -1 → 0.
        final int normalizedW = Math.max(0, Math.min(3840, maxWidth));
        final int normalizedH = Math.max(0, Math.min(2160, maxHeight));
        System.setProperty(SYSTEM_PROPERTY_STREAM_MAX_WIDTH, Integer.toString(normalizedW));
        System.setProperty(SYSTEM_PROPERTY_STREAM_MAX_HEIGHT, Integer.toString(normalizedH));
        final Path p = localPropertiesPath();
        final Properties props = new Properties();
        if (Files.isRegularFile(p)) {
            try (final Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                props.load(r);
            }
        }
        props.setProperty(PROPERTY_STREAM_MAX_WIDTH, Integer.toString(normalizedW));
        props.setProperty(PROPERTY_STREAM_MAX_HEIGHT, Integer.toString(normalizedH));
        Files.createDirectories(p.getParent());
        try (final Writer w = Files.newBufferedWriter(p, StandardCharsets.UTF_8)) {
            props.store(w, "LanviLin — local JRebirth overrides (application working directory)");
        }
    }

    /**
     * Resolve stream GOP size.
     *
     * @param defaultValue value when no override is set
     * @return GOP size in frames
     */
    public static int resolveStreamGopSize(final int defaultValue) {
        return resolveIntProperty(SYSTEM_PROPERTY_STREAM_GOP_SIZE, defaultValue);
    }

    /**
     * Resolve stream zerolatency tune flag.
     *
     * @param defaultValue value when no override is set
     * @return true when zerolatency is enabled
     */
    public static boolean resolveStreamZeroLatencyTune(final boolean defaultValue) {
        return resolveBoolProperty(SYSTEM_PROPERTY_STREAM_ZERO_LATENCY_TUNE, defaultValue);
    }

    /**
     * Resolve stream flush_packets.
     *
     * @param defaultValue value when no valid override is set
     * @return 0 or 1, or the default
     */
    public static String resolveStreamFlushPackets(final String defaultValue) {
        final String v = System.getProperty(SYSTEM_PROPERTY_STREAM_FLUSH_PACKETS);
        if (v != null && !v.isBlank()) {
            // Only a trimmed "0" or "1" is returned. Anything else, e.g. "true", yields
            // defaultValue.
            return "0".equals(v.trim()) || "1".equals(v.trim()) ? v.trim() : defaultValue;
        }
        return defaultValue;
    }

    /**
     * Resolve stream VBV buffer size in kbit.
     *
     * @param defaultValue value when no override is set
     * @return buffer size in kbit
     */
    public static int resolveStreamVbvBufsizeKb(final int defaultValue) {
        return resolveIntProperty(SYSTEM_PROPERTY_STREAM_VBV_BUFSIZE_KB, defaultValue);
    }

    /**
     * Resolve stream frame skip flag.
     *
     * @param defaultValue value when no override is set
     * @return true when frame skip is enabled
     */
    public static boolean resolveStreamEnableFrameSkip(final boolean defaultValue) {
        return resolveBoolProperty(SYSTEM_PROPERTY_STREAM_ENABLE_FRAME_SKIP, defaultValue);
    }

    /**
     * Persist advanced stream settings to local properties and JVM properties.
     *
     * @param gopSize keyframe interval in frames
     * @param zeroLatencyTune zerolatency tune
     * @param flushPackets flush_packets 0 or 1
     * @param vbvBufsizeKb VBV buffer kbit
     * @param enableFrameSkip frame skip flag
     * @throws IOException if the file cannot be written
     */
    public static void saveLocalStreamAdvancedSettings(
            final int gopSize,
            final boolean zeroLatencyTune,
            final String flushPackets,
            final int vbvBufsizeKb,
            final boolean enableFrameSkip) throws IOException {
        // GOP is clamped to 10..240, e.g. 500 → 240. Flush becomes "1" only for exactly "1",
        // untrimmed, so null or " 1" are stored as "0". VBV is clamped to 0..120000.
        final int normalizedGop = Math.max(10, Math.min(240, gopSize));
        final String normalizedFlush = "1".equals(flushPackets) ? "1" : "0";
        final int normalizedVbv = Math.max(0, Math.min(120_000, vbvBufsizeKb));
        System.setProperty(SYSTEM_PROPERTY_STREAM_GOP_SIZE, Integer.toString(normalizedGop));
        System.setProperty(SYSTEM_PROPERTY_STREAM_ZERO_LATENCY_TUNE, Boolean.toString(zeroLatencyTune));
        System.setProperty(SYSTEM_PROPERTY_STREAM_FLUSH_PACKETS, normalizedFlush);
        System.setProperty(SYSTEM_PROPERTY_STREAM_VBV_BUFSIZE_KB, Integer.toString(normalizedVbv));
        System.setProperty(SYSTEM_PROPERTY_STREAM_ENABLE_FRAME_SKIP, Boolean.toString(enableFrameSkip));
        final Path p = localPropertiesPath();
        final Properties props = new Properties();
        if (Files.isRegularFile(p)) {
            try (final Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                props.load(r);
            }
        }
        props.setProperty(PROPERTY_STREAM_GOP_SIZE, Integer.toString(normalizedGop));
        props.setProperty(PROPERTY_STREAM_ZERO_LATENCY_TUNE, Boolean.toString(zeroLatencyTune));
        props.setProperty(PROPERTY_STREAM_FLUSH_PACKETS, normalizedFlush);
        props.setProperty(PROPERTY_STREAM_VBV_BUFSIZE_KB, Integer.toString(normalizedVbv));
        props.setProperty(PROPERTY_STREAM_ENABLE_FRAME_SKIP, Boolean.toString(enableFrameSkip));
        Files.createDirectories(p.getParent());
        try (final Writer w = Files.newBufferedWriter(p, StandardCharsets.UTF_8)) {
            props.store(w, "LanviLin — local JRebirth overrides (application working directory)");
        }
    }

    /**
     * Resolve active UI {@link Locale} from {@value #SYSTEM_PROPERTY_LANGUAGE} or default English.
     *
     * @return normalized {@link Locale}
     */
    public static Locale resolveLanguage() {
        return resolveLanguage(System.getProperty(SYSTEM_PROPERTY_LANGUAGE));
    }

    /**
     * Resolve UI {@link Locale} from a language tag.
     *
     * @param rawLanguage BCP-47 language tag, or blank for default English
     * @return normalized {@link Locale}
     */
    public static Locale resolveLanguage(final String rawLanguage) {
        if (rawLanguage != null && !rawLanguage.isBlank()) {
            return CompetitionI18n.normalize(Locale.forLanguageTag(rawLanguage.trim()));
        }
        // Null or blank input returns English directly, without going through
        // CompetitionI18n.normalize.
        return Locale.ENGLISH;
    }

    /**
     * Persist UI language to {@value #LOCAL_PROPERTIES_FILE} and JVM property.
     *
     * @param locale target locale
     * @throws IOException if the file cannot be written
     */
    public static void saveLocalLanguage(final Locale locale) throws IOException {
        final Locale normalized = CompetitionI18n.normalize(locale);
        // Only the language subtag is stored, so any region of the normalized locale is not saved.
        System.setProperty(SYSTEM_PROPERTY_LANGUAGE, normalized.getLanguage());
        final Path p = localPropertiesPath();
        final Properties props = new Properties();
        if (Files.isRegularFile(p)) {
            try (final Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                props.load(r);
            }
        }
        props.setProperty(PROPERTY_LANGUAGE, normalized.getLanguage());
        Files.createDirectories(p.getParent());
        try (final Writer w = Files.newBufferedWriter(p, StandardCharsets.UTF_8)) {
            props.store(w, "LanviLin — local JRebirth overrides (application working directory)");
        }
    }

    /** Parse integer from JVM property with fallback. */
    private static int resolveIntProperty(final String key, final int defaultValue) {
        final String sys = System.getProperty(key);
        if (sys != null && !sys.isBlank()) {
            try {
                // No range check here, so zero or negative values are returned as is. The bitrate
                // and latency resolvers map those to the default instead.
                return Integer.parseInt(sys.trim());
            } catch (final NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /** Parse boolean from JVM property (true/1) with fallback. */
    private static boolean resolveBoolProperty(final String key, final boolean defaultValue) {
        final String sys = System.getProperty(key);
        if (sys != null && !sys.isBlank()) {
            final String v = sys.trim();
            // Any non-blank value other than "1" or "true" (any case) gives false, not the
            // default. For example, "yes" → false. Only a missing or blank property yields
            // defaultValue.
            return "1".equals(v) || "true".equalsIgnoreCase(v);
        }
        return defaultValue;
    }

    /** Copy optional property into JVM, or clear when absent. */
    private static void syncOptionalProperty(final Properties props, final String propertyKey, final String systemKey) {
        final String v = props.getProperty(propertyKey);
        if (v != null && !v.isBlank()) {
            System.setProperty(systemKey, v.trim());
        } else {
            System.clearProperty(systemKey);
        }
    }

    /** Copy optional property into JVM when present. */
    private static void setIfPresent(final Properties props, final String propertyKey, final String systemKey) {
        final String v = props.getProperty(propertyKey);
        if (v != null && !v.isBlank()) {
            System.setProperty(systemKey, v.trim());
        }
    }

    /**
     * Remove {@value #PROPERTY_API_BASE_URL} from the local file so packaged defaults apply again.
     *
     * @throws IOException if the file cannot be updated
     */
    public static void clearLocalApiBaseUrl() throws IOException {
        final Path p = localPropertiesPath();
        if (!Files.isRegularFile(p)) {
            localFileOverride = null;
            return;
        }
        final Properties props = new Properties();
        try (final Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            props.load(r);
        }
        props.remove(PROPERTY_API_BASE_URL);
        // When the API base was the only key, the file is deleted rather than left empty.
        if (props.isEmpty()) {
            Files.deleteIfExists(p);
        } else {
            try (final Writer w = Files.newBufferedWriter(p, StandardCharsets.UTF_8)) {
                props.store(w, "LanviLin — local JRebirth overrides (application working directory)");
            }
        }
        localFileOverride = null;
        // The override is gone, so resolution falls to classpath or packaged default and is
        // republished. A user -D value is left untouched.
        if (!isJvmApiBaseSet()) {
            System.clearProperty(SYSTEM_PROPERTY_API_BASE);
            publishApiBaseUrlForHttpClients();
        }
    }

    /** @return packaged default API base URL from {@link LanvilinParameters#API_BASE_URL} */
    public static String packagedDefaultApiBaseUrl() {
        return AbstractLanvilinApiClient.normalizeBaseUrl(LanvilinParameters.API_BASE_URL.get());
    }

    /**
     * Early {@code developerMode} check from JVM properties or classpath {@code lanvilin.properties}.
     *
     * @return {@code true} when developer mode is enabled
     */
    public static boolean isDeveloperModeEnabledEarly() {
        // developerMode takes precedence over lanvilin.developer.mode. An explicit false in either
        // stops the lookup even if the classpath file says true.
        final String direct = System.getProperty("developerMode");
        if (direct != null && !direct.isBlank()) {
            return parseBooleanFlag(direct);
        }
        final String maven = System.getProperty("lanvilin.developer.mode");
        if (maven != null && !maven.isBlank()) {
            return parseBooleanFlag(maven);
        }
        try (final InputStream is = LanvilinApiConfiguration.class.getClassLoader().getResourceAsStream("lanvilin.properties")) {
            if (is == null) {
                return false;
            }
            final Properties props = new Properties();
            props.load(new InputStreamReader(is, StandardCharsets.UTF_8));
            final String v = props.getProperty("developerMode");
            // An unsubstituted ${...} placeholder counts as off, the same as a missing key.
            if (v == null || v.isBlank() || v.startsWith("${")) {
                return false;
            }
            return parseBooleanFlag(v);
        } catch (final IOException e) {
            return false;
        }
    }

    /**
     * @param baseUrl API base URL
     * @return {@code true} when the host is localhost
     */
    public static boolean isLocalhostBaseUrl(final String baseUrl) {
        if (baseUrl == null || baseUrl.isBlank()) {
            return false;
        }
        try {
            // A scheme is prefixed so URI parses a host. Without it, "localhost:8080/api" would
            // treat "localhost" as the scheme and give no host. With it, the host is "localhost".
            final URI uri = URI.create(baseUrl.contains("://") ? baseUrl : "http://" + baseUrl);
            final String host = uri.getHost();
            if (host != null) {
                return isLocalhostHost(host);
            }
        } catch (final IllegalArgumentException ignored) {
            // Fall through to string heuristics
        }
        // This is reached when URI parsing throws or yields no host, e.g. a host name containing
        // an underscore. It then matches the text anywhere in the string.
        final String lower = baseUrl.toLowerCase(Locale.ROOT);
        return lower.contains("localhost") || lower.contains("127.0.0.1") || lower.contains("[::1]");
    }

    /** Check known localhost host aliases. */
    private static boolean isLocalhostHost(final String host) {
        final String h = host.toLowerCase(Locale.ROOT);
        return "localhost".equals(h) || "127.0.0.1".equals(h) || "::1".equals(h) || "[::1]".equals(h);
    }

    private static boolean parseBooleanFlag(final String raw) {
        final String v = raw.trim();
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }
}
