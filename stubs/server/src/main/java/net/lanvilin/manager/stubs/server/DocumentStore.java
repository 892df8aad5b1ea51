// Stand-in du serveur LanviLin (/api/**), qu'on ne peut avoir ici : magasin en mémoire de documents JSON.
package net.lanvilin.manager.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
    private static final String SEASON_YEAR = "seasonYear";
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)}");

    private final ObjectMapper mapper;
    private final Map<String, JsonNode> documents = new HashMap<>();
    private final Map<String, Answer> binaries = new HashMap<>();
    private final Map<String, Records> collections = new HashMap<>();
    private final Set<String> shapes = new HashSet<>();
    private final Map<String, List<JsonNode>> received = new HashMap<>();
    private final JsonNode references;
    private final JsonNode derived;
    private final JsonNode defaults;
    private final JsonNode lists;
    private final JsonNode actions;
    private final JsonNode views;

    /**
     * Amorce le magasin depuis un seed « chemin → document ».
     * <p>
     * Un tableau d'objets portant tous un {@code id} (ou un tableau vide) devient une collection ; une chaîne
     * {@code data:<type>;base64,<octets>} devient un corps binaire ; tout le reste est un document simple. Les clés
     * hors {@code /api/} (le commentaire {@code "//"} de tête) sont ignorées, sauf {@code standin} : ses
     * {@code references} nomment la sorte d'enregistrement que désigne un champ dont le nom ne la dit pas
     * ({@code coach} → {@code person}, et pour un tableau, ses éléments), ses {@code derived} les champs que le
     * serveur compose d'autres champs ({@code "coachLabel": "{coachLastName} {coachFirstName}"}), et, par chemin
     * (ids en {@code *}) : {@code defaults} les champs d'un nouvel enregistrement que le corps n'a pas, {@code lists}
     * ce que deviennent les listes d'ids d'une requête (voir {@link #storeIdLists}), {@code actions} les champs qu'un
     * POST sur ce chemin met à l'enregistrement ({@code set}, et {@code person} : la personne de l'utilisateur
     * connecté), {@code views} les valeurs de champs des enregistrements de la collection parente que ce chemin rend.
     * </p>
     */
    DocumentStore(final ObjectMapper mapper, final JsonNode seed) {
        this.mapper = mapper;
        this.references = seed.path("standin").path("references");
        this.derived = seed.path("standin").path("derived");
        this.defaults = seed.path("standin").path("defaults");
        this.lists = seed.path("standin").path("lists");
        this.actions = seed.path("standin").path("actions");
        this.views = seed.path("standin").path("views");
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
     * GET : champ binaire d'un enregistrement ({@code image} en base64 avec {@code imageMimeType}), corps binaire,
     * document (tableau filtré par la requête), liste d'une collection, enregistrement, tableau d'un enregistrement
     * ({@code families/1/members}) ou valeurs distinctes d'un champ d'une collection ({@code licences/season-years}
     * → {@code seasonYear}, de la plus grande à la plus petite) ou ceux d'une collection que garde une vue de
     * {@code views} ; 404 si rien n'est rangé là. Les enregistrements rendus sont complétés par {@link #derive}, comme
     * le serveur les joint à la lecture : un nom tiré d'une référence suit ses changements.
     *
     * @param personId personne de l'utilisateur connecté ({@code scope=member})
     */
    synchronized Answer get(final String path, final Map<String, String> query, final String personId) {
        final ObjectNode owner = item(parent(path));
        final JsonNode field = owner == null ? null : owner.get(last(path));
        if (field != null && field.isTextual() && owner.hasNonNull(last(path) + "MimeType")) {
            return new Answer(200, owner.get(last(path) + "MimeType").asText(), Base64.getMimeDecoder().decode(field.asText()));
        }
        final Answer binary = binaries.get(path);
        if (binary != null) {
            return binary;
        }
        final JsonNode doc = documents.get(path);
        if (doc != null) {
            return json(200, filter(path, doc, query, personId));
        }
        final Records viewed = views.has(shape(path)) ? collection(parent(path), false) : null;
        if (viewed != null) {
            final Map<String, String> wanted = new LinkedHashMap<>(query);
            views.get(shape(path)).fields().forEachRemaining(f -> wanted.put(f.getKey(), f.getValue().asText()));
            return json(200, filter(parent(path), viewed.array(), wanted, personId));
        }
        final Records list = collection(path, false);
        if (list != null) {
            return json(200, filter(path, list.array(), query, personId));
        }
        final ObjectNode record = item(path);
        if (record != null) {
            return json(200, derive(record));
        }
        if (elements(path) != null) {
            return json(200, elements(path));
        }
        final Records records = collection(parent(path), false);
        final String name = camel(last(path)).replaceAll("s$", "");
        if (records == null || records.byKey.values().stream().noneMatch(r -> r.has(name))) {
            return Answer.empty(404);
        }
        final List<JsonNode> values = new ArrayList<>();
        filter(parent(path), records.array(), query, personId).forEach(r -> {
            if (r.hasNonNull(name) && !values.contains(r.get(name))) {
                values.add(r.get(name));
            }
        });
        values.sort(Comparator.comparing(JsonNode::asText, Comparator.reverseOrder()));
        return json(200, mapper.createArrayNode().addAll(values));
    }

    /**
     * POST : sur une collection (ou un chemin {@code /api/x} encore vide), range le corps sous l'id suivant, de la
     * saison en cours s'il n'a pas la {@code seasonYear} que portent les autres, complété de ses {@code defaults}, de
     * ses listes d'ids ({@link #storeIdLists}) et par {@link #derive} ; sur un chemin de {@code actions}, met ses champs
     * à l'enregistrement {@code collection/{id}} et le rend ; sur un chemin de {@code lists} sous un enregistrement
     * ({@code competitions/3/registration-sync}), applique ses listes d'ids pour cet enregistrement et rend la requête
     * complétée de ses comptes ;
     * sur {@code collection/{id}/tableau/{clé}}, ajoute au tableau l'élément de cette clé (qui désigne, par
     * {@code references}, un enregistrement d'une autre collection) et le rend ; sur {@code collection/{id}}
     * numérique, range le corps sous cet id ; ailleurs (chemins d'action), note le corps reçu et rend le document
     * rangé à ce chemin, sinon le corps lui-même.
     *
     * @param personId personne de l'utilisateur connecté ({@code person} d'une action)
     */
    synchronized Answer post(final String path, final byte[] body, final String contentType, final String personId) {
        final JsonNode json = readJson(body, contentType);
        final boolean object = json != null && json.isObject();
        final ObjectNode acted = actions.has(shape(path)) ? item(parent(path)) : null;
        if (acted != null) {
            final JsonNode action = actions.get(shape(path));
            acted.setAll(((ObjectNode) action.path("set")).deepCopy());
            if (action.has("person") && personId != null) {
                acted.putObject(action.get("person").asText()).put("id", Long.parseLong(personId));
            }
            return json(200, derive(acted));
        }
        final ObjectNode owner = object && lists.has(shape(path)) ? item(parent(path)) : null;
        if (owner != null) {
            final ObjectNode request = derive((ObjectNode) json);
            storeIdLists(shape(path), request, owner.get("id"));
            return json(200, request);
        }
        final Records list = collection(path, object && isTopLevel(path) && !stored(path));
        if (list != null && object) {
            final ObjectNode record = list.numberElements(list.withNextId((ObjectNode) json));
            if (!record.has(SEASON_YEAR) && list.byKey.values().stream().anyMatch(r -> r.has(SEASON_YEAR))) {
                record.put(SEASON_YEAR, StoreFacts.season(LocalDate.now()));
            }
            applyDefaults(shape(path), record);
            storeIdLists(shape(path), record, record.get("id"));
            return json(201, list.add(derive(record)));
        }
        final ArrayNode elements = elements(parent(path));
        if (elements != null && last(path).matches("\\d+")) {
            final ObjectNode element = object ? (ObjectNode) json : mapper.createObjectNode();
            element.put("id", Long.parseLong(last(path)));
            if (references.has(last(parent(path)))) {
                element.putObject(references.get(last(parent(path))).asText()).put("id", Long.parseLong(last(path)));
            }
            if (indexOf(elements, last(path)) >= 0) {
                elements.remove(indexOf(elements, last(path)));
            }
            elements.add(derive(element));
            return json(201, element);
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
     * PUT : fond le corps sur l'enregistrement {@code collection/{id}} (404 s'il n'existe pas) ou sur l'élément
     * {@code collection/{id}/tableau/{clé}} ; sur {@code collection/{id}/action} ({@code /state}, {@code /content}),
     * fond le corps sur l'enregistrement et le rend entier ; remplace tous ceux d'une collection par un tableau ;
     * range une liste de valeurs (des ids) à ce chemin et répond {@code true} ; sinon range le corps (JSON ou
     * binaire) à ce chemin et le rend.
     */
    synchronized Answer put(final String path, final byte[] body, final String contentType) {
        final JsonNode json = readJson(body, contentType);
        final ObjectNode fields = json != null && json.isObject() ? (ObjectNode) json : mapper.createObjectNode();
        final Records parent = collection(parent(path), false);
        if (parent != null && !stored(path)) {
            final ObjectNode current = parent.find(last(path));
            return current == null ? Answer.empty(404) : json(200, merge(path, current, parent.numberElements(fields)));
        }
        final ArrayNode elements = elements(parent(path));
        if (elements != null) {
            final int at = indexOf(elements, last(path));
            return at < 0 ? Answer.empty(404) : json(200, derive(((ObjectNode) elements.get(at)).setAll(fields)));
        }
        final ObjectNode owner = item(parent(path));
        if (owner != null && json != null && json.isObject() && !stored(path)) {
            return json(200, merge(parent(path), owner, fields));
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
        if (json != null && json.isArray() && (json.isEmpty() || json.get(0).isValueNode())) {
            documents.put(path, json);
            return json(200, BooleanNode.TRUE);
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
        final ArrayNode elements = elements(parent(path));
        if (elements != null && indexOf(elements, last(path)) >= 0) {
            elements.remove(indexOf(elements, last(path)));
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

    /** Copies des enregistrements de la collection, complétés par {@link #derive}, dans leur ordre ; vide sans collection. */
    synchronized List<ObjectNode> records(final String collectionPath) {
        final Records list = collections.get(collectionPath);
        final List<ObjectNode> out = new ArrayList<>();
        if (list != null) {
            list.array().forEach(r -> out.add(((ObjectNode) r).deepCopy()));
        }
        return out;
    }

    /** Range l'enregistrement dans la collection (créée s'il le faut), sous l'id suivant s'il n'en a pas ; rend sa copie. */
    synchronized ObjectNode saveRecord(final String collectionPath, final ObjectNode record) {
        return collection(collectionPath, true).add(derive(record.deepCopy())).deepCopy();
    }

    /** Retire l'enregistrement de cet id de la collection ; {@code false} s'il n'y était pas. */
    synchronized boolean removeRecord(final String collectionPath, final String id) {
        final Records list = collections.get(collectionPath);
        return list != null && list.remove(id);
    }

    /**
     * Fond les champs sur l'enregistrement (son id gardé), les reporte dans les documents rangés sous lui qui les
     * portent, et rend l'enregistrement complété.
     */
    private ObjectNode merge(final String recordPath, final ObjectNode record, final ObjectNode fields) {
        final JsonNode id = record.get("id");
        record.setAll(fields);
        record.set("id", id);
        documents.forEach((docPath, doc) -> fields.fieldNames().forEachRemaining(name -> {
            if (docPath.startsWith(recordPath + "/") && doc.has(name)) {
                ((ObjectNode) doc).set(name, fields.get(name));
            }
        }));
        return derive(record);
    }

    /** Donne à l'enregistrement les champs de {@code defaults} de sa collection qu'il n'a pas. */
    private void applyDefaults(final String path, final ObjectNode record) {
        defaults.path(path).fields().forEachRemaining(f -> {
            if (!record.hasNonNull(f.getKey())) {
                record.set(f.getKey(), f.getValue().deepCopy());
            }
        });
    }

    /**
     * Range à la place des listes d'ids du nouvel enregistrement (ou de la requête d'un POST sur
     * {@code collection/{id}/action}) ce que {@code lists} en dit pour son chemin : {@code numbered} en fait des champs
     * numérotés dans l'ordre ({@code juryPerson1: {id}}, …) ; {@code records} en fait des enregistrements de cette
     * collection ({@code as: {id}}, ou les champs de l'élément s'il est un objet, copies des champs {@code with} de la
     * requête, {@code owner: {id}} ou {@code ownerId} du propriétaire, {@code defaults} de la collection) que reprend
     * aussi son tableau {@code into} ; {@code removes} retire de cette collection les enregistrements de ces ids, ceux
     * dont le champ {@code of} vaut celui de la requête ; {@code count} reçoit le nombre de créés ou de retirés.
     */
    private void storeIdLists(final String path, final ObjectNode record, final JsonNode ownerId) {
        for (final Iterator<Map.Entry<String, JsonNode>> it = lists.path(path).fields(); it.hasNext();) {
            final Map.Entry<String, JsonNode> rule = it.next();
            final JsonNode how = rule.getValue();
            final JsonNode ids = record.remove(rule.getKey());
            if (ids == null || !ids.isArray()) {
                continue;
            }
            if (how.has("removes")) {
                final Records from = collection(how.get("removes").asText(), true);
                final String of = how.path("of").asText();
                int removed = 0;
                for (final JsonNode id : ids) {
                    final ObjectNode gone = from.find(id.asText());
                    if (gone != null && (of.isEmpty() || gone.path(of).equals(record.path(of))) && from.remove(id.asText())) {
                        removed++;
                    }
                }
                if (how.has("count")) {
                    record.put(how.get("count").asText(), removed);
                }
                continue;
            }
            final ArrayNode into = how.has("into") ? record.putArray(how.get("into").asText()) : null;
            for (int i = 0; i < ids.size(); i++) {
                if (how.has("numbered")) {
                    record.putObject(how.get("numbered").asText() + (i + 1)).set("id", ids.get(i));
                    continue;
                }
                final ObjectNode element = ids.get(i).isObject() ? (ObjectNode) ids.get(i) : mapper.createObjectNode();
                if (!ids.get(i).isObject()) {
                    element.putObject(how.path("as").asText()).set("id", ids.get(i));
                }
                how.path("with").forEach(f -> {
                    if (record.has(f.asText())) {
                        element.set(f.asText(), record.get(f.asText()).deepCopy());
                    }
                });
                final String owner = how.path("owner").asText();
                if (owner.endsWith("Id")) {
                    element.set(owner, ownerId);
                } else {
                    element.putObject(owner).set("id", ownerId);
                }
                applyDefaults(how.path("records").asText(), element);
                final ObjectNode stored = collection(how.path("records").asText(), true).add(derive(element));
                if (into != null) {
                    into.add(stored);
                }
            }
            if (how.has("count")) {
                record.put(how.get("count").asText(), ids.size());
            }
        }
    }

    /**
     * Complète l'enregistrement de ce que le serveur tire de ses références : un champ {@code xxxId} ou un objet
     * {@code xxx: {id}} qui désigne un enregistrement de la collection {@code /api/xxxs} (ou de la sorte que nomme
     * {@code references}) donne un champ {@code xxxNom} par valeur simple {@code nom} de celui-ci, et l'objet
     * {@code xxx} rempli de ces valeurs ; les objets de ses tableaux (créneaux d'un cours…) sont complétés de même ;
     * puis les champs composés de {@code derived} dont tous les champs cités sont là.
     */
    private ObjectNode derive(final ObjectNode record) {
        final List<String> names = new ArrayList<>();
        record.fieldNames().forEachRemaining(names::add);
        for (final String name : names) {
            final JsonNode value = record.get(name);
            final boolean byId = name.length() > 2 && name.endsWith("Id") && value.isIntegralNumber();
            final String ref = byId ? name.substring(0, name.length() - 2) : name;
            final JsonNode id = byId ? value : value.path("id");
            final Records list = collections.get(collectionPath(references.path(ref).asText(ref)));
            final ObjectNode target = list == null || !id.isValueNode() ? null : list.find(id.asText());
            if (target == null) {
                continue;
            }
            final ObjectNode link = value.isObject() ? (ObjectNode) value
                    : record.path(ref).isValueNode() ? mapper.createObjectNode() : record.putObject(ref);
            target.fields().forEachRemaining(f -> {
                if (f.getValue().isValueNode()) {
                    record.set(ref + Character.toUpperCase(f.getKey().charAt(0)) + f.getKey().substring(1), f.getValue());
                    link.set(f.getKey(), f.getValue());
                }
            });
        }
        for (final JsonNode value : record) {
            if (value.isArray()) {
                value.forEach(element -> {
                    if (element.isObject()) {
                        derive((ObjectNode) element);
                    }
                });
            }
        }
        for (final Iterator<Map.Entry<String, JsonNode>> it = derived.fields(); it.hasNext();) {
            final Map.Entry<String, JsonNode> rule = it.next();
            final Matcher cited = PLACEHOLDER.matcher(rule.getValue().asText());
            final StringBuilder text = new StringBuilder();
            boolean complete = true;
            while (cited.find()) {
                complete &= record.hasNonNull(cited.group(1));
                cited.appendReplacement(text, Matcher.quoteReplacement(record.path(cited.group(1)).asText()));
            }
            if (complete) {
                record.put(rule.getKey(), cited.appendTail(text).toString());
            }
        }
        return record;
    }

    /** Chemin de la collection d'une sorte d'enregistrement : {@code itemKind} → {@code /api/item-kinds}. */
    private static String collectionPath(final String kind) {
        return "/api/" + kind.replaceAll("([a-z0-9])([A-Z])", "$1-$2").toLowerCase().replaceAll("y$", "ie") + "s";
    }

    /** {@code season-years} → {@code seasonYears}. */
    private static String camel(final String kebab) {
        return Pattern.compile("-([a-z])").matcher(kebab).replaceAll(m -> m.group(1).toUpperCase());
    }

    /**
     * Tableau {@code tableau} de l'enregistrement que désigne {@code collection/{id}/tableau} (créé vide s'il manque et
     * que {@code references} le nomme), ou {@code null}.
     */
    private ArrayNode elements(final String path) {
        final ObjectNode owner = item(parent(path));
        if (owner != null && !owner.has(last(path)) && references.has(last(path))) {
            return owner.putArray(last(path));
        }
        final JsonNode field = owner == null ? null : owner.get(last(path));
        return field != null && field.isArray() ? (ArrayNode) field : null;
    }

    private static int indexOf(final ArrayNode elements, final String key) {
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).path("id").asText().equals(key)) {
                return i;
            }
        }
        return -1;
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
        final int slash = path == null ? -1 : path.lastIndexOf('/');
        return slash <= 0 ? null : path.substring(0, slash);
    }

    private static String last(final String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Garde d'un tableau d'objets ceux dont les champs nommés par la requête valent ce qu'elle demande.
     * Un paramètre qu'aucun élément ne porte est ignoré ; {@code clubId=5} lit {@code clubId} ou {@code club.id}.
     * {@code scope=member} garde ce qui est à la personne de l'utilisateur ({@code personId}, {@code person.id}, ou
     * l'{@code id} dans la collection des personnes) ; {@code from} / {@code to} gardent ce dont les dates
     * ({@code startDate}, {@code endDate}) rencontrent cet intervalle.
     */
    private JsonNode filter(final String path, final JsonNode doc, final Map<String, String> query, final String personId) {
        if (!doc.isArray() || query.isEmpty()) {
            return doc;
        }
        final List<JsonNode> kept = new ArrayList<>();
        doc.forEach(kept::add);
        for (final Map.Entry<String, String> param : query.entrySet()) {
            final String name = param.getKey();
            final String wanted = param.getValue();
            if ("scope".equals(name) && "member".equals(wanted)) {
                final String owner = path.equals(collectionPath("person")) ? "id" : "personId";
                kept.removeIf(n -> field(n, owner) == null || !field(n, owner).asText().equals(personId));
            } else if ("from".equals(name) || "to".equals(name)) {
                kept.removeIf(n -> n.has("startDate") && ("from".equals(name)
                        ? n.path("endDate").asText(n.path("startDate").asText()).compareTo(wanted) < 0
                        : n.path("startDate").asText().compareTo(wanted) > 0));
            } else if (kept.stream().anyMatch(n -> field(n, name) != null)) {
                kept.removeIf(n -> {
                    final JsonNode value = field(n, name);
                    return value == null || value.isNull() || !value.asText().equals(wanted);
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

        /**
         * Donne aux éléments sans id d'un tableau de l'enregistrement (créneau d'un cours, option d'une catégorie…)
         * l'id suivant de ce tableau dans la collection, quand ses éléments en portent un.
         */
        ObjectNode numberElements(final ObjectNode record) {
            record.fields().forEachRemaining(field -> {
                final List<JsonNode> all = new ArrayList<>();
                byKey.values().forEach(r -> r.path(field.getKey()).forEach(all::add));
                field.getValue().forEach(all::add);
                if (field.getValue().isArray() && all.stream().anyMatch(e -> e.hasNonNull("id"))) {
                    long next = all.stream().mapToLong(e -> e.path("id").asLong()).max().orElse(0) + 1;
                    for (final JsonNode element : field.getValue()) {
                        if (element.isObject() && !element.hasNonNull("id")) {
                            ((ObjectNode) element).put("id", next++);
                        }
                    }
                }
            });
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

        /** Les enregistrements, complétés par {@link #derive} comme tout enregistrement rendu. */
        ArrayNode array() {
            final ArrayNode out = mapper.createArrayNode();
            byKey.values().forEach(record -> out.add(derive(record)));
            return out;
        }
    }
}
