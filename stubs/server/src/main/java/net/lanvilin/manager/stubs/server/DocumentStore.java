// Stand-in du serveur LanviLin (/api/**), qu'on ne peut avoir ici : magasin en mémoire de documents JSON.
package net.lanvilin.manager.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Magasin en mémoire des documents du remplaçant, rangés par chemin.
 * <p>
 * Trois sortes d'entrées : les documents JSON simples, les corps binaires (images, documents, factures)
 * avec leur type, et les collections d'enregistrements, chacun rangé sous sa clé ({@code id}). Une collection
 * imbriquée ({@code /api/families/3/members}) donne sa forme ({@code /api/families/*&#47;members}) : le même
 * chemin sous un autre parent est alors une collection, vide tant que rien n'y est ajouté.
 * </p>
 * <p>Les méthodes rendent directement la réponse HTTP, écrite sous le verrou du magasin.</p>
 */
final class DocumentStore {

    private static final String DATA_URL = "data:";
    private static final String BASE64 = ";base64,";

    private final ObjectMapper mapper;
    private final Map<String, JsonNode> documents = new HashMap<>();
    private final Map<String, Answer> binaries = new HashMap<>();
    private final Map<String, Records> collections = new HashMap<>();
    private final Set<String> shapes = new HashSet<>();
    private final Map<String, List<JsonNode>> received = new HashMap<>();

    /**
     * Amorce le magasin depuis un seed « chemin → document ».
     * <p>
     * Un tableau d'objets portant tous un {@code id} (ou un tableau vide) devient une collection ; une chaîne
     * {@code data:<type>;base64,<octets>} devient un corps binaire ; tout le reste est un document simple. Les clés
     * hors {@code /api/} (le commentaire {@code "//"} de tête) sont ignorées.
     * </p>
     */
    DocumentStore(final ObjectMapper mapper, final JsonNode seed) {
        this.mapper = mapper;
        for (final Iterator<Map.Entry<String, JsonNode>> it = seed.fields(); it.hasNext();) {
            final Map.Entry<String, JsonNode> entry = it.next();
            final String path = normalize(entry.getKey());
            final JsonNode doc = entry.getValue();
            if (!path.startsWith("/api/")) {
                continue;
            }
            if (doc.isTextual() && doc.asText().startsWith(DATA_URL)) {
                binaries.put(path, decodeDataUrl(doc.asText()));
            } else if (isRecordList(doc)) {
                final Records records = collection(path, true);
                doc.forEach(n -> records.add(((ObjectNode) n).deepCopy()));
            } else {
                documents.put(path, doc);
            }
        }
    }

    /** Chemin sans barre finale ni barres doublées. */
    static String normalize(final String path) {
        String p = path == null ? "/" : path.replaceAll("/{2,}", "/");
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /**
     * GET : corps binaire, document (tableau filtré par la requête), liste d'une collection ou enregistrement ;
     * 404 si rien n'est rangé là.
     */
    synchronized Answer get(final String path, final Map<String, String> query) {
        final Answer binary = binaries.get(path);
        if (binary != null) {
            return binary;
        }
        final JsonNode doc = documents.get(path);
        if (doc != null) {
            return json(200, filter(doc, query));
        }
        final Records list = collection(path, false);
        if (list != null) {
            return json(200, filter(list.array(), query));
        }
        final ObjectNode record = item(path);
        return record == null ? Answer.empty(404) : json(200, record);
    }

    /**
     * POST : sur une collection (ou un chemin {@code /api/x} encore vide), range le corps sous l'id suivant ;
     * sur {@code collection/{id}} numérique, range le corps sous cet id ; ailleurs (chemins d'action), note le
     * corps reçu et rend le document rangé à ce chemin, sinon le corps lui-même.
     */
    synchronized Answer post(final String path, final byte[] body, final String contentType) {
        final JsonNode json = readJson(body, contentType);
        final boolean object = json != null && json.isObject();
        final Records list = collection(path, object && isTopLevel(path) && !stored(path));
        if (list != null && object) {
            return json(201, list.add(list.withNextId((ObjectNode) json)));
        }
        final Records parent = collection(parent(path), false);
        if (parent != null && !stored(path) && last(path).matches("\\d+")) {
            final ObjectNode record = object ? (ObjectNode) json : mapper.createObjectNode();
            record.put("id", Long.parseLong(last(path)));
            return json(201, parent.add(record));
        }
        received.computeIfAbsent(path, k -> new ArrayList<>())
                .add(json != null ? json : TextNode.valueOf(encodeDataUrl(contentType, body)));
        final Answer binary = binaries.get(path);
        if (binary != null) {
            return binary;
        }
        final JsonNode doc = documents.get(path);
        return doc != null ? json(200, doc) : echo(json, body, contentType);
    }

    /**
     * PUT : remplace l'enregistrement {@code collection/{id}} (404 s'il n'existe pas), remplace tous ceux
     * d'une collection par un tableau, sinon range le corps (JSON ou binaire) à ce chemin et le rend.
     */
    synchronized Answer put(final String path, final byte[] body, final String contentType) {
        final JsonNode json = readJson(body, contentType);
        final Records parent = collection(parent(path), false);
        if (parent != null && !stored(path)) {
            final ObjectNode current = parent.find(last(path));
            if (current == null) {
                return Answer.empty(404);
            }
            final ObjectNode record = json != null && json.isObject() ? (ObjectNode) json : mapper.createObjectNode();
            record.set("id", current.get("id"));
            return json(200, parent.add(record));
        }
        final Records list = collection(path, false);
        if (list != null && json != null && json.isArray()) {
            list.clear();
            json.forEach(n -> {
                if (n.isObject()) {
                    list.add(n.has("id") && !n.get("id").isNull() ? (ObjectNode) n : list.withNextId((ObjectNode) n));
                }
            });
            return json(200, list.array());
        }
        if (json == null) {
            documents.remove(path);
            binaries.put(path, new Answer(200, contentType, body));
        } else {
            binaries.remove(path);
            documents.put(path, json);
        }
        return echo(json, body, contentType);
    }

    /**
     * DELETE : sur un chemin d'action (dernier segment non numérique, comme {@code /purge}) qui porte un document,
     * répond ce document ; sinon retire le document, le corps binaire ou l'enregistrement (204), 404 si rien n'est rangé là.
     */
    synchronized Answer delete(final String path) {
        final JsonNode action = documents.get(path);
        if (action != null && !last(path).chars().allMatch(Character::isDigit)) {
            return json(200, action);
        }
        if (documents.remove(path) != null || binaries.remove(path) != null) {
            return Answer.empty(204);
        }
        final Records parent = collection(parent(path), false);
        return parent != null && parent.remove(last(path)) ? Answer.empty(204) : Answer.empty(404);
    }

    /** Corps reçus par POST sur un chemin d'action, dans l'ordre d'arrivée. */
    synchronized List<JsonNode> received(final String path) {
        return List.copyOf(received.getOrDefault(normalize(path), List.of()));
    }

    /** Copie du premier enregistrement de la collection qui satisfait le critère, ou {@code null}. */
    synchronized ObjectNode findRecord(final String collectionPath, final Predicate<ObjectNode> test) {
        final Records list = collections.get(collectionPath);
        if (list == null) {
            return null;
        }
        return list.byKey.values().stream().filter(test).findFirst().map(ObjectNode::deepCopy).orElse(null);
    }

    /** Remplace un enregistrement existant de la collection (même {@code id}). */
    synchronized void replaceRecord(final String collectionPath, final ObjectNode record) {
        collections.get(collectionPath).add(record.deepCopy());
    }

    private boolean stored(final String path) {
        return documents.containsKey(path) || binaries.containsKey(path);
    }

    private ObjectNode item(final String path) {
        final Records parent = collection(parent(path), false);
        return parent == null ? null : parent.find(last(path));
    }

    /** Collection rangée à ce chemin, ou créée si demandé ou si sa forme est celle d'une collection connue. */
    private Records collection(final String path, final boolean create) {
        Records list = collections.get(path);
        if (list == null && path != null && (create || shapes.contains(shape(path)))) {
            list = new Records();
            collections.put(path, list);
            shapes.add(shape(path));
        }
        return list;
    }

    private static boolean isRecordList(final JsonNode doc) {
        if (!doc.isArray()) {
            return false;
        }
        for (final JsonNode n : doc) {
            if (!n.isObject() || !n.has("id")) {
                return false;
            }
        }
        return true;
    }

    private static boolean isTopLevel(final String path) {
        return path.startsWith("/api/") && path.indexOf('/', 5) < 0;
    }

    private static String shape(final String path) {
        return path.replaceAll("/\\d+(?=/|$)", "/*");
    }

    private static String parent(final String path) {
        final int slash = path.lastIndexOf('/');
        return slash <= 0 ? null : path.substring(0, slash);
    }

    private static String last(final String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Garde d'un tableau d'objets ceux dont les champs nommés par la requête valent ce qu'elle demande.
     * Un paramètre qu'aucun élément ne porte est ignoré ; {@code clubId=5} lit {@code clubId} ou {@code club.id}.
     */
    private JsonNode filter(final JsonNode doc, final Map<String, String> query) {
        if (!doc.isArray() || query.isEmpty()) {
            return doc;
        }
        final List<JsonNode> kept = new ArrayList<>();
        doc.forEach(kept::add);
        for (final Map.Entry<String, String> param : query.entrySet()) {
            final String name = param.getKey();
            if (kept.stream().anyMatch(n -> field(n, name) != null)) {
                kept.removeIf(n -> {
                    final JsonNode value = field(n, name);
                    return value == null || value.isNull() || !value.asText().equals(param.getValue());
                });
            }
        }
        final ArrayNode out = mapper.createArrayNode();
        kept.forEach(out::add);
        return out;
    }

    private static JsonNode field(final JsonNode record, final String name) {
        if (!record.isObject()) {
            return null;
        }
        JsonNode value = record.get(name);
        if (value == null && name.length() > 2 && name.endsWith("Id")) {
            value = record.get(name.substring(0, name.length() - 2));
            if (value != null && !value.isObject()) {
                return null;
            }
        }
        return value != null && value.isObject() ? value.get("id") : value;
    }

    /** Corps JSON (nœud absent si vide), ou {@code null} pour un corps binaire (type non JSON). */
    private JsonNode readJson(final byte[] body, final String contentType) {
        if (body.length == 0) {
            return MissingNode.getInstance();
        }
        if (contentType != null && !contentType.toLowerCase().contains("json")) {
            return null;
        }
        try {
            return mapper.readTree(body);
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Answer echo(final JsonNode json, final byte[] body, final String contentType) {
        if (json == null) {
            return new Answer(200, contentType, body);
        }
        return json.isMissingNode() ? Answer.empty(204) : json(200, json);
    }

    private Answer json(final int status, final JsonNode doc) {
        try {
            return Answer.json(status, mapper.writeValueAsBytes(doc));
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Answer decodeDataUrl(final String dataUrl) {
        final int marker = dataUrl.indexOf(BASE64);
        return new Answer(200, dataUrl.substring(DATA_URL.length(), marker),
                Base64.getDecoder().decode(dataUrl.substring(marker + BASE64.length())));
    }

    private static String encodeDataUrl(final String contentType, final byte[] body) {
        return DATA_URL + contentType + BASE64 + Base64.getEncoder().encodeToString(body);
    }

    /** Enregistrements d'une collection, par clé ({@code id} en texte), avec le prochain id à donner. */
    private final class Records {

        private final Map<String, ObjectNode> byKey = new LinkedHashMap<>();
        private long nextId = 1;

        ObjectNode withNextId(final ObjectNode record) {
            record.put("id", nextId);
            return record;
        }

        /** Range l'enregistrement sous son id (l'id suivant s'il n'en a pas), en remplaçant le précédent. */
        ObjectNode add(final ObjectNode record) {
            if (!record.hasNonNull("id")) {
                withNextId(record);
            }
            final JsonNode id = record.get("id");
            if (id.canConvertToLong()) {
                nextId = Math.max(nextId, id.asLong() + 1);
            }
            byKey.put(id.asText(), record);
            return record;
        }

        /** Enregistrement de cet id, sinon celui dont le premier champ vaut la clé (code d'un référentiel). */
        ObjectNode find(final String key) {
            final ObjectNode byId = byKey.get(key);
            if (byId != null) {
                return byId;
            }
            return byKey.values().stream()
                    .filter(r -> r.size() > 0 && key.equals(r.elements().next().asText()))
                    .findFirst().orElse(null);
        }

        boolean remove(final String key) {
            final ObjectNode record = find(key);
            return record != null && byKey.remove(record.get("id").asText()) != null;
        }

        void clear() {
            byKey.clear();
        }

        ArrayNode array() {
            final ArrayNode out = mapper.createArrayNode();
            byKey.values().forEach(out::add);
            return out;
        }
    }
}
