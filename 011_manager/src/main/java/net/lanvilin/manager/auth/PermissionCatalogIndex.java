/*
 * Parses the authorisation catalogue YAML into an index that no method changes after construction.
 * Loading collects known keys from the _app, Style, workflow and permissions sections and turns
 * each permission entry into a PermissionCatalogEntry. It then inverts their migrateFrom lists
 * into a legacy-to-new map per scope. Query methods scan the entries in file order, so when
 * several entries match, the one listed first wins. Missing sections contribute nothing.
 */
package net.lanvilin.manager.auth;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

/**
 * Index en mémoire du catalogue YAML.
 */
public final class PermissionCatalogIndex {

    /**
     * Case-insensitive: contains finds a key in any letter case, unlike the legacy map and entry
     * lookups.
     */
    private final Set<String> allKeys;
    private final Set<String> legacyKeys;
    private final List<PermissionCatalogEntry> entries;
    /**
     * Maps a legacy key to a scope level to a new key; for each pair, the first entry in file
     * order wins.
     */
    private final Map<String, Map<String, String>> legacyToNewByScope;

    private PermissionCatalogIndex(
            Set<String> allKeys,
            Set<String> legacyKeys,
            List<PermissionCatalogEntry> entries,
            Map<String, Map<String, String>> legacyToNewByScope
    ) {
        this.allKeys = allKeys;
        this.legacyKeys = legacyKeys;
        this.entries = entries;
        this.legacyToNewByScope = legacyToNewByScope;
    }

    public static PermissionCatalogIndex loadFromClasspath() throws IOException {
        // try-with-resources closes the stream even when parsing throws.
        try (InputStream in = PermissionCatalogIndex.class.getResourceAsStream("/authorization-catalog.yaml")) {
            if (in == null) {
                throw new IllegalStateException("Missing classpath resource /authorization-catalog.yaml");
            }
            return loadFromInputStream(in);
        }
    }

    public static PermissionCatalogIndex loadFromInputStream(InputStream in) throws IOException {
        ObjectMapper yaml = new ObjectMapper(new YAMLFactory());
        JsonNode root = yaml.readTree(in);
        // Keys that differ only in case collapse into the first one added.
        Set<String> keys = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        // path() yields a missing node rather than null for absent sections, so a collector just
        // sees a non-array and adds nothing.
        collectAppKeys(root.path("_app").path("entries"), keys);
        collectStyleKeys(root.path("Style").path("entries"), keys);
        collectWorkflowKeys(root.path("workflow").path("entries"), keys);
        List<PermissionCatalogEntry> permissionEntries = new ArrayList<>();
        JsonNode permEntries = root.path("permissions").path("entries");
        if (permEntries.isArray()) {
            for (JsonNode n : permEntries) {
                String key = text(n, "key");
                if (key == null || key.isBlank()) {
                    continue;
                }
                keys.add(key.trim());
                permissionEntries.add(toEntry(n, key.trim()));
            }
        }
        var legacyMap = buildLegacyMap(permissionEntries);
        var legacyOnly = new HashSet<>(legacyMap.keySet());
        return new PermissionCatalogIndex(
                Collections.unmodifiableSet(keys),
                Collections.unmodifiableSet(legacyOnly),
                List.copyOf(permissionEntries),
                legacyMap);
    }

    public Set<String> allKeys() {
        return allKeys;
    }

    /** Clés activables (hors workflow) applicables au niveau de scope du mandat. */
    public Set<String> activityKeysForScope(String scopeLevel) {
        if (scopeLevel == null) {
            return Set.of();
        }
        // Only permissions-section entries are scanned, so app, style and workflow keys never
        // appear. Each call returns a new set.
        var scoped = new LinkedHashSet<String>();
        for (var entry : entries) {
            if (entry.appliesToScope(scopeLevel)) {
                scoped.add(entry.key());
            }
        }
        return scoped;
    }

    /** Résout la clé catalogue pour une action CRUD sur un modèle. */
    public Optional<String> resolveKey(String crudModel, String operation, String scopeLevel) {
        if (crudModel == null || operation == null || scopeLevel == null) {
            return Optional.empty();
        }
        // Only the requested operation is lower-cased; crudModel and scopeLevel must match
        // exactly, and field-level entries are skipped. Example: a request for model M, operation
        // "READ" and scope CLUB matches the first field-less entry bound to M with operation
        // "read" whose scopes contain CLUB.
        var op = operation.toLowerCase(Locale.ROOT);
        for (var entry : entries) {
            if (crudModel.equals(entry.crudModel())
                    && op.equals(entry.operation())
                    && entry.field() == null
                    && entry.appliesToScope(scopeLevel)) {
                return Optional.of(entry.key());
            }
        }
        return Optional.empty();
    }

