package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Properties;

import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.dto.EntityImageFetchResult;

/**
 * Socle HTTP commun des clients {@code /api/**} : base URL, Jackson, réponses textuelles ou binaires, en-tête Bearer optionnel.
 * <p>Les services API étendent cette classe et s'appuient sur ses helpers par verbe HTTP.</p>
 */
public abstract class AbstractLanvilinApiClient {

    /** Valeur par défaut si l'URL n'est pas surchargée. */
    public static final String DEFAULT_BASE_URL = "http://localhost:8080";

    /** Propriété JVM ou -D pour surcharger l'URL sans fichier local. */
    public static final String SYSTEM_PROPERTY_API_BASE = "lanvilin.api.base";

    /** Fichier optionnel dans le {@code user.dir} du processus. */
    public static final String LOCAL_PROPERTIES_FILE = "jrebirth-local.properties";

    /**
     * Key read from the local properties file. It is distinct from the system property name.
     */
    public static final String PROPERTY_API_BASE_URL = "lanvilinApiBaseUrl";

    /**
     * Temps max pour ouvrir la connexion TCP/TLS avec le serveur ({@link HttpClient} builder).
     */
    private static final Duration CONNECT_TIMEOUT = Duration.ofSeconds(10);

    /**
     * Attente max pour recevoir la réponse complète après envoi.
     */
    protected static final Duration REQUEST_TIMEOUT = Duration.ofSeconds(45);

    /**
     * When null, baseUrl() resolves the configuration again on every request, so a changed -D
     * value or local file takes effect without rebuilding the client.
     */
    private final String fixedBaseUrl;
    protected final HttpClient http;
    protected final ObjectMapper mapper;

    protected AbstractLanvilinApiClient() {
        this.fixedBaseUrl = null;
        this.http = HttpClient.newBuilder().connectTimeout(CONNECT_TIMEOUT).build();
        this.mapper = createStandardMapper();
    }

    /**
     * The fixed URL is normalized once. A null or blank value falls back to the default URL.
     */
    protected AbstractLanvilinApiClient(final String baseUrl) {
        this.fixedBaseUrl = normalizeBaseUrl(baseUrl);
        this.http = HttpClient.newBuilder().connectTimeout(CONNECT_TIMEOUT).build();
        this.mapper = createStandardMapper();
    }

    protected final String baseUrl() {
        return fixedBaseUrl != null ? fixedBaseUrl : resolveConfiguredBaseUrl();
    }

    /**
     * Résout l'URL HTTP du serveur (sans slash final).
     * <ol>
     *   <li>-D {@value #SYSTEM_PROPERTY_API_BASE}</li>
     *   <li>{@code lanvilinApiBaseUrl} dans {@value #LOCAL_PROPERTIES_FILE} (répertoire courant au lancement)</li>
     *   <li>Repli : {@value #DEFAULT_BASE_URL}</li>
     * </ol>
     */
    public static String resolveConfiguredBaseUrl() {
        String sys = System.getProperty(SYSTEM_PROPERTY_API_BASE);
        if (sys != null && !sys.isBlank()) {
            return normalizeBaseUrl(sys);
        }
        // Resolved against user.dir at call time, not at startup.
        Path local = Path.of(System.getProperty("user.dir"), LOCAL_PROPERTIES_FILE).toAbsolutePath().normalize();
        if (Files.isRegularFile(local)) {
            Properties p = new Properties();
            try (var r = Files.newBufferedReader(local, StandardCharsets.UTF_8)) {
                p.load(r);
                String fromFile = p.getProperty(PROPERTY_API_BASE_URL);
                if (fromFile != null && !fromFile.isBlank()) {
                    return normalizeBaseUrl(fromFile);
                }
            } catch (IOException ignored) {
                // lecture optionnelle du fichier local
            }
        }
        // Normalized like the other sources, so every branch returns the same shape.
        return normalizeBaseUrl(DEFAULT_BASE_URL);
    }

    public static String normalizeBaseUrl(final String baseUrl) {
        String u = baseUrl == null || baseUrl.isBlank() ? DEFAULT_BASE_URL : baseUrl.trim();
        if (!u.contains("://")) {
            u = "http://" + u;
        }
        // Every trailing slash is removed, so a path starting with "/" concatenates without
        // producing "//".
        while (u.endsWith("/")) {
            u = u.substring(0, u.length() - 1);
        }
        return u;
    }

