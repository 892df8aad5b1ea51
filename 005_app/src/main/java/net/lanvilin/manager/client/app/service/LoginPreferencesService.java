package net.lanvilin.manager.client.app.service;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.lanvilin.manager.client.app.config.LanvilinApiConfiguration;
import net.lanvilin.manager.client.app.ui.auth.login.LoginWorkspace;

/**
 * Persists login preferences in the local properties file.
 */
public final class LoginPreferencesService {

    /** Property key: remember-me flag. */
    public static final String PROPERTY_REMEMBER_ME = "lanvilin.login.rememberMe";

    /** Property key: last login identifier. */
    public static final String PROPERTY_LAST_IDENTIFIER = "lanvilin.login.lastIdentifier";

    /** Property key: last selected workspace. */
    public static final String PROPERTY_LAST_WORKSPACE = "lanvilin.login.lastWorkspace";

    private LoginPreferencesService() {
        // utility
    }

    /**
     * Stored login preferences.
     *
     * @param rememberMe     {@code true} when identifier and workspace should be restored
     * @param lastIdentifier last used username or e-mail
     * @param lastWorkspace  last selected workspace, or {@code null}
     */
    public record LoginPreferences(boolean rememberMe, String lastIdentifier, LoginWorkspace lastWorkspace) {

        /**
         * @return empty preferences (remember disabled)
         */
        public static LoginPreferences empty() {
            return new LoginPreferences(false, "", null);
        }
    }

    /**
     * Reads persisted login preferences; returns empty when remember is disabled or the file is missing.
     *
     * @return login preferences
     */
    public static LoginPreferences load() {
        final Path path = LanvilinApiConfiguration.localPropertiesPath();
        if (!Files.isRegularFile(path)) {
            return LoginPreferences.empty();
        }
        // An unreadable file yields empty properties, so this returns empty preferences rather
        // than failing.
        final Properties props = readProperties(path);
        final boolean rememberMe = parseBoolean(props.getProperty(PROPERTY_REMEMBER_ME), false);
        // With remember-me off, any stored identifier and workspace are ignored.
        if (!rememberMe) {
            return LoginPreferences.empty();
        }
        final String identifier = safe(props.getProperty(PROPERTY_LAST_IDENTIFIER));
        // The raw value, possibly null when the key is absent, is handed to fromStorageKey
        // unchanged.
        final LoginWorkspace workspace = LoginWorkspace
                .fromStorageKey(props.getProperty(PROPERTY_LAST_WORKSPACE));
        return new LoginPreferences(true, identifier, workspace);
    }

    /**
     * Saves login preferences to the local properties file.
     *
     * @param rememberMe remember checkbox state
     * @param identifier login identifier (ignored when not remembered)
     * @param workspace  last workspace
     * @throws IOException when the file cannot be written
     */
    public static void save(final boolean rememberMe, final String identifier, final LoginWorkspace workspace)
            throws IOException {
        final Path path = LanvilinApiConfiguration.localPropertiesPath();
        final Properties props = new Properties();
        // The file is shared with other settings, so it is loaded first and only these keys
        // change. Unlike load, a read failure here propagates, and the file is then not rewritten.
        if (Files.isRegularFile(path)) {
            try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                props.load(r);
            }
        }

        if (rememberMe) {
            props.setProperty(PROPERTY_REMEMBER_ME, "true");
            props.setProperty(PROPERTY_LAST_IDENTIFIER, safe(identifier));
            if (workspace != null) {
                props.setProperty(PROPERTY_LAST_WORKSPACE, workspace.storageKey());
            } else {
                // A null workspace removes the old value instead of leaving a stale one.
                props.remove(PROPERTY_LAST_WORKSPACE);
            }
        } else {
            // Turning remember-me off erases all three keys, so a later load finds nothing to
            // restore.
            props.remove(PROPERTY_REMEMBER_ME);
            props.remove(PROPERTY_LAST_IDENTIFIER);
            props.remove(PROPERTY_LAST_WORKSPACE);
        }

        writeProperties(path, props);
    }

    private static Properties readProperties(final Path path) {
        final Properties props = new Properties();
        try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            props.load(r);
        } catch (final IOException e) {
            // Keep defaults only
        }
        return props;
    }

    private static void writeProperties(final Path path, final Properties props) throws IOException {
        // The parent directory is created on first save.
        Files.createDirectories(path.getParent());
        try (Writer w = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            props.store(w, "LanviLin — local JRebirth overrides (application working directory)");
        }
    }

    private static boolean parseBoolean(final String raw, final boolean defaultValue) {
        if (raw == null || raw.isBlank()) {
            return defaultValue;
        }
        final String v = raw.trim();
        // Only "1" or a case-insensitive "true" count as true; any other non-blank text, e.g.
        // "yes", is false rather than the default.
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    private static String safe(final String value) {
        return value != null ? value.trim() : "";
    }
}
