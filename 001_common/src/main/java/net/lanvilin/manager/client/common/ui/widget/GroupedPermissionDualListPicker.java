/*
 * Provides a two-column picker for permission keys: the left list shows catalog leaves that are
 * not granted, the right list shows granted ones, and each side also shows the header rows above
 * its leaves. The caller's selectedKeys list is the single source of truth, and the picker edits
 * it in place. After any change, rebuildLists recomputes both row lists from catalogRows. The
 * search text narrows the left list only, and the list heights follow the row counts within fixed
 * bounds. The syncing flag stops the picker's own edits from setting off the rebuild listener on
 * selectedKeys a second time.
 */
package net.lanvilin.manager.client.common.ui.widget;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * Dual-list with tree headers, local search, and bidirectional transfer.
 */
public final class GroupedPermissionDualListPicker extends VBox {

    /**
     * Layout constants for syncListHeights: the preferred list height is the row count times
     * ROW_HEIGHT plus LIST_CHROME.
     */
    private static final double ROW_HEIGHT = 24;
    private static final double LIST_CHROME = 6;
    private static final int DEFAULT_MIN_ROWS = 4;
    private static final int DEFAULT_MAX_ROWS = 12;
    private static final String DEFAULT_SEARCH_PROMPT = "Filtrer\u2026";

    /**
     * The caller's list is held as given, not copied, so edits made here are visible outside, and
     * outside edits trigger a rebuild through bindSelectionSync.
     */
    private final ObservableList<String> selectedKeys;
    private final ListView<PermissionDualListRow> availableList = new ListView<>();
    private final ListView<PermissionDualListRow> selectedList = new ListView<>();

    private final ObservableList<PermissionDualListRow> availableRows = FXCollections.observableArrayList();
    private final ObservableList<PermissionDualListRow> selectedRows = FXCollections.observableArrayList();
    /**
     * Wraps availableRows and is the backing list of availableList, so the search predicate hides
     * rows without removing them from availableRows.
     */
    private final FilteredList<PermissionDualListRow> filteredAvailable;

    private final TextField searchField = new TextField();
    private final Button moveOneRight = transferButton("\u203A", "Ajouter la sélection");
    private final Button moveAllRight = transferButton("\u00BB", "Tout ajouter");
    private final Button moveOneLeft = transferButton("\u2039", "Retirer la sélection");
    private final Button moveAllLeft = transferButton("\u00AB", "Tout retirer");

    /**
     * Kept in tree order, with each header placed before its deeper rows, because the filters and
     * leavesForHeader read depth relationships from list position; it stays empty until
     * setCatalogRows is called.
     */
    private List<PermissionDualListRow> catalogRows = List.of();
    private int minVisibleRows = DEFAULT_MIN_ROWS;
    private int maxVisibleRows = DEFAULT_MAX_ROWS;
    /**
     * True while this class mutates selectedKeys or rebuilds rows, so the selectedKeys listener
     * skips its rebuild and each action rebuilds exactly once itself.
     */
    private boolean syncing;

    public GroupedPermissionDualListPicker(ObservableList<String> selectedKeys) {
        super(8);
        this.selectedKeys = selectedKeys;
        this.filteredAvailable = new FilteredList<>(availableRows, row -> true);
        getStyleClass().add("audience-dual-list");
        buildUi();
        bindSelectionSync();
    }

    public ObservableList<String> selectedKeys() {
        return selectedKeys;
    }

    public void setCatalogRows(List<PermissionDualListRow> rows) {
        // A null argument clears the catalog; List.copyOf also rejects null elements and isolates
        // the picker from later changes to the caller's list.
        this.catalogRows = rows != null ? List.copyOf(rows) : List.of();
        rebuildLists();
    }

