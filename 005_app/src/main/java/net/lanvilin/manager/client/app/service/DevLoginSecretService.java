package net.lanvilin.manager.client.app.service;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Properties;

import net.lanvilin.manager.client.app.config.LanvilinApiConfiguration;

/**
 * Loads a development-only login password from a secrets file.
 */
public final class DevLoginSecretService {

    /** Property key inside the secrets file. */
    public static final String PROPERTY_PASSWORD = "password";

    private DevLoginSecretService() {
        // utility
    }

    /**
     * Location of the optional dev secrets file.
     *
     * @return path under {@code ~/.lanvilin/dev-login.properties}
     */
    public static Path secretFilePath() {
        // user.home comes from the JVM, so each OS account reads its own file.
        return Path.of(System.getProperty("user.home"), ".lanvilin", "dev-login.properties");
    }

    /**
     * @return password from the secrets file when in a development environment, otherwise empty
     */
    public static Optional<String> devPassword() {
        // Outside a development environment the file is never read, even if it exists.
        if (!isDevEnvironment()) {
            return Optional.empty();
        }
        final Path path = secretFilePath();
        if (!Files.isRegularFile(path)) {
            return Optional.empty();
        }
        final Properties props = new Properties();
        try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            props.load(r);
        } catch (final IOException e) {
            // An unreadable file is treated like a missing one; no error reaches the caller.
            return Optional.empty();
        }
        final String password = props.getProperty(PROPERTY_PASSWORD);
        // A missing key and an empty value both count as no password.
        return password != null && !password.isEmpty() ? Optional.of(password) : Optional.empty();
    }

    private static boolean isDevEnvironment() {
        // Either condition alone is enough: developer mode, or an API base URL on localhost.
        return LanvilinApiConfiguration.isDeveloperModeEnabledEarly()
                || LanvilinApiConfiguration.isLocalhostBaseUrl(LanvilinApiConfiguration.resolveApiBaseUrl());
    }
}
