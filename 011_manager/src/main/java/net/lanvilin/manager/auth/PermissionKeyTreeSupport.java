/*
 * Turns permission keys into flat display rows for a two-column picker of available and selected
 * keys. buildGroups merges catalog and selected keys case-insensitively, puts activity-format keys
 * in buckets by group and sets legacy keys apart. It builds one PermissionTreeGroup per group in
 * case-insensitive order, with the legacy group last. Nesting is carried only by each row's
 * treeDepth and its position in the list. filterRowsForColumn and hasVisibleLeafInSection rely on
 * that order to keep a header only when some leaf in its section belongs to the column. Labels
 * come from a PermissionDisplayLabels, with identityFrench as the default.
 */
package net.lanvilin.manager.auth;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Hiérarchie dendrogramme des clés de permission.
 * Structure : groupe → Activité → Opération (create/read…) → Champ → Droit.
 */
public final class PermissionKeyTreeSupport {

    private PermissionKeyTreeSupport() {
    }

    /**
     * Depths used by toActivityGroup: ROOT_HEADER 0, PATH_HEADER 1 (activity), PERMISSION_HEADER
     * 2, FIELD_HEADER 3, and LEAF 2, 3 or 4. In the legacy group the root is at -1 and its leaves
     * are at 0.
     */
    public enum RowKind {
        ROOT_HEADER,
        PATH_HEADER,
        FIELD_HEADER,
        PERMISSION_HEADER,
        LEAF
    }

    /**
     * Une ligne de dendrogramme — en-têtes et feuilles sélectionnables.
     */
    public record PermissionTreeRow(
            RowKind kind,
            String permissionKey,
            String label,
            String rootLabel,
            int treeDepth,
            boolean italic
    ) {
        public boolean isLeaf() {
            return kind == RowKind.LEAF;
        }

        public boolean rootHeader() {
            return kind == RowKind.ROOT_HEADER;
        }

        public boolean pathHeader() {
            return kind == RowKind.PATH_HEADER;
        }

        public boolean fieldHeader() {
            return kind == RowKind.FIELD_HEADER;
        }

        public boolean permissionHeader() {
            return kind == RowKind.PERMISSION_HEADER;
        }

        public boolean leaf() {
            return kind == RowKind.LEAF;
        }

        /**
         * Every kind except LEAF counts as a header, and headers are what end a section in
         * hasVisibleLeafInSection.
         */
        public boolean isHeader() {
            return !isLeaf();
        }
    }

    public record PermissionTreeGroup(
            String rootLabel,
            List<PermissionTreeRow> rows,
            List<PermissionTreeRow> availableRows,
            List<PermissionTreeRow> selectedRows
    ) {
        /**
         * Each list is copied into an unmodifiable list, and null becomes empty, so callers can't
         * alter a group after it is built.
         */
        public PermissionTreeGroup {
            rows = rows != null ? List.copyOf(rows) : List.of();
            availableRows = availableRows != null ? List.copyOf(availableRows) : List.of();
            selectedRows = selectedRows != null ? List.copyOf(selectedRows) : List.of();
        }

        /**
         * Both column lists are derived from the same rows and selection, so every row of a group
         * appears in availableRows, selectedRows or both.
         */
        static PermissionTreeGroup of(String rootLabel, List<PermissionTreeRow> rows, Collection<String> selectedKeys) {
            return new PermissionTreeGroup(
                    rootLabel,
                    rows,
                    PermissionKeyTreeSupport.filterRowsForColumn(rows, selectedKeys, true),
                    PermissionKeyTreeSupport.filterRowsForColumn(rows, selectedKeys, false)
            );
        }
    }

    public static List<PermissionTreeGroup> buildGroups(Collection<String> catalogKeys, Collection<String> selectedKeys) {
        return buildGroups(catalogKeys, selectedKeys, PermissionDisplayLabels.identityFrench());
    }