    /** Mapper standard : dates ISO, propriétés inconnues ignorées, null omis. */
    public static ObjectMapper createStandardMapper() {
        // Each call returns a new mapper. Because nulls are omitted, a PUT never sends an explicit
        // null to clear a field.
        return new ObjectMapper()
                .registerModule(new JavaTimeModule())
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
                .setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    protected static String encodePathSegment(final String value) {
        // URLEncoder uses form encoding, which turns a space into "+", but "+" is literal in a
        // path. For example "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc": the original plus was
        // already %2B, so only spaces are changed.
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    protected static void requireOk(final HttpResponse<String> response, final boolean allowNoContent) throws IOException {
        final int sc = response.statusCode();
        if (allowNoContent && sc == HttpURLConnection.HTTP_NO_CONTENT) {
            return;
        }
        // Any 2xx status passes. Any other status raises an IOException carrying the status and
        // the raw response body.
        if (sc >= 200 && sc < 300) {
            return;
        }
        throw new IOException("HTTP " + sc + " : " + response.body());
    }

    // --- Verbes GET simples (helpers au niveau de la classe mère) ---

    /** GET JSON : réponse liée à une seule classe (listes, détails). */
    protected final <T> T apiGet(final String pathAndQuery, final Class<T> type)
            throws IOException, InterruptedException {
        // Errors are raised before parsing, so Jackson never sees an error body.
        final HttpResponse<String> r = sendJsonGet(pathAndQuery);
        requireOk(r, false);
        return mapper.readValue(r.body(), type);
    }

    /** GET JSON pour types paramétrisés ({@code List<Foo>}, {@code Page<Bar>}, …). */
    protected final <T> T apiGet(final String pathAndQuery, final TypeReference<T> type)
            throws IOException, InterruptedException {
        final HttpResponse<String> r = sendJsonGet(pathAndQuery);
        requireOk(r, false);
        return mapper.readValue(r.body(), type);
    }

    /** Retours JSON typés pour POST/PUT. */
    protected final <T> T apiPostJson(final String path, final Object body, final Class<T> type)
            throws IOException, InterruptedException {
        final String json = mapper.writeValueAsString(body);
        final HttpRequest req = jsonPostBuilder(path, json).build();
        final HttpResponse<String> r = http.send(req, HttpResponse.BodyHandlers.ofString());
        requireOk(r, false);
        return mapper.readValue(r.body(), type);
    }

    protected final <T> T apiPutJson(final String path, final Object body, final Class<T> type)
            throws IOException, InterruptedException {
        final String json = mapper.writeValueAsString(body);
        final HttpRequest req = jsonPutBuilder(path, json).build();
        final HttpResponse<String> r = http.send(req, HttpResponse.BodyHandlers.ofString());
        requireOk(r, false);
        return mapper.readValue(r.body(), type);
    }

    protected final <T> T apiPutJson(final String path, final Object body, final TypeReference<T> type)
            throws IOException, InterruptedException {
        final String json = mapper.writeValueAsString(body);
        final HttpRequest req = jsonPutBuilder(path, json).build();
        final HttpResponse<String> r = http.send(req, HttpResponse.BodyHandlers.ofString());
        requireOk(r, false);
        return mapper.readValue(r.body(), type);
    }

    /** DELETE : toute réponse 2xx est acceptée, dont 204 No Content. */
    protected final void apiDelete(final String path) throws IOException, InterruptedException {
        final HttpRequest req = deleteBuilder(path).build();
        final HttpResponse<String> r = http.send(req, HttpResponse.BodyHandlers.ofString());
        requireOk(r, true);
    }

    /**
     * GET binaire (images, médias) avec en-tête {@code Accept: *\/*} et timeout commun.
     */
    protected final HttpResponse<byte[]> sendBinaryGet(final String pathAndQuery)
            throws IOException, InterruptedException {
        // pathAndQuery must start with "/" and is not encoded here. URI.create throws
        // IllegalArgumentException on a malformed result.
        final HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(baseUrl() + pathAndQuery))
                .GET()
                .timeout(REQUEST_TIMEOUT)
                .header("Accept", "*/*");
        applyBearerIfPresent(b);
        return http.send(b.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    /**
     * GET d'une image binaire. Retourne {@code null} si l'image est absente (404) ou si le corps est vide,
     * sinon le contenu et son type MIME ({@code image/png} par défaut).
     */
    protected final EntityImageFetchResult apiGetImage(final String pathAndQuery)
            throws IOException, InterruptedException {
        final HttpResponse<byte[]> resp = sendBinaryGet(pathAndQuery);
        final int sc = resp.statusCode();
        if (sc == HttpURLConnection.HTTP_NOT_FOUND) {
            return null;
        }
        if (sc < 200 || sc >= 300) {
            throw new IOException("HTTP " + sc);
        }
        final byte[] body = resp.body();
        if (body == null || body.length == 0) {
            return null;
        }
        // The header value is kept as is, parameters included. The fallback applies only when the
        // header is absent.
        final String mime = resp.headers().firstValue("Content-Type")
                .orElse("image/png");
        return new EntityImageFetchResult(body, mime);
    }

    /**
     * GET JSON « texte » : helper interne utilisé par les GET JSON.
     * Accept donné en en-tête ; body renvoyé en clair pour Jackson.
     */
    protected final HttpResponse<String> sendJsonGet(final String pathAndQuery)
            throws IOException, InterruptedException {
        final HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(baseUrl() + pathAndQuery))
                .GET()
                .timeout(REQUEST_TIMEOUT)
                .header("Accept", "application/json");
        applyBearerIfPresent(b);
        return http.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    protected final void applyBearerIfPresent(final HttpRequest.Builder requestBuilder) {
        // The token is read on every request, so login or logout affects the next call without
        // rebuilding clients. A null or blank token sends no Authorization header.
        final String t = LanvilinAuthContext.getAccessToken();
        if (t == null || t.isBlank()) {
            return;
        }
        requestBuilder.header("Authorization", "Bearer " + t);
    }

    protected final HttpRequest.Builder jsonPostBuilder(final String path, final String jsonBody) {
        final HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(baseUrl() + path))
                .POST(HttpRequest.BodyPublishers.ofString(jsonBody, StandardCharsets.UTF_8))
                .timeout(REQUEST_TIMEOUT)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json");
        applyBearerIfPresent(b);
        return b;
    }

    protected final HttpRequest.Builder jsonPutBuilder(final String path, final String jsonBody) {
        final HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(baseUrl() + path))
                .PUT(HttpRequest.BodyPublishers.ofString(jsonBody, StandardCharsets.UTF_8))
                .timeout(REQUEST_TIMEOUT)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json");
        applyBearerIfPresent(b);
        return b;
    }

    /**
     * No Accept header is sent. The body is read as text only so that it can appear in the error
     * message.
     */
    protected final HttpRequest.Builder deleteBuilder(final String path) {
        final HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(baseUrl() + path))
                .DELETE()
                .timeout(REQUEST_TIMEOUT);
        applyBearerIfPresent(b);
        return b;
    }
}