    public void setMaxVisibleRows(int maxVisibleRows) {
        // Clamped to at least 1. Because syncListHeights applies this cap after the minimum, a
        // value below minVisibleRows wins: with 2, a list holding 10 rows is still sized to 2
        // rows.
        this.maxVisibleRows = Math.max(1, maxVisibleRows);
        syncListHeights();
    }

    private void buildUi() {
        searchField.setPromptText(DEFAULT_SEARCH_PROMPT);
        searchField.getStyleClass().addAll("modern-field", "audience-dual-list__search");
        searchField.textProperty().addListener((obs, prev, text) -> applySearchFilter(text));
        HBox.setHgrow(searchField, Priority.ALWAYS);

        wireListView(availableList, false);
        wireListView(selectedList, true);
        availableList.setOnMouseClicked(e -> {
            if (e.getButton() == MouseButton.PRIMARY && e.getClickCount() == 2) {
                // The selected item may be a header, in which case every leaf under it is granted.
                moveSelectionToSelected(availableList.getSelectionModel().getSelectedItem());
            }
        });
        selectedList.setOnMouseClicked(e -> {
            if (e.getButton() == MouseButton.PRIMARY && e.getClickCount() == 2) {
                moveSelectionFromSelected(selectedList.getSelectionModel().getSelectedItem());
            }
        });

        moveOneRight.setOnAction(e -> moveSelectionToSelected(availableList.getSelectionModel().getSelectedItem()));
        // Only leaves that pass the current search are moved, not the whole available list.
        moveAllRight.setOnAction(e -> moveAllFilteredToSelected());
        moveOneLeft.setOnAction(e -> moveSelectionFromSelected(selectedList.getSelectionModel().getSelectedItem()));
        moveAllLeft.setOnAction(e -> moveAllToAvailable());

        StackPane leftColumn = insetListColumn(availableList, "Disponibles");
        StackPane rightColumn = insetListColumn(selectedList, "Accordées");
        HBox.setHgrow(leftColumn, Priority.ALWAYS);
        HBox.setHgrow(rightColumn, Priority.ALWAYS);

        VBox transferButtons = new VBox(6, moveOneRight, moveAllRight, moveOneLeft, moveAllLeft);
        transferButtons.getStyleClass().add("audience-dual-list__buttons");
        transferButtons.setAlignment(Pos.CENTER);

        HBox headerRow = new HBox(12, searchField);
        headerRow.getStyleClass().add("audience-dual-list__header");
        headerRow.setAlignment(Pos.CENTER_LEFT);

        HBox listsRow = new HBox(8, leftColumn, transferButtons, rightColumn);
        listsRow.getStyleClass().add("audience-dual-list__row");
        listsRow.setAlignment(Pos.CENTER_LEFT);

        getChildren().addAll(headerRow, listsRow);
        setFillWidth(true);
    }

    private void wireListView(ListView<PermissionDualListRow> listView, boolean selectedColumn) {
        listView.getStyleClass().add("audience-dual-list__list");
        // Cells are reused for different rows, so all styling is applied in updateItem rather than
        // once when the cell is created.
        listView.setCellFactory(ignored -> new ListCell<>() {
            @Override
            protected void updateItem(PermissionDualListRow row, boolean empty) {
                super.updateItem(row, empty);
                applyCellStyle(this, row, empty, selectedColumn);
            }
        });
    }

