// Stand-in du serveur LanviLin (/api/**), qu'on ne peut avoir ici : le programme et son serveur HTTP.
package net.lanvilin.manager.stubs.server;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.cfg.JsonNodeFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Remplaçant du serveur LanviLin : écoute sur 127.0.0.1 et répond à tout {@code /api/**} depuis le
 * {@link DocumentStore}, amorcé par un seed JSON « chemin → document ».
 * <p>
 * Réglages (propriétés système) : {@value #PORT_PROPERTY} (défaut {@value #DEFAULT_PORT}),
 * {@value #SEED_PROPERTY} (défaut {@value #DEFAULT_SEED}, sinon la ressource {@code /seed.json} du jar).
 * Hors {@code POST /api/auth/login} et de la demande de mot de passe oublié, tout appel sans jeton valide
 * reçoit 401. Un appel qui n'accepte que {@code text/event-stream} reçoit la même réponse en un seul
 * événement {@code complete}.
 * </p>
 */
public final class StandinServer {

    /** Propriété du port d'écoute. */
    public static final String PORT_PROPERTY = "lanvilin.standin.port";

    /** Port par défaut. */
    public static final int DEFAULT_PORT = 18080;

    /** Propriété du fichier seed. */
    public static final String SEED_PROPERTY = "lanvilin.standin.seed";

    /** Fichier seed par défaut, relatif au dossier courant (racine du dépôt). */
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private static final String API = "/api";
    private static final String LOGIN = "/api/auth/login";
    private static final String PASSWORD_RESET = "/api/auth/password-reset/request";
    private static final String EVENT_STREAM = "text/event-stream";

    private final HttpServer http;
    private final ExecutorService executor;
    private final DocumentStore store;
    private final StandinAuth auth;
    /** Réponses calculées, essayées dans l'ordre avant les règles génériques du magasin. */
    private final List<Computed> computed;
    /** Montants reçus gardés tels qu'écrits ({@code 40.00} reste {@code 40.00}), comme un serveur qui les tient en décimaux. */
    private final ObjectMapper mapper = JsonMapper.builder().enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS)
            .disable(JsonNodeFeature.STRIP_TRAILING_BIGDECIMAL_ZEROES).build();
    private final boolean log;

    private StandinServer(final int port, final JsonNode seed, final boolean log) throws IOException {
        this.log = log;
        this.store = new DocumentStore(mapper, seed);
        this.auth = new StandinAuth(store, mapper);
        final StoreFacts facts = new StoreFacts(store, mapper);
        this.computed = List.of(new MailAnswers(facts), new SeasonConfigAnswers(facts), new FfkdaImportAnswers(facts),
                new ClubFigureAnswers(facts), new CourseAffectationAnswers(facts), new ChoiceAnswers(facts),
                new DerivedFieldAnswers(facts), new DocumentAnswers(facts), new BrandingAnswers(facts),
                new EnrollmentFormAnswers(facts));
        this.executor = Executors.newVirtualThreadPerTaskExecutor();
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /**
     * Lance le remplaçant avec le port et le seed des réglages.
     *
     * @param args inutilisés
     * @throws IOException si le port est pris ou le seed illisible
     */
    public static void main(final String[] args) throws IOException {
        final StandinServer server = new StandinServer(Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT),
                readSeed(System.getProperty(SEED_PROPERTY, DEFAULT_SEED)), true);
        System.out.println("Remplaçant du serveur LanviLin : http://127.0.0.1:" + server.port());
    }

    /**
     * Démarre un remplaçant silencieux (le programme, lui, écrit une ligne par appel).
     *
     * @param port port d'écoute sur 127.0.0.1 (0 : un port libre)
     * @param seed documents de départ, chemin → document
     * @return le serveur démarré
     * @throws IOException si le port ne peut être ouvert
     */
    public static StandinServer start(final int port, final JsonNode seed) throws IOException {
        return new StandinServer(port, seed, false);
    }

    /**
     * Lit le seed : le fichier s'il existe, sinon la ressource {@code /seed.json} du class path.
     *
     * @param file chemin du fichier seed
     * @return le seed
     * @throws IOException si aucun des deux ne se lit
     */
    public static JsonNode readSeed(final String file) throws IOException {
        final Path path = Path.of(file);
        if (Files.isRegularFile(path)) {
            return new ObjectMapper().readTree(path.toFile());
        }
        try (InputStream in = StandinServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IOException("Seed introuvable : " + file);
            }
            return new ObjectMapper().readTree(in);
        }
    }

    /** Port effectivement ouvert. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** Corps reçus par POST sur un chemin d'action (demandes de mot de passe oublié comprises). */
    public List<JsonNode> received(final String path) {
        return store.received(path);
    }

    /** Arrête le serveur. */
    public void stop() {
        http.stop(0);
        executor.shutdown();
    }

    private void handle(final HttpExchange exchange) throws IOException {
        try (exchange) {
            Answer answer;
            try {
                answer = answer(exchange);
            } catch (final IOException | UncheckedIOException e) {
                answer = Answer.error(400, "JSON illisible : " + e.getMessage());
            } catch (final RuntimeException e) {
                answer = Answer.error(500, String.valueOf(e));
            }
            final String accept = exchange.getRequestHeaders().getFirst("Accept");
            if (accept != null && accept.contains(EVENT_STREAM) && Answer.JSON.equals(answer.contentType())) {
                final byte[] event = ("event: complete\ndata: " + new String(answer.body(), StandardCharsets.UTF_8)
                        + "\n\n").getBytes(StandardCharsets.UTF_8);
                answer = new Answer(answer.status(), EVENT_STREAM, event);
            }
            if (log) {
                System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + answer.status());
            }
            if (answer.contentType() != null) {
                exchange.getResponseHeaders().set("Content-Type", answer.contentType());
            }
            exchange.sendResponseHeaders(answer.status(), answer.body().length == 0 ? -1 : answer.body().length);
            exchange.getResponseBody().write(answer.body());
        }
    }

    private Answer answer(final HttpExchange exchange) throws IOException {
        final String path = DocumentStore.normalize(exchange.getRequestURI().getPath());
        if (!path.equals(API) && !path.startsWith(API + "/")) {
            return Answer.empty(404);
        }
        final String method = exchange.getRequestMethod();
        final byte[] body = exchange.getRequestBody().readAllBytes();
        final String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(method) && LOGIN.equals(path)) {
            return auth.login(json(body));
        }
        if ("POST".equals(method) && PASSWORD_RESET.equals(path)) {
            return store.post(path, body, type, null);
        }
        final String userId = auth.userId(exchange.getRequestHeaders().getFirst("Authorization"));
        if (userId == null) {
            return Answer.error(401, "Jeton absent ou invalide");
        }
        if ("GET".equals(method) && "/api/auth/me".equals(path)) {
            return auth.me(userId);
        }
        if ("PUT".equals(method) && "/api/auth/credentials".equals(path)) {
            return auth.credentials(userId, json(body));
        }
        final Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        for (final Computed rule : computed) {
            final Answer answer = rule.answer(method, path, params, body, type, auth.personId(userId));
            if (answer != null) {
                return answer;
            }
        }
        return switch (method) {
            case "GET" -> store.get(path, params, auth.personId(userId));
            case "POST" -> store.post(path, body, type, auth.personId(userId));
            case "PUT" -> store.put(path, body, type);
            case "DELETE" -> store.delete(path);
            default -> Answer.empty(405);
        };
    }

    private JsonNode json(final byte[] body) throws IOException {
        return body.length == 0 ? MissingNode.getInstance() : mapper.readTree(body);
    }

    /** Paramètres de la requête ; un paramètre répété ({@code ids=1&ids=2}) arrive joint par des virgules ({@code 1,2}). */
    private static Map<String, String> query(final String rawQuery) {
        final Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (final String pair : rawQuery.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.merge(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8), (a, b) -> a + "," + b);
                }
            }
        }
        return params;
    }
}
