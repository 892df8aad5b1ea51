/*
 * Tests how the client picks its server base URL: a JVM system property wins over the local
 * properties file in the working directory, which wins over the packaged default. The URL that is
 * loaded, saved or cleared is copied into that system property. The configuration reads global JVM
 * state, so each test points "user.dir" at a fresh temporary directory and clears the property
 * first. Afterwards the local URL is cleared and both properties are put back. A last test checks
 * that only the host part of a URL decides whether it names the local machine.
 */
package net.lanvilin.manager.client.app.config;

import static net.lanvilin.manager.client.app.config.LanvilinApiConfiguration.SYSTEM_PROPERTY_API_BASE;
import static net.lanvilin.manager.client.app.config.LanvilinApiConfiguration.isLocalhostBaseUrl;
import static net.lanvilin.manager.client.app.config.LanvilinApiConfiguration.resolveApiBaseUrl;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Règles de {@link LanvilinApiConfiguration} : ordre des sources de l'URL du serveur et reconnaissance de la
 * machine locale.
 */
class LanvilinApiConfigurationTest {

    /**
     * JUnit gives each test its own empty directory, used as the working directory so the local
     * properties file written and read here lands in it.
     */
    @TempDir
    Path workDir;

    /**
     * Read when the test instance is built, before the before-each step changes it, so the
     * after-each step can put it back.
     */
    private final String userDir = System.getProperty("user.dir");

    /**
     * May be null when the JVM was started without the property; the after-each step then leaves
     * whatever value the clearing step left behind.
     */
    private final String apiBase = System.getProperty(SYSTEM_PROPERTY_API_BASE);

    @BeforeEach
    void startWithoutJvmPropertyInAnEmptyWorkingDir() {
        System.setProperty("user.dir", workDir.toString());
        // Without this, a value passed to the JVM would hide both the local file and the packaged
        // default in the first assertion.
        System.clearProperty(SYSTEM_PROPERTY_API_BASE);
    }

    @AfterEach
    void restore() throws IOException {
        // Runs while "user.dir" still points at the temporary directory, so it acts on that
        // directory's file; the second test shows it also resets the system property to the
        // default.
        LanvilinApiConfiguration.clearLocalApiBaseUrl();
        System.setProperty("user.dir", userDir);
        if (apiBase != null) {
            System.setProperty(SYSTEM_PROPERTY_API_BASE, apiBase);
        }
    }

    @Test
    void apiBaseUrlComesFromTheJvmPropertyThenTheLocalFileThenThePackagedDefault() throws IOException {
        assertEquals("http://localhost:8080", resolveApiBaseUrl());

        Files.writeString(workDir.resolve("jrebirth-local.properties"), "lanvilinApiBaseUrl=serveur.example:9000/\n");
        LanvilinApiConfiguration.loadLocalOverrideEarly();
        assertEquals("http://serveur.example:9000", resolveApiBaseUrl());
        assertEquals("http://serveur.example:9000", System.getProperty(SYSTEM_PROPERTY_API_BASE));

        // A property set after the load still wins over a later save, and its trailing slash is
        // dropped too, while the saved URL still reaches the file.
        System.setProperty(SYSTEM_PROPERTY_API_BASE, "http://127.0.0.1:18080/");
        LanvilinApiConfiguration.saveLocalApiBaseUrl("https://autre.example");
        assertEquals("http://127.0.0.1:18080", resolveApiBaseUrl());
        assertTrue(Files.readString(workDir.resolve("jrebirth-local.properties")).contains("autre.example"));

        // With the property gone the file value shows again, and clearing the file falls back to
        // the default.
        System.clearProperty(SYSTEM_PROPERTY_API_BASE);
        assertEquals("https://autre.example", resolveApiBaseUrl());
        LanvilinApiConfiguration.clearLocalApiBaseUrl();
        assertEquals("http://localhost:8080", resolveApiBaseUrl());
    }

    @Test
    void aLocalUrlSavedOrClearedAfterStartupReachesTheHttpClients() throws IOException {
        Files.writeString(workDir.resolve("jrebirth-local.properties"), "lanvilinApiBaseUrl=serveur.example:9000/\n");
        LanvilinApiConfiguration.loadLocalOverrideEarly();

        // Even after the early load has set the property, a save replaces it and a clear resets it
        // to the default.
        LanvilinApiConfiguration.saveLocalApiBaseUrl("https://autre.example");
        assertEquals("https://autre.example", System.getProperty(SYSTEM_PROPERTY_API_BASE));
        LanvilinApiConfiguration.clearLocalApiBaseUrl();
        assertEquals("http://localhost:8080", System.getProperty(SYSTEM_PROPERTY_API_BASE));
    }

    @Test
    void localhostIsRecognisedByItsHostOnly() {
        // Loopback names count with or without a scheme, including a bracketed IPv6 address
        // followed by a path.
        assertTrue(isLocalhostBaseUrl("http://localhost:8080"));
        assertTrue(isLocalhostBaseUrl("127.0.0.1:18080"));
        assertTrue(isLocalhostBaseUrl("http://[::1]:8080/api"));
        // A host that only starts with "localhost." or a query that mentions it does not count,
        // nor does a blank string.
        assertFalse(isLocalhostBaseUrl("https://localhost.club-portal.example"));
        assertFalse(isLocalhostBaseUrl("https://club-portal.example/?next=localhost"));
        assertFalse(isLocalhostBaseUrl(" "));
    }
}