    private static void applyCellStyle(
            ListCell<PermissionDualListRow> cell,
            PermissionDualListRow row,
            boolean empty,
            boolean selectedColumn
    ) {
        // Style classes from the row this cell showed before are removed first, so a reused cell
        // does not keep a header or depth look.
        cell.getStyleClass().remove("audience-dual-list__group-header");
        cell.getStyleClass().remove("permission-dual-list__field-header");
        cell.getStyleClass().removeAll(
                "audience-dual-list__depth-1",
                "audience-dual-list__depth-2",
                "audience-dual-list__depth-3"
        );
        if (empty || row == null) {
            cell.setText("");
            cell.setTooltip(null);
            return;
        }
        cell.setText(row.label());
        if (row instanceof PermissionDualListRow.Leaf leaf) {
            // Leaves show their permission key as a tooltip; headers get none.
            cell.setTooltip(new javafx.scene.control.Tooltip(leaf.permissionKey()));
        } else {
            cell.setTooltip(null);
        }
        int depth = row.treeDepth();
        if (depth > 0) {
            // Depth is capped at 3 for styling, so a row at depth 5 gets the depth-3 class and
            // depth 0 gets no depth class.
            cell.getStyleClass().add("audience-dual-list__depth-" + Math.min(depth, 3));
        }
        if (row instanceof PermissionDualListRow.RootHeader
                || row instanceof PermissionDualListRow.PathHeader
                || row instanceof PermissionDualListRow.PermissionHeader) {
            cell.getStyleClass().add("audience-dual-list__group-header");
        }
        if (row instanceof PermissionDualListRow.FieldHeader) {
            cell.getStyleClass().addAll("audience-dual-list__group-header", "permission-dual-list__field-header");
        }
        if (selectedColumn && row instanceof PermissionDualListRow.Leaf leaf) {
            cell.getStyleClass().remove("dual-list-row--persisted");
        }
    }

    private void bindSelectionSync() {
        selectedKeys.addListener((javafx.collections.ListChangeListener<String>) change -> {
            if (!syncing) {
                // Only changes made outside the picker reach this rebuild, because every internal
                // mutation sets syncing first.
                rebuildLists();
            }
        });
        availableRows.addListener((javafx.collections.ListChangeListener<PermissionDualListRow>) change -> syncListHeights());
        selectedRows.addListener((javafx.collections.ListChangeListener<PermissionDualListRow>) change -> syncListHeights());
        filteredAvailable.addListener((javafx.collections.ListChangeListener<PermissionDualListRow>) change -> syncListHeights());
        // Setting the items after the listeners are attached lets later row changes resize the
        // lists.
        availableList.setItems(filteredAvailable);
        selectedList.setItems(selectedRows);
    }

    private void rebuildLists() {
        syncing = true;
        try {
            selectedRows.setAll(filterSelectedRows(catalogRows));
            // Both lists are always rebuilt from the full catalog, so neither list depends on its
            // previous contents.
            availableRows.setAll(filterAvailableRows(catalogRows));
        } finally {
            syncing = false;
        }
        // The predicate is applied again after the rebuild so the current search still holds over
        // the new rows.
        applySearchFilter(searchField.getText());
        syncListHeights();
    }

    /**
     * Keeps granted leaves plus only the headers that lead to them. For example, with catalog
     * [Root d0, Path d1, A d2, B d2, Path2 d1, C d2] and only B granted, Path2 replaces Path in
     * activeHeaders and the result is [Root, Path, B]. Headers with no granted leaf never appear.
     */
    private List<PermissionDualListRow> filterSelectedRows(List<PermissionDualListRow> rows) {
        List<PermissionDualListRow> filtered = new ArrayList<>();
        List<PermissionDualListRow> activeHeaders = new ArrayList<>();
        for (PermissionDualListRow row : rows) {
            if (row instanceof PermissionDualListRow.Leaf leaf) {
                if (selectedKeys.contains(leaf.permissionKey())) {
                    appendHeadersForLeaf(filtered, activeHeaders, row.treeDepth());
                    filtered.add(row);
                }
            } else {
                // A header replaces any open header at its own depth or deeper, so activeHeaders
                // always holds the chain of ancestors for the current position.
                trimHeaders(activeHeaders, row.treeDepth());
                activeHeaders.add(row);
            }
        }
        return filtered;
    }