    /** Toutes les clés read applicables pour un modèle (filtrage liste). */
    public List<String> resolveReadKeysForModel(String crudModel) {
        if (crudModel == null) {
            return List.of();
        }
        // No scope filter is applied and nothing is lower-cased. Every field-less entry of the
        // model with operation exactly "read" is listed in file order, so one model can yield
        // several keys.
        return entries.stream()
                .filter(e -> crudModel.equals(e.crudModel()))
                .filter(e -> "read".equals(e.operation()))
                .filter(e -> e.field() == null)
                .map(PermissionCatalogEntry::key)
                .toList();
    }

    public Optional<String> legacyToNew(String legacyKey, String scopeLevel) {
        if (legacyKey == null || scopeLevel == null) {
            return Optional.empty();
        }
        // The legacy key is trimmed to match how the map was built, but the scope is looked up as
        // given.
        var byScope = legacyToNewByScope.get(legacyKey.trim());
        if (byScope == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(byScope.get(scopeLevel));
    }

    public List<PermissionCatalogEntry> entries() {
        return entries;
    }

    private static PermissionCatalogEntry toEntry(JsonNode n, String key) {
        Set<String> scopes = new LinkedHashSet<>();
        JsonNode scopesNode = n.get("scopes");
        // An absent or non-array scopes field gives an empty set, so the entry applies to no scope
        // at all.
        if (scopesNode != null && scopesNode.isArray()) {
            for (JsonNode s : scopesNode) {
                scopes.add(s.asText());
            }
        }
        // Without a bind node, crudModel, operation and field are all null, so resolveKey and
        // resolveReadKeysForModel never match the entry.
        JsonNode bind = n.path("bind");
        String crudModel = text(bind, "crudModel");
        String operation = text(bind, "operation");
        String field = text(bind, "field");
        List<String> migrateFrom = new ArrayList<>();
        JsonNode mf = n.get("migrateFrom");
        if (mf != null && mf.isArray()) {
            for (JsonNode m : mf) {
                migrateFrom.add(m.asText());
            }
        }
        return new PermissionCatalogEntry(
                key,
                Set.copyOf(scopes),
                crudModel,
                operation,
                field,
                List.copyOf(migrateFrom));
    }

    private static Map<String, Map<String, String>> buildLegacyMap(List<PermissionCatalogEntry> entries) {
        Map<String, Map<String, String>> map = new HashMap<>();
        for (var entry : entries) {
            if (entry.migrateFrom() == null) {
                continue;
            }
            for (String legacy : entry.migrateFrom()) {
                if (legacy == null || legacy.isBlank()) {
                    continue;
                }
                // Example: entry K with migrateFrom [L] and scopes [CLUB, LEAGUE] maps L to K for
                // both scopes. A later entry also listing L for CLUB is ignored there by
                // putIfAbsent. An entry with no scopes registers none of its legacy keys.
                for (String scope : entry.scopes()) {
                    map.computeIfAbsent(legacy.trim(), ignored -> new HashMap<>())
                            .putIfAbsent(scope, entry.key());
                }
            }
        }
        return map;
    }

    private static void collectAppKeys(JsonNode entries, Set<String> keys) {
        if (!entries.isArray()) {
            return;
        }
        for (JsonNode n : entries) {
            String k = text(n, "key");
            if (k != null && !k.isBlank()) {
                keys.add(k.trim());
            }
        }
    }

    private static void collectStyleKeys(JsonNode entries, Set<String> keys) {
        collectAppKeys(entries, keys);
    }

    private static void collectWorkflowKeys(JsonNode entries, Set<String> keys) {
        if (!entries.isArray()) {
            return;
        }
        for (JsonNode w : entries) {
            String id = text(w, "id");
            if (id != null && !id.isBlank()) {
                // Workflow ids are turned into keys by LanvilinPermission.workflowKey rather than
                // used verbatim.
                keys.add(LanvilinPermission.workflowKey(id.trim()));
            }
        }
    }

    /**
     * Returns null when the node is absent or missing, or when the field is absent or JSON null;
     * any other value comes back through asText.
     */
    private static String text(JsonNode n, String field) {
        if (n == null || n.isMissingNode()) {
            return null;
        }
        JsonNode v = n.get(field);
        return v == null || v.isNull() ? null : v.asText();
    }
}
