// Stand-in du serveur LanviLin (/api/**), qu'on ne peut avoir ici : tests du remplaçant par HTTP.
package net.lanvilin.manager.stubs.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.lanvilin.manager.auth.MandateScopeView;
import net.lanvilin.manager.auth.MandateTerritorialAccess;
import net.lanvilin.manager.auth.TerritorialHub;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StandinServerTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static final String SEED = """
            {"//": "commentaire",
             "/api/auth/users": [{"id": 1, "login": "u", "password": "pw", "personId": 9, "mandates": []}],
             "/api/licences": [{"id": 1, "club": {"id": 5}}, {"id": 2, "club": {"id": 6}}, {"id": 3, "clubId": 5}],
             "/api/families/1/members": [{"id": 4}],
             "/api/competitions/1/validate": {"ok": true},
             "/api/courses/1/image": "data:image/png;base64,AQID"}
            """;

    private static StandinServer server;
    private static String token;

    @BeforeAll
    static void start() throws Exception {
        server = StandinServer.start(0, MAPPER.readTree(SEED));
        token = login(server, "u", "pw");
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void collectionsCreateFilterReplaceAndDelete() throws Exception {
        assertEquals(201, call("POST", "/api/licences", "{\"club\":{\"id\":5}}").statusCode());
        assertEquals("[1,3,4]", ids(call("GET", "/api/licences?clubId=5&q=ignored", null)));
        assertEquals(200, call("PUT", "/api/licences/4", "{\"club\":{\"id\":6}}").statusCode());
        assertEquals("[2,4]", ids(call("GET", "/api/licences?club=6", null)));
        assertEquals(404, call("PUT", "/api/licences/99", "{}").statusCode());
        assertEquals(204, call("DELETE", "/api/licences/4", null).statusCode());
        assertEquals(404, call("GET", "/api/licences/4", null).statusCode());
        assertEquals(404, call("DELETE", "/api/licences/4", null).statusCode());
        assertEquals(201, call("POST", "/api/places", "{\"name\":\"Dojo\"}").statusCode());
        assertEquals("[1]", ids(call("GET", "/api/places/", null)));
    }

    @Test
    void nestedCollectionsWorkUnderEveryParent() throws Exception {
        assertEquals("[4]", ids(call("GET", "/api/families/1/members", null)));
        assertEquals("[]", ids(call("GET", "/api/families/7/members/", null)));
        assertEquals(201, call("POST", "/api/families/7/members/3", "null").statusCode());
        assertEquals("[3]", ids(call("GET", "/api/families/7/members", null)));
        assertEquals(204, call("DELETE", "/api/families/7/members/3", null).statusCode());
    }

    @Test
    void actionPathsRecordTheBodyAndAnswerTheStoredDocument() throws Exception {
        assertEquals("{\"ok\":true}", call("POST", "/api/competitions/1/validate", "{\"by\":1}").body());
        assertEquals("{\"by\":2}", call("POST", "/api/competitions/2/validate", "{\"by\":2}").body());
        assertEquals(List.of(MAPPER.readTree("{\"by\":1}")), server.received("/api/competitions/1/validate"));
        assertEquals(204, call("POST", "/api/competitions/2/send-mail", null).statusCode());
        assertEquals("{\"ok\":true}", call("DELETE", "/api/competitions/1/validate", null).body());
        final HttpRequest.Builder stream = HttpRequest.newBuilder(uri(server, "/api/competitions/1/validate"))
                .header("Accept", "text/event-stream").POST(HttpRequest.BodyPublishers.noBody());
        assertEquals("event: complete\ndata: {\"ok\":true}\n\n", new String(send(stream, token).body()));
    }

    @Test
    void binaryBodiesKeepTheirContentType() throws Exception {
        final HttpResponse<byte[]> seeded = send(HttpRequest.newBuilder(uri(server, "/api/courses/1/image")).GET(), token);
        assertArrayEquals(new byte[] {1, 2, 3}, seeded.body());
        assertEquals("image/png", seeded.headers().firstValue("Content-Type").orElseThrow());
        send(HttpRequest.newBuilder(uri(server, "/api/courses/2/image")).header("Content-Type", "image/webp")
                .PUT(HttpRequest.BodyPublishers.ofByteArray(new byte[] {9, 8})), token);
        final HttpResponse<byte[]> put = send(HttpRequest.newBuilder(uri(server, "/api/courses/2/image")).GET(), token);
        assertArrayEquals(new byte[] {9, 8}, put.body());
        assertEquals("image/webp", put.headers().firstValue("Content-Type").orElseThrow());
        assertEquals(404, call("GET", "/api/courses/3/image", null).statusCode());
    }

    @Test
    void signInGuardsTheApiAndChangesCredentials() throws Exception {
        assertEquals(401, post(server, "/api/auth/login", "{\"login\":\"u\",\"password\":\"no\"}", null).statusCode());
        assertEquals(401, post(server, "/api/licences", "{}", null).statusCode());
        assertEquals(401, post(server, "/api/licences", "{}", "invalide").statusCode());
        assertEquals(200, post(server, "/api/auth/password-reset/request", "{\"identifier\":\"u\"}", null).statusCode());
        assertEquals(1, server.received("/api/auth/password-reset/request").size());
        final JsonNode me = MAPPER.readTree(call("GET", "/api/auth/me", null).body());
        assertEquals("u", me.path("login").asText());
        assertFalse(me.has("password"));
        assertEquals(400, call("PUT", "/api/auth/credentials", "{\"currentPassword\":\"x\",\"newPassword\":\"y\"}").statusCode());
        assertEquals(200, call("PUT", "/api/auth/credentials",
                "{\"currentPassword\":\"pw\",\"newLogin\":\"v\",\"newPassword\":\"pw2\"}").statusCode());
        assertEquals(401, post(server, "/api/auth/login", "{\"login\":\"u\",\"password\":\"pw\"}", null).statusCode());
        token = login(server, "v", "pw2");
    }

    @Test
    void seedUsersOpenTheirWorkspaces() throws Exception {
        final StandinServer seeded = StandinServer.start(0, StandinServer.readSeed("seed.json"));
        try {
            assertEquals(EnumSet.allOf(TerritorialHub.class), hubs(seeded, "admin", "admin"));
            assertEquals(EnumSet.of(TerritorialHub.MEMBER), hubs(seeded, "membre", "membre"));
        } finally {
            seeded.stop();
        }
    }

    /** Hubs que le client ouvrirait d'après {@code /api/auth/me}, avec les règles de 011_manager. */
    private static Set<TerritorialHub> hubs(final StandinServer target, final String login, final String password)
            throws Exception {
        final HttpRequest.Builder meRequest = HttpRequest.newBuilder(uri(target, "/api/auth/me")).GET();
        final JsonNode me = MAPPER.readTree(send(meRequest, login(target, login, password)).body());
        final Set<String> keys = new HashSet<>();
        me.path("permissionKeys").forEach(k -> keys.add(k.asText()));
        final List<MandateScopeView> mandates = new ArrayList<>();
        for (final JsonNode m : me.path("mandates")) {
            final Set<String> mandateKeys = new HashSet<>();
            m.path("permissionKeys").forEach(k -> mandateKeys.add(k.asText()));
            keys.addAll(mandateKeys);
            mandates.add(MandateScopeView.fromScopeLevelString(m.path("scopeLevel").asText(), id(m, "federationId"),
                    id(m, "leagueId"), id(m, "districtId"), id(m, "clubId"), mandateKeys));
        }
        final Set<TerritorialHub> hubs = EnumSet.noneOf(TerritorialHub.class);
        for (final TerritorialHub hub : TerritorialHub.values()) {
            if (MandateTerritorialAccess.canAccessHub(hub, mandates, keys::contains)) {
                hubs.add(hub);
            }
        }
        assertTrue(keys.contains("app.shell.access"));
        return hubs;
    }

    private static Long id(final JsonNode mandate, final String field) {
        return mandate.hasNonNull(field) ? mandate.get(field).asLong() : null;
    }

    private static String ids(final HttpResponse<String> response) throws Exception {
        assertEquals(200, response.statusCode());
        final List<Long> ids = new ArrayList<>();
        MAPPER.readTree(response.body()).forEach(n -> ids.add(n.path("id").asLong()));
        return ids.toString().replace(" ", "");
    }

    private static String login(final StandinServer target, final String login, final String password) throws Exception {
        final HttpResponse<String> r = post(target, "/api/auth/login",
                MAPPER.writeValueAsString(MAPPER.createObjectNode().put("login", login).put("password", password)), null);
        assertEquals(200, r.statusCode());
        return MAPPER.readTree(r.body()).path("accessToken").asText();
    }

    private static HttpResponse<String> call(final String method, final String path, final String json) throws Exception {
        final HttpRequest.BodyPublisher body = json == null
                ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json);
        final HttpRequest.Builder b = HttpRequest.newBuilder(uri(server, path)).method(method, body)
                .header("Content-Type", "application/json").header("Authorization", "Bearer " + token);
        return HTTP.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static HttpResponse<String> post(final StandinServer target, final String path, final String json,
            final String bearer) throws Exception {
        final HttpRequest.Builder b = HttpRequest.newBuilder(uri(target, path))
                .POST(HttpRequest.BodyPublishers.ofString(json)).header("Content-Type", "application/json");
        if (bearer != null) {
            b.header("Authorization", "Bearer " + bearer);
        }
        return HTTP.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static HttpResponse<byte[]> send(final HttpRequest.Builder b, final String bearer) throws Exception {
        return HTTP.send(b.header("Authorization", "Bearer " + bearer).build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    private static URI uri(final StandinServer target, final String path) {
        return URI.create("http://127.0.0.1:" + target.port() + path);
    }
}