    /**
     * Mirrors filterSelectedRows but keeps the leaves whose keys are not granted, together with
     * their header chain.
     */
    private List<PermissionDualListRow> filterAvailableRows(List<PermissionDualListRow> rows) {
        List<PermissionDualListRow> filtered = new ArrayList<>();
        List<PermissionDualListRow> activeHeaders = new ArrayList<>();
        for (PermissionDualListRow row : rows) {
            if (row instanceof PermissionDualListRow.Leaf leaf) {
                if (!selectedKeys.contains(leaf.permissionKey())) {
                    appendHeadersForLeaf(filtered, activeHeaders, row.treeDepth());
                    filtered.add(row);
                }
            } else {
                trimHeaders(activeHeaders, row.treeDepth());
                activeHeaders.add(row);
            }
        }
        return filtered;
    }

    private static void trimHeaders(List<PermissionDualListRow> activeHeaders, int depth) {
        // Removes closed branches: a header at depth 1 removes any earlier header at depth 1 or
        // more but keeps depth 0.
        activeHeaders.removeIf(header -> header.treeDepth() >= depth);
    }

    private static void appendHeadersForLeaf(
            List<PermissionDualListRow> target,
            List<PermissionDualListRow> activeHeaders,
            int leafDepth
    ) {
        for (PermissionDualListRow header : activeHeaders) {
            // The contains check stops a header from being added again for the second and later
            // leaves under it; only headers shallower than the leaf are ancestors.
            if (header.treeDepth() < leafDepth && !target.contains(header)) {
                target.add(header);
            }
        }
    }

    private void moveSelectionToSelected(PermissionDualListRow row) {
        if (row == null) {
            return;
        }
        if (row instanceof PermissionDualListRow.Leaf leaf) {
            addKey(leaf.permissionKey());
            return;
        }
        // Each key goes through addKey, which skips keys already granted and rebuilds the lists
        // once per key.
        for (String key : leavesForHeader(row)) {
            addKey(key);
        }
    }

    private void moveSelectionFromSelected(PermissionDualListRow row) {
        if (row == null) {
            return;
        }
        if (row instanceof PermissionDualListRow.Leaf leaf) {
            removeKey(leaf.permissionKey());
            return;
        }
        for (String key : leavesForHeader(row)) {
            if (selectedKeys.contains(key)) {
                removeKey(key);
            }
        }
    }

    /**
     * Collects the keys of leaves after the header until the next non-leaf row at the same or a
     * shallower depth. Only leaves with the same rootLabel as the header are kept. A header that
     * is not found in catalogRows gives an empty list.
     */
    private List<String> leavesForHeader(PermissionDualListRow header) {
        List<String> leaves = new ArrayList<>();
        int start = catalogRows.indexOf(header);
        if (start < 0) {
            return leaves;
        }
        int headerDepth = header.treeDepth();
        for (int index = start + 1; index < catalogRows.size(); index++) {
            PermissionDualListRow row = catalogRows.get(index);
            if (!(row instanceof PermissionDualListRow.Leaf) && row.treeDepth() <= headerDepth) {
                break;
            }
            if (row instanceof PermissionDualListRow.Leaf leaf
                    && header.rootLabel().equals(leaf.rootLabel())) {
                leaves.add(leaf.permissionKey());
            }
        }
        return leaves;
    }

    private void addKey(String key) {
        // Null or blank keys are ignored, so they can never enter selectedKeys through the picker.
        if (key == null || key.isBlank()) {
            return;
        }
        syncing = true;
        try {
            // The check keeps selectedKeys free of duplicates.
            if (!selectedKeys.contains(key)) {
                selectedKeys.add(key);
            }
        } finally {
            syncing = false;
        }
        rebuildLists();
        // Clears the left selection so a second click does not act on a row that has moved to the
        // other list.
        availableList.getSelectionModel().clearSelection();
    }

    private void removeKey(String key) {
        if (key == null || key.isBlank()) {
            return;
        }
        syncing = true;
        try {
            // List.remove drops only the first match, which is enough because addKey never inserts
            // duplicates.
            selectedKeys.remove(key);
        } finally {
            syncing = false;
        }
        rebuildLists();
        selectedList.getSelectionModel().clearSelection();
    }

