/*
 * Row kinds for a grouped dual list: category headers, gender headers beneath them, and leaves
 * that wrap an item. treeDepth gives each row's indentation level, fixed at 0 and 1 for the
 * headers and stored per leaf.
 */
package net.lanvilin.manager.client.common.ui.widget;

/** Une ligne affichée dans le sélecteur deux listes. */
public sealed interface DualListRow permits
        DualListRow.CategoryHeader,
        DualListRow.GenderHeader,
        DualListRow.Leaf {

    String categoryLabel();

    String label();

    default int treeDepth() {
        return switch (this) {
            case CategoryHeader ignored -> 0;
            case GenderHeader ignored -> 1;
            case Leaf<?> leaf -> leaf.displayDepth();
        };
    }

    record CategoryHeader(String categoryLabel, String label) implements DualListRow {
    }

    /** Regroupement par genre (sous une catégorie). */
    record GenderHeader(String categoryLabel, String label) implements DualListRow {
    }

    record Leaf<T>(String categoryLabel, T item, String label, int displayDepth) implements DualListRow {
        /**
         * Defaults the leaf's depth to 1, the same level as a gender header.
         */
        public Leaf(String categoryLabel, T item, String label) {
            this(categoryLabel, item, label, 1);
        }
    }
}