    public static List<PermissionTreeGroup> buildGroups(
            Collection<String> catalogKeys,
            Collection<String> selectedKeys,
            PermissionDisplayLabels labels
    ) {
        PermissionDisplayLabels display = labels != null ? labels : PermissionDisplayLabels.identityFrench();
        // A case-insensitive TreeSet drops keys that differ only in case. The first spelling added
        // is kept, so a catalog key wins over a selected key.
        Set<String> merged = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        if (catalogKeys != null) {
            merged.addAll(catalogKeys);
        }
        if (selectedKeys != null) {
            merged.addAll(selectedKeys);
        }
        // With no keys at all the result is an empty list rather than groups with no rows.
        if (merged.isEmpty()) {
            return List.of();
        }

        Map<String, List<String>> byRoot = new LinkedHashMap<>();
        List<String> legacy = new ArrayList<>();
        for (String key : merged) {
            if (key == null || key.isBlank()) {
                continue;
            }
            PermissionKeyFormat.Parsed parsed = PermissionKeyFormat.parse(key.trim());
            if (parsed.isActivityFormat()) {
                // Keys are stored trimmed and grouped by the exact group text of the parse.
                byRoot.computeIfAbsent(parsed.activityGroup(), ignored -> new ArrayList<>())
                        .add(key.trim());
            } else {
                legacy.add(key.trim());
            }
        }

        List<PermissionTreeGroup> groups = new ArrayList<>();
        // Activity groups are emitted in case-insensitive order of their group name, whatever the
        // insertion order.
        byRoot.entrySet().stream()
                .sorted(Map.Entry.comparingByKey(String.CASE_INSENSITIVE_ORDER))
                .forEach(e -> groups.add(toActivityGroup(e.getKey(), e.getValue(), selectedKeys, display)));

        // Legacy keys always form one trailing group, and it is added only when such keys exist.
        if (!legacy.isEmpty()) {
            groups.add(toLegacyGroup(legacy, selectedKeys, display));
        }
        return List.copyOf(groups);
    }