    private void moveAllFilteredToSelected() {
        List<String> batch = new ArrayList<>();
        // The batch is copied first because each add to selectedKeys would change
        // filteredAvailable during the loop if rebuilds ran at once.
        for (PermissionDualListRow row : filteredAvailable) {
            if (row instanceof PermissionDualListRow.Leaf leaf) {
                batch.add(leaf.permissionKey());
            }
        }
        syncing = true;
        try {
            for (String key : batch) {
                if (!selectedKeys.contains(key)) {
                    selectedKeys.add(key);
                }
            }
        } finally {
            syncing = false;
        }
        rebuildLists();
    }

    private void moveAllToAvailable() {
        syncing = true;
        try {
            // Clears every key, including keys that do not match any catalog row.
            selectedKeys.clear();
        } finally {
            syncing = false;
        }
        rebuildLists();
    }

    private void applySearchFilter(String rawText) {
        // Matching ignores case and surrounding spaces; null or blank text shows every row.
        String needle = rawText == null ? "" : rawText.trim().toLowerCase();
        if (needle.isEmpty()) {
            filteredAvailable.setPredicate(row -> true);
            syncListHeights();
            return;
        }
        filteredAvailable.setPredicate(row -> {
            if (row instanceof PermissionDualListRow.Leaf leaf) {
                // A leaf matches on its label or its key. A header matches only on its own label,
                // so a header can be hidden while some of its leaves stay visible.
                return leaf.label().toLowerCase().contains(needle)
                        || leaf.permissionKey().toLowerCase().contains(needle);
            }
            return row.label().toLowerCase().contains(needle);
        });
        syncListHeights();
    }

    private void syncListHeights() {
        // Both lists get the same height, taken from the longer one. For example, 2 and 20 rows
        // give 20, capped to 12 rows, which is 12 * 24 + 6 = 294; two empty lists give the 4-row
        // minimum, 102.
        int contentRows = Math.max(1, Math.max(countVisibleRows(availableList), countVisibleRows(selectedList)));
        int size = Math.min(Math.max(contentRows, minVisibleRows), maxVisibleRows);
        availableList.setPrefHeight(size * ROW_HEIGHT + LIST_CHROME);
        selectedList.setPrefHeight(size * ROW_HEIGHT + LIST_CHROME);
        // The minimum height is set equal to the preferred height so the surrounding layout cannot
        // shrink the lists below the computed size.
        availableList.setMinHeight(availableList.getPrefHeight());
        selectedList.setMinHeight(selectedList.getPrefHeight());
    }

    private static int countVisibleRows(ListView<?> listView) {
        // For availableList this counts only the rows that pass the search filter, because its
        // items are filteredAvailable.
        return listView.getItems().size();
    }


    private static StackPane insetListColumn(ListView<?> listView, String caption) {
        Label badge = new Label(caption);
        badge.getStyleClass().add("audience-dual-list__inset-label");
        // The caption sits on top of the list, and mouse transparency lets clicks on it reach the
        // list beneath.
        badge.setMouseTransparent(true);
        StackPane stack = new StackPane(listView, badge);
        stack.getStyleClass().add("audience-dual-list__column");
        StackPane.setAlignment(badge, Pos.TOP_RIGHT);
        StackPane.setMargin(badge, new javafx.geometry.Insets(6, 8, 0, 0));
        return stack;
    }

    private static Button transferButton(String glyph, String accessibleText) {
        Button button = new Button(glyph);
        button.getStyleClass().addAll("crud-button", "audience-dual-list__btn");
        // Transfer buttons are left out of keyboard focus traversal; the tooltip carries the
        // action text that the glyph alone does not show.
        button.setFocusTraversable(false);
        button.setTooltip(new javafx.scene.control.Tooltip(accessibleText));
        return button;
    }
}
