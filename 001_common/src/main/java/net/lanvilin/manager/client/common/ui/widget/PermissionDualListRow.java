/*
 * Models the kinds of line in the permission tree picker as a closed set of records. Each carries
 * its root group label, display text and indent depth, and only Leaf also carries the permission
 * key it stands for.
 */
package net.lanvilin.manager.client.common.ui.widget;

public sealed interface PermissionDualListRow
        permits PermissionDualListRow.RootHeader,
        PermissionDualListRow.PathHeader,
        PermissionDualListRow.PermissionHeader,
        PermissionDualListRow.FieldHeader,
        PermissionDualListRow.Leaf {

    String rootLabel();

    String label();

    int treeDepth();

    /**
     * Field headers are the only kind shown in italics.
     */
    default boolean italic() {
        return this instanceof FieldHeader;
    }

    record RootHeader(String rootLabel, String label, int treeDepth) implements PermissionDualListRow {
        /**
         * Shorthand for a root header at depth 0.
         */
        public RootHeader(final String rootLabel, final String label) {
            this(rootLabel, label, 0);
        }
    }

    record PathHeader(String rootLabel, String label, int treeDepth) implements PermissionDualListRow {
    }

    record PermissionHeader(String rootLabel, String label, int treeDepth) implements PermissionDualListRow {
    }

    record FieldHeader(String rootLabel, String label, int treeDepth) implements PermissionDualListRow {
    }

    record Leaf(String rootLabel, String permissionKey, String label, int treeDepth) implements PermissionDualListRow {
    }
}
