/*
 * Starts one local HTTP server for the whole class. For every request it records method, path and
 * Authorization header into SEEN, then answers 200 with a JSON body. The tests call real
 * StyleApiService and AuthApiService clients against it and compare SEEN with the expected request
 * list. reset runs after each test and clears the session token, the base-URL system property and
 * SEEN, so no test sees another's state.
 */
package net.lanvilin.manager.client.common.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.dto.StyleDto;

/**
 * Règles du socle des clients API : en-tête Bearer tiré de la session, ordre de résolution de l'URL du
 * serveur et normalisation de cette URL. Les requêtes passent par de vrais clients vers un serveur local.
 */
class LanvilinApiClientTest {

    /**
     * Recorded in place of the header when a request has none, so a missing header shows plainly
     * in the expected strings.
     */
    private static final String NONE = "(aucun)";

    /** « MÉTHODE chemin Authorization » de chaque requête reçue. */
    private static final List<String> SEEN = new CopyOnWriteArrayList<>();

    private static HttpServer server;
    private static String url;

    @BeforeAll
    static void startServer() throws IOException {
        // Port 0 lets the system choose a free port; url is built from the real port once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            final String auth = exchange.getRequestHeaders().getFirst("Authorization");
            SEEN.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + (auth == null ? NONE : auth));
            // Only a GET on a path ending in /styles gets an array body, so list calls receive
            // "[]" and all other calls receive "{}".
            final boolean list = "GET".equals(exchange.getRequestMethod())
                    && exchange.getRequestURI().getPath().endsWith("/styles");
            final byte[] body = (list ? "[]" : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    @AfterEach
    void reset() {
        LanvilinAuthContext.clear();
        System.clearProperty(AbstractLanvilinApiClient.SYSTEM_PROPERTY_API_BASE);
        SEEN.clear();
    }

    @Test
    void sessionTokenIsSentAsBearerUntilCleared() throws Exception {
        final StyleApiService styles = new StyleApiService(url);
        final AuthApiService auth = new AuthApiService(url);

        // While the token is set, all five requests carry "Bearer jeton-1"; after clear, and with
        // a token of only spaces, no Authorization header is sent at all.
        LanvilinAuthContext.setAccessToken("jeton-1");
        styles.listAll();
        styles.create(new StyleDto());
        styles.update(3, new StyleDto());
        styles.delete(3);
        auth.me();
        LanvilinAuthContext.clear();
        styles.listAll();
        auth.me();
        LanvilinAuthContext.setAccessToken("   ");
        styles.listAll();

        assertEquals(List.of(
                "GET /api/styles Bearer jeton-1",
                "POST /api/styles Bearer jeton-1",
                "PUT /api/styles/3 Bearer jeton-1",
                "DELETE /api/styles/3 Bearer jeton-1",
                "GET /api/auth/me Bearer jeton-1",
                "GET /api/styles " + NONE,
                "GET /api/auth/me " + NONE,
                "GET /api/styles " + NONE), SEEN);
    }

    @Test
    void loginNeverSendsTheSessionToken() throws Exception {
        LanvilinAuthContext.setAccessToken("ancien-jeton");
        // A token already stored in the session is still left out of the login request.
        new AuthApiService(url).login("alice", "secret");
        assertEquals(List.of("POST /api/auth/login " + NONE), SEEN);
    }

    @Test
    void clientWithoutFixedUrlFollowsTheSystemPropertyAtEachCall() throws Exception {
        // Built without a URL, and the property is set only afterwards, so the base is read at
        // call time; the trailing slash is dropped, giving the path /api/styles.
        final StyleApiService styles = new StyleApiService();
        System.setProperty(AbstractLanvilinApiClient.SYSTEM_PROPERTY_API_BASE, url + "/");
        styles.listAll();
        assertEquals(List.of("GET /api/styles " + NONE), SEEN);
    }

    @Test
    void baseUrlComesFromPropertyThenLocalFileThenDefault(@TempDir final Path dir) throws IOException {
        // user.dir is pointed at the temporary folder so the local properties file is read from
        // there, and the finally block puts it back for the other tests.
        final String userDir = System.getProperty("user.dir");
        try {
            System.setProperty("user.dir", dir.toString());
            assertEquals("http://localhost:8080", AbstractLanvilinApiClient.resolveConfiguredBaseUrl());

            final Path file = dir.resolve(AbstractLanvilinApiClient.LOCAL_PROPERTIES_FILE);
            Files.writeString(file, "lanvilinApiBaseUrl=http://fichier:9000/\n");
            assertEquals("http://fichier:9000", AbstractLanvilinApiClient.resolveConfiguredBaseUrl());

            // A blank property is ignored, so the file value still wins.
            System.setProperty(AbstractLanvilinApiClient.SYSTEM_PROPERTY_API_BASE, "  ");
            assertEquals("http://fichier:9000", AbstractLanvilinApiClient.resolveConfiguredBaseUrl());

            System.setProperty(AbstractLanvilinApiClient.SYSTEM_PROPERTY_API_BASE, "serveur:8443//");
            assertEquals("http://serveur:8443", AbstractLanvilinApiClient.resolveConfiguredBaseUrl());

            System.clearProperty(AbstractLanvilinApiClient.SYSTEM_PROPERTY_API_BASE);
            // An empty value in the file falls back to the default as well.
            Files.writeString(file, "lanvilinApiBaseUrl=\n");
            assertEquals("http://localhost:8080", AbstractLanvilinApiClient.resolveConfiguredBaseUrl());
        } finally {
            System.setProperty("user.dir", userDir);
        }
    }

    @Test
    void normalizeFallsBackAddsSchemeAndDropsTrailingSlashes() {
        assertEquals("http://localhost:8080", AbstractLanvilinApiClient.normalizeBaseUrl(null));
        assertEquals("http://localhost:8080", AbstractLanvilinApiClient.normalizeBaseUrl(" "));
        // Surrounding spaces are trimmed, an https scheme is kept, and the path stays once its
        // trailing slashes are removed.
        assertEquals("https://lanvilin.example/app", AbstractLanvilinApiClient.normalizeBaseUrl(" https://lanvilin.example/app// "));
        assertEquals("http://hote:1234", AbstractLanvilinApiClient.normalizeBaseUrl("hote:1234/"));
    }
}