    /** Lignes pour une colonne (disponibles = non cochées ; sélectionnées = cochées). */
    public static List<PermissionTreeRow> filterRowsForColumn(
            List<PermissionTreeRow> rows,
            Collection<String> selectedKeys,
            boolean availableColumn
    ) {
        // Leaves go by their selection state, and a header stays only if its section has a
        // matching leaf. If activity "member" has read selected and update not, its header shows
        // in both columns, read only under selected and update only under available.
        if (rows == null || rows.isEmpty()) {
            return List.of();
        }
        // The lookup ignores case and trims, so a selected "CLUB:M:READ" marks the leaf
        // "club:m:read" as selected.
        Set<String> selected = selectedLookup(selectedKeys);
        List<PermissionTreeRow> out = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            PermissionTreeRow row = rows.get(i);
            if (row.isLeaf()) {
                String key = row.permissionKey();
                boolean isSelected = isSelectedKey(selected, key);
                if (availableColumn ? !isSelected : isSelected) {
                    out.add(row);
                }
            } else if (hasVisibleLeafInSection(rows, i, selected, availableColumn)) {
                out.add(row);
            }
        }
        return out;
    }

    private static Set<String> selectedLookup(Collection<String> selectedKeys) {
        if (selectedKeys == null || selectedKeys.isEmpty()) {
            return Set.of();
        }
        Set<String> lookup = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (String key : selectedKeys) {
            if (key != null && !key.isBlank()) {
                lookup.add(key.trim());
            }
        }
        return lookup;
    }

    private static boolean isSelectedKey(Set<String> selectedLookup, String permissionKey) {
        return permissionKey != null && !permissionKey.isBlank() && selectedLookup.contains(permissionKey.trim());
    }

    private static PermissionTreeGroup toActivityGroup(
            String rootLabel,
            List<String> keys,
            Collection<String> selectedKeys,
            PermissionDisplayLabels labels
    ) {
        // This sort orders the list owned by buildGroups in place. Activities and operations then
        // appear in the order they are first met in the sorted keys.
        keys.sort(String.CASE_INSENSITIVE_ORDER);
        List<PermissionTreeRow> rows = new ArrayList<>();
        rows.add(new PermissionTreeRow(RowKind.ROOT_HEADER, null, labels.group(rootLabel), rootLabel, 0, false));

        Map<String, List<PermissionKeyFormat.Parsed>> byActivity = new LinkedHashMap<>();
        for (String key : keys) {
            PermissionKeyFormat.Parsed p = PermissionKeyFormat.parse(key);
            if (!p.isActivityFormat()) {
                continue;
            }
            byActivity.computeIfAbsent(p.activity(), ignored -> new ArrayList<>()).add(p);
        }

        for (var activityEntry : byActivity.entrySet()) {
            String activity = activityEntry.getKey();
            rows.add(new PermissionTreeRow(RowKind.PATH_HEADER, null, labels.activity(activity), rootLabel, 1, false));
            Map<String, List<PermissionKeyFormat.Parsed>> byOperation = new LinkedHashMap<>();
            for (PermissionKeyFormat.Parsed p : activityEntry.getValue()) {
                byOperation.computeIfAbsent(p.operation(), ignored -> new ArrayList<>()).add(p);
            }
            for (var opEntry : byOperation.values()) {
                // Only when some key of this operation has both a field and an explicit grant does
                // the operation get its own header. "club:m:read.email" without a grant still lays
                // out flat at depth 2.
                boolean fieldGrants = opEntry.stream().anyMatch(p -> p.isFieldRestriction() && p.fieldGrant() != null);
                if (!fieldGrants) {
                    for (PermissionKeyFormat.Parsed p : opEntry) {
                        rows.add(new PermissionTreeRow(RowKind.LEAF, p.rawKey(),
                                labels.leaf(p.activity(), p.operation(), p.fieldLabel(), p.fieldGrant()),
                                rootLabel, 2, false));
                    }
                    continue;
                }

                // Example: "club:m:read" and "club:m:read.email:=false" sort in that order and
                // give a permission header read at 2, a leaf at 3, a field header email at 3 and
                // the field leaf at 4. opEntry is never empty, because each list is created and
                // then filled at once.
                rows.add(new PermissionTreeRow(RowKind.PERMISSION_HEADER, null,
                        labels.operation(opEntry.getFirst().operation()), rootLabel, 2, false));
                for (PermissionKeyFormat.Parsed p : opEntry) {
                    if (p.isFieldRestriction()) {
                        rows.add(new PermissionTreeRow(RowKind.FIELD_HEADER, null,
                                labels.field(p.activity(), p.fieldLabel()), rootLabel, 3, true));
                        rows.add(new PermissionTreeRow(RowKind.LEAF, p.rawKey(),
                                labels.leaf(p.activity(), p.operation(), p.fieldLabel(), p.fieldGrant()),
                                rootLabel, 4, false));
                    } else {
                        rows.add(new PermissionTreeRow(RowKind.LEAF, p.rawKey(),
                                labels.leaf(p.activity(), p.operation(), p.fieldLabel(), p.fieldGrant()),
                                rootLabel, 3, false));
                    }
                }
            }
        }
        return PermissionTreeGroup.of(rootLabel, rows, selectedKeys);
    }

    private static PermissionTreeGroup toLegacyGroup(
            List<String> keys,
            Collection<String> selectedKeys,
            PermissionDisplayLabels labels
    ) {
        keys.sort(String.CASE_INSENSITIVE_ORDER);
        String otherLabel = labels.otherGroup();
        List<PermissionTreeRow> rows = new ArrayList<>();
        // The root sits at -1 and the leaves at 0, so no later header can end its section and it
        // is shown whenever any leaf is. The rootLabel stays "Autres", while the shown label comes
        // from otherGroup.
        rows.add(new PermissionTreeRow(RowKind.ROOT_HEADER, null, otherLabel, "Autres", -1, false));
        for (String key : keys) {
            rows.add(new PermissionTreeRow(RowKind.LEAF, key, labels.legacy(key), "Autres", 0, false));
        }
        return PermissionTreeGroup.of("Autres", rows, selectedKeys);
    }

    /** Une section reste affichée si au moins une feuille correspond à la colonne. */
    private static boolean hasVisibleLeafInSection(
            List<PermissionTreeRow> rows,
            int headerIndex,
            Set<String> selected,
            boolean availableColumn
    ) {
        // A section runs from the header to the next header at the same depth or shallower. Leaves
        // never end it, and only leaves are tested against the column.
        PermissionTreeRow header = rows.get(headerIndex);
        int headerDepth = header.treeDepth();
        for (int j = headerIndex + 1; j < rows.size(); j++) {
            PermissionTreeRow row = rows.get(j);
            if (row.isHeader() && row.treeDepth() <= headerDepth) {
                break;
            }
            if (row.isLeaf()) {
                boolean isSelected = isSelectedKey(selected, row.permissionKey());
                if (availableColumn ? !isSelected : isSelected) {
                    return true;
                }
            }
        }
        return false;
    }
}
